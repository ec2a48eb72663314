/*
 * Connects the three settings rows to SettingsFragment's click handlers through debouncing
 * listeners, and keeps references to those rows so unbind can detach the listeners. No fragment
 * fields are assigned, so unbind only clears the target and the listeners, and it throws if called
 * twice.
 */
package pl.zenteno.android.musicbox.ui.settings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.zenteno.android.musicbox.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  public SettingsFragment target;

  public View viewChangeColor;

  public View viewInfo;

  public View viewRate;

  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id; the quoted text names the handler in the error message.
    view = Utils.findRequiredView(source, R.id.settings_item_change_color, "method 'showThemePicker'");
    viewChangeColor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showThemePicker();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_item_info, "method 'onInfoClick'");
    viewInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInfoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_item_rate, "method 'onRatingClick'");
    viewRate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRatingClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A null target marks the binding as already unbound, so a second call fails here before
    // touching the view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewChangeColor.setOnClickListener(null);
    viewChangeColor = null;
    viewInfo.setOnClickListener(null);
    viewInfo = null;
    viewRate.setOnClickListener(null);
    viewRate = null;
  }
}
