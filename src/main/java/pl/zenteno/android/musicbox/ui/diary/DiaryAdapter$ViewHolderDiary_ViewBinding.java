/*
 * Binds the four views of one diary row to the fields of a DiaryAdapter.ViewHolderDiary, and
 * clears them again on unbind.
 */
package pl.zenteno.android.musicbox.ui.diary;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.zenteno.android.musicbox.R;

public class DiaryAdapter$ViewHolderDiary_ViewBinding implements Unbinder {
    private DiaryAdapter.ViewHolderDiary target;

    public DiaryAdapter$ViewHolderDiary_ViewBinding(DiaryAdapter.ViewHolderDiary target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, so a
        // layout lacking any of these four views fails when the holder is created.
        target.date = Utils.findRequiredViewAsType(source, R.id.diary_date, "field 'date'", TextView.class);
        target.duration = Utils.findRequiredViewAsType(source, R.id.diary_duration, "field 'duration'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.diary_name, "field 'name'", TextView.class);
        target.delete = Utils.findRequiredViewAsType(source, R.id.diary_delete, "field 'delete'", ImageView.class);
    }

    @Override
    public void unbind() {
        DiaryAdapter.ViewHolderDiary target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.date = null;
        target.duration = null;
        target.name = null;
        target.delete = null;
    }
}
