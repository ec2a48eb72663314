/*
 * Connects DiaryFragment's annotated fields to views in its layout and routes clicks on the
 * delete-all button to deleteAllHistoryClick; unbind reverses both.
 */
package pl.zenteno.android.musicbox.ui.diary;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import pl.zenteno.android.musicbox.R;

public class DiaryFragment_ViewBinding implements Unbinder {
    private DiaryFragment target;

    private View viewDeleteAll;

    public DiaryFragment_ViewBinding(final DiaryFragment target, View source) {
        this.target = target;

        target.recyclerDiary = Utils.findRequiredViewAsType(source, R.id.rv_diary, "field 'recyclerDiary'", RecyclerView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        // The optional lookup leaves publisherAdView null, instead of throwing, when the layout
        // has no adViewEmpty.
        target.publisherAdView = Utils.findOptionalViewAsType(source, R.id.adViewEmpty, "field 'publisherAdView'", AdManagerAdView.class);
        viewDeleteAll = Utils.findRequiredView(source, R.id.diary_delete_all, "method 'deleteAllHistoryClick'");
        // DebouncingOnClickListener drops clicks that arrive right after an accepted one, so a
        // double tap opens only one confirmation dialog.
        viewDeleteAll.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.deleteAllHistoryClick();
            }
        });
    }

    @Override
    public void unbind() {
        DiaryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerDiary = null;
        target.emptyView = null;
        target.publisherAdView = null;

        // The listener captures the fragment, so it is removed to stop the view from keeping the
        // fragment reachable.
        viewDeleteAll.setOnClickListener(null);
        viewDeleteAll = null;
    }
}
