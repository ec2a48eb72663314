/*
 * Binds MediaControls' view fields to views found by id in a source view, and routes clicks on the
 * play/pause and star views to its handler methods. unbind nulls those fields, removes both click
 * listeners and clears target, so a second unbind throws IllegalStateException.
 */
package pl.zenteno.android.musicbox.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.zenteno.android.musicbox.R;

public class MediaControls_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind and marks the binding as already cleared.
   */
  public MediaControls target;
  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  public View viewPlayPause;
  public View viewStar;

  public MediaControls_ViewBinding(MediaControls target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'tvTitle'", TextView.class);
    View view;
    // The description string names the field and method for the error raised when the required
    // view is missing.
    view = Utils.findRequiredView(source, R.id.btn_pause_play, "field 'btnPlayPause' and method 'onPlayPauseClick'");
    target.btnPlayPause = Utils.castView(view, R.id.btn_pause_play, "field 'btnPlayPause'", ImageView.class);
    viewPlayPause = view;
    // DebouncingOnClickListener drops further clicks that arrive before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayPauseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_star_rate, "field 'btnStar' and method 'onStarClicked'");
    target.btnStar = Utils.castView(view, R.id.item_star_rate, "field 'btnStar'", ImageView.class);
    viewStar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStarClicked();
      }
    });
    target.mediaSeekBar = Utils.findRequiredViewAsType(source, R.id.player_duration, "field 'mediaSeekBar'", SeekBar.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.player_current, "field 'tvCurrentTime'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.player_max, "field 'tvDuration'", TextView.class);
  }

  @Override
  public void unbind() {
    MediaControls target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are touched, so any later unbind hits the exception above.
    this.target = null;

    target.tvTitle = null;
    target.btnPlayPause = null;
    target.btnStar = null;
    target.mediaSeekBar = null;
    target.tvCurrentTime = null;
    target.tvDuration = null;

    viewPlayPause.setOnClickListener(null);
    viewPlayPause = null;
    viewStar.setOnClickListener(null);
    viewStar = null;
  }
}
