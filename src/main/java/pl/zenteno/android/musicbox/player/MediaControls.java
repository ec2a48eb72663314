/*
 * Shows a media controller's current track and playback state in an inflated player layout, and
 * sends the user's taps and seeks back to that controller. setMediaController registers an inner
 * ControllerCallback, and syncWithController feeds it the controller's present metadata and state
 * so the view is current before any change arrives. The metadata sets the title, the star, and the
 * seek bar's range and duration text. The state sets visibility, the play/pause icon and the
 * position, and while playing a linear ValueAnimator moves the bar to its end. The seeking flag,
 * set while the bar is dragged, cancels that animation, and releasing the bar seeks the
 * controller.
 */
package pl.zenteno.android.musicbox.player;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import pl.zenteno.android.musicbox.Logger;
import pl.zenteno.android.musicbox.R;

public class MediaControls extends RelativeLayout {

	public static final String TAG = Logger.tagFor("MediaControls");

	@BindView(R.id.item_title)
	TextView tvTitle;

	@BindView(R.id.btn_pause_play)
	ImageView btnPlayPause;

	@BindView(R.id.item_star_rate)
	ImageView btnStar;

	@BindView(R.id.player_duration)
	SeekBar mediaSeekBar;

	@BindView(R.id.player_current)
	TextView tvCurrentTime;

	@BindView(R.id.player_max)
	TextView tvDuration;

	public ControllerCallback controllerCallback;
	public MediaControllerCompat mediaController;
	public MediaControlsListener mediaControlsListener;
	public ValueAnimator progressAnimator;
	// Set while the user drags the seek bar, so the progress animation does not fight the touch.
	public boolean seeking = false;

	public MediaControls(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public MediaControls(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * Clears both the controller and its callback together, so syncWithController never finds a
	 * controller without a callback.
	 */
	public void releaseMediaController() {
		if (mediaController != null) {
			mediaController.unregisterCallback(controllerCallback);
			mediaController = null;
			controllerCallback = null;
		}
	}

	public final void initViews() {
		ButterKnife.bind(this, View.inflate(getContext(), R.layout.layout_player, this));
		// Field initializers run before constructor bodies, so seekBarListener already exists when
		// the constructors call this.
		mediaSeekBar.setOnSeekBarChangeListener(seekBarListener);
	}

	public interface MediaControlsListener {

		boolean toggleFavourite(MediaMetadataCompat mediaData);
	}

	public void syncWithController() {
		if (mediaController != null) {
			// Metadata goes first because it sets the bar's max and resets progress to 0, and the
			// state handler then needs that max to compute the animation; in the other order the
			// position would be wiped and the animation would run to the old max.
			controllerCallback.onMetadataChanged(mediaController.getMetadata());
			controllerCallback.onPlaybackStateChanged(mediaController.getPlaybackState());
		}
	}

	public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			seeking = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (mediaController != null) {
				// Progress is kept in milliseconds, as the bar's max comes from
				// METADATA_KEY_DURATION, so it is passed to seekTo unchanged.
				mediaController.getTransportControls().seekTo(seekBar.getProgress());
			}
			seeking = false;
		}
	};

	@OnClick (R.id.btn_pause_play)
	public void onPlayPauseClick() {
		if (mediaController == null) return;
		// A missing playback state counts as not playing, so the tap asks for play.
		if (mediaController.getPlaybackState() != null
			&& mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
			mediaController.getTransportControls().pause();
		} else {
			mediaController.getTransportControls().play();
		}
	}

	@OnClick (R.id.item_star_rate)
	public void onStarClicked() {
		if (mediaControlsListener == null) {
			// A missing listener fails even when no controller is attached, because this check
			// comes first.
			throw new NullPointerException("mediaControlsListener is null");
		}
		// Like play/pause, a tap before a controller is attached is ignored.
		if (mediaController == null) return;
		// The listener's return value is taken as the new favourite state: true shows the filled
		// star and false the outline.
		btnStar.setImageResource(
			mediaControlsListener.toggleFavourite(mediaController.getMetadata())
				? R.drawable.ic_star_rate_white_24dp : R.drawable.ic_star_border_white_24px);
	}

	public class ControllerCallback extends MediaControllerCompat.Callback implements ValueAnimator.AnimatorUpdateListener {

		@Override
		public void onMetadataChanged(MediaMetadataCompat metadata) {
			super.onMetadataChanged(metadata);
			if (metadata != null) {
				btnStar.setImageResource(
					metadata.getLong("METADATA_IS_FAVOURITE") == 0
						? R.drawable.ic_star_border_white_24px : R.drawable.ic_star_rate_white_24dp);
			}
			// Durations are milliseconds cast to int; formatElapsedTime takes seconds, so 215000
			// ms gives 215 s, shown as 03:35.
			int duration = (metadata != null) ? (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) :
				0;
			mediaSeekBar.setProgress(0);
			mediaSeekBar.setMax(duration);
			String title = (metadata != null) ? metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE) : "";
			tvTitle.setText(title);
			tvDuration.setText(DateUtils.formatElapsedTime(duration / 1000));
		}

		@Override
		public void onPlaybackStateChanged(PlaybackStateCompat state) {
			super.onPlaybackStateChanged(state);
			if (state != null && state.getState() != PlaybackStateCompat.STATE_ERROR
				&& state.getState() != PlaybackStateCompat.STATE_STOPPED
				&& state.getState() != PlaybackStateCompat.STATE_NONE) {
				setVisibility(VISIBLE);
			} else {
				setVisibility(GONE);
			}

			if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
				btnPlayPause.setImageResource(R.drawable.ic_pause_white_24dp);
			} else {
				btnPlayPause.setImageResource(R.drawable.ic_play_arrow_white_24px);
			}
			// Cancels the previous animator first so two animators never drive the bar at once.
			if (progressAnimator != null) {
				progressAnimator.cancel();
				progressAnimator = null;
			}
			int progress = (state != null) ? (int) state.getPosition() : 0;
			mediaSeekBar.setProgress(progress);
			tvCurrentTime.setText(DateUtils.formatElapsedTime(progress / 1000));

			if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
				// Animate the seek bar from the current position to the end at the playback speed.
				int timeToEnd = (int) ((mediaSeekBar.getMax() - progress) / state.getPlaybackSpeed());
				try {
					progressAnimator = ValueAnimator.ofInt(progress, mediaSeekBar.getMax()).setDuration(timeToEnd);
					progressAnimator.setInterpolator(new LinearInterpolator());
					progressAnimator.addUpdateListener(this);
					progressAnimator.start();
				} catch (IllegalArgumentException e) {
					Logger.error(TAG, "mediaSeekBar.getMax() - progress: " + mediaSeekBar.getMax() + " - " + progress,
						e);
				}
			}
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animator) {
			// Once cancelled here, the bar stays still until the next playback state change
			// creates a new animator.
			if (seeking) {
				animator.cancel();
				return;
			}

			int animatedIntValue = (int) animator.getAnimatedValue();
			mediaSeekBar.setProgress(animatedIntValue);
			tvCurrentTime.setText(DateUtils.formatElapsedTime(animatedIntValue / 1000));
		}

		@Override
		public void onSessionDestroyed() {
			super.onSessionDestroyed();
			setVisibility(GONE);
		}
	}

	/**
	 * A non-null controller gets a fresh callback, after the previous one is unregistered; null
	 * unregisters the previous one, and the sync that follows then does nothing, so the last shown
	 * state stays.
	 */
	public void setMediaController(MediaControllerCompat mediaController) {
		if (mediaController != null) {
			releaseMediaController();
			controllerCallback = new ControllerCallback();
			mediaController.registerCallback(controllerCallback);
		} else if (this.mediaController != null) {
			this.mediaController.unregisterCallback(controllerCallback);
			controllerCallback = null;
		}
		this.mediaController = mediaController;
		syncWithController();
	}

	public void setMediaControlsListener(MediaControlsListener mediaControlsListener) {
		this.mediaControlsListener = mediaControlsListener;
	}
}
