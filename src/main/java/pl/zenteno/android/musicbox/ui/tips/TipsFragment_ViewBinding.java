/*
 * Looks up the rv_tips RecyclerView in the fragment's inflated view and stores it in
 * TipsFragment.recyclerTips. unbind nulls that field, and a second unbind throws because target is
 * cleared on the first.
 */
package pl.zenteno.android.musicbox.ui.tips;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.zenteno.android.musicbox.R;

public class TipsFragment_ViewBinding implements Unbinder {
  public TipsFragment target;

  public TipsFragment_ViewBinding(TipsFragment target, View source) {
    this.target = target;

    target.recyclerTips = Utils.findRequiredViewAsType(source, R.id.rv_tips, "field 'recyclerTips'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TipsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerTips = null;
  }
}
