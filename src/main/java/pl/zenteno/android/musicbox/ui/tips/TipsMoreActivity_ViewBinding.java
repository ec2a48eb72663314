/*
 * Finds the toolbar in the activity's content view and stores it in TipsMoreActivity.toolbar.
 * unbind nulls that field, and because target is cleared first, a second unbind throws
 * IllegalStateException.
 */
package pl.zenteno.android.musicbox.ui.tips;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.zenteno.android.musicbox.R;

public class TipsMoreActivity_ViewBinding implements Unbinder {
  public TipsMoreActivity target;

  public TipsMoreActivity_ViewBinding(TipsMoreActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    TipsMoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
