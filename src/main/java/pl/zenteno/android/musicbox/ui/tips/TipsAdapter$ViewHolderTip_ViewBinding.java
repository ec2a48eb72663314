package pl.zenteno.android.musicbox.ui.tips;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import pl.zenteno.android.musicbox.R;
import pl.zenteno.android.musicbox.ViewBinder;

/**
 * Fills the holder's view fields from the row view. unbind nulls them again.
 */
public class TipsAdapter$ViewHolderTip_ViewBinding implements Unbinder {
  public TipsAdapter.ViewHolderTip target;

  public TipsAdapter$ViewHolderTip_ViewBinding(TipsAdapter.ViewHolderTip target, View source) {
    this.target = target;

    target.title = ViewBinder.findRequiredView(source, R.id.tips_title, "field 'title'", TextView.class);
    target.image = ViewBinder.findRequiredView(source, R.id.image_tips, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    TipsAdapter.ViewHolderTip target = this.target;
    // A binding can be cleared only once. A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.image = null;
  }
}
