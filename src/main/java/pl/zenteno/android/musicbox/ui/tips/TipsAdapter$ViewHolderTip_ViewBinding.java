/*
 * Copies the tip row's title and image views out of the inflated row into a ViewHolderTip at
 * construction, and unbind nulls those fields again.
 */
package pl.zenteno.android.musicbox.ui.tips;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.zenteno.android.musicbox.R;

public class TipsAdapter$ViewHolderTip_ViewBinding implements Unbinder {
  public TipsAdapter.ViewHolderTip target;

  public TipsAdapter$ViewHolderTip_ViewBinding(TipsAdapter.ViewHolderTip target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tips_title, "field 'title'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image_tips, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    TipsAdapter.ViewHolderTip target = this.target;
    // Clearing target first makes a second unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.image = null;
  }
}
