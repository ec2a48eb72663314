package pl.zenteno.android.musicbox.ui.tips;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import pl.zenteno.android.musicbox.R;
import pl.zenteno.android.musicbox.ViewBinder;

/**
 * Binds the toolbar field. unbind is allowed only once.
 */
public class TipsMoreActivity_ViewBinding implements Unbinder {
  public TipsMoreActivity target;

  public TipsMoreActivity_ViewBinding(TipsMoreActivity target, View source) {
    this.target = target;

    target.toolbar = ViewBinder.findRequiredView(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    TipsMoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the toolbar so the activity does not keep the view after unbinding.
    target.toolbar = null;
  }
}
