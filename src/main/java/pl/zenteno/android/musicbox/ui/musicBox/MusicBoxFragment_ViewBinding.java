/*
 * Looks up the music box screen's views in an inflated layout, assigns them to the fragment's
 * fields, and routes four tapped views to fragment methods through debouncing click listeners. The
 * constructor does all lookups and wiring at once, and unbind reverses it by clearing the
 * fragment's fields and detaching the listeners. The binding keeps its own references to the four
 * clickable views so their listeners can still be removed after the fragment's fields are cleared.
 * Unbind may run only once per binding.
 */
package pl.zenteno.android.musicbox.ui.musicBox;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

import pl.zenteno.android.musicbox.R;
import pl.zenteno.android.musicbox.player.MediaControls;

public class MusicBoxFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind sets it to null; a null target marks the binding as spent.
   */
  public MusicBoxFragment target;

  /**
   * Kept alongside the fragment's own field for the same view, so unbind can detach the click
   * listener after the fragment's copy has been cleared.
   */
  public View viewCountdownTimer;

  /**
   * The tutorial, add and sleep-counter views are bound only for clicks, so these binding fields
   * are the only references to them that unbind can use.
   */
  public View viewTutorial;

  public View viewAdd;

  public View viewCounterSleep;

  public MusicBoxFragment_ViewBinding(final MusicBoxFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source or the view has another type,
    // and the quoted text names the field or method in that error.
    target.childAnimationView = Utils.findRequiredViewAsType(source, R.id.view_animation_child_sleeping_mode, "field 'childAnimationView'", LottieAnimationView.class);
    target.chronometerDuration = Utils.findRequiredViewAsType(source, R.id.chronometer_duration, "field 'chronometerDuration'", Chronometer.class);
    target.labelSleepDuration = Utils.findRequiredView(source, R.id.label_sleep_duration, "field 'labelSleepDuration'");
    target.viewVolume = Utils.findRequiredView(source, R.id.music_box_volume_rl, "field 'viewVolume'");
    target.seekBarVolume = Utils.findRequiredViewAsType(source, R.id.music_box_volume, "field 'seekBarVolume'", SeekBar.class);
    target.volumeAnimationView = Utils.findRequiredViewAsType(source, R.id.view_animation_volume, "field 'volumeAnimationView'", LottieAnimationView.class);
    // The countdown view is both a fragment field and a click target, so one lookup feeds the
    // field assignment and the listener.
    view = Utils.findRequiredView(source, R.id.view_countdown_timer, "field 'viewCountdownTimer' and method 'showCountDownDialog'");
    target.viewCountdownTimer = view;
    viewCountdownTimer = view;
    // The debouncing listener collapses rapid repeated taps, so a burst of taps does not call the
    // dialog method several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showCountDownDialog();
      }
    });
    target.txtCountdownValue = Utils.findRequiredViewAsType(source, R.id.view_countdown_text, "field 'txtCountdownValue'", TextView.class);
    target.imageViewSky = Utils.findRequiredViewAsType(source, R.id.viewSky, "field 'imageViewSky'", ImageView.class);
    target.recyclerMusicBox = Utils.findRequiredViewAsType(source, R.id.rv_music_box, "field 'recyclerMusicBox'", RecyclerView.class);
    target.recyclerCategories = Utils.findRequiredViewAsType(source, R.id.recycler_categories, "field 'recyclerCategories'", RecyclerView.class);
    target.emptySongsView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptySongsView'");
    target.loadingSpinner = Utils.findRequiredView(source, R.id.loading_spinner, "field 'loadingSpinner'");
    target.mediaControls = Utils.findRequiredViewAsType(source, R.id.view_media_controls, "field 'mediaControls'", MediaControls.class);
    // No fragment field receives this view; only the binding field keeps it, for unbind.
    view = Utils.findRequiredView(source, R.id.music_box_tutorial, "method 'startTutorial'");
    viewTutorial = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startTutorial();
      }
    });
    view = Utils.findRequiredView(source, R.id.music_box_add, "method 'pickAudioFile'");
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickAudioFile();
      }
    });
    view = Utils.findRequiredView(source, R.id.music_box_counter_sleep, "method 'onSleepCounterClick'");
    viewCounterSleep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSleepCounterClick();
      }
    });
  }

  @Override
  public void unbind() {
    MusicBoxFragment target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is nulled before the fields are cleared, so the binding counts as spent even if a
    // later step throws.
    this.target = null;

    // Dropping the fragment's view references lets the destroyed view hierarchy be released while
    // the fragment object itself lives on.
    target.childAnimationView = null;
    target.chronometerDuration = null;
    target.labelSleepDuration = null;
    target.viewVolume = null;
    target.seekBarVolume = null;
    target.volumeAnimationView = null;
    target.viewCountdownTimer = null;
    target.txtCountdownValue = null;
    target.imageViewSky = null;
    target.recyclerMusicBox = null;
    target.recyclerCategories = null;
    target.emptySongsView = null;
    target.loadingSpinner = null;
    target.mediaControls = null;

    // Listeners are removed through the binding's own references, because the fragment's
    // viewCountdownTimer was already nulled above.
    viewCountdownTimer.setOnClickListener(null);
    viewCountdownTimer = null;
    viewTutorial.setOnClickListener(null);
    viewTutorial = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewCounterSleep.setOnClickListener(null);
    viewCounterSleep = null;
  }
}
