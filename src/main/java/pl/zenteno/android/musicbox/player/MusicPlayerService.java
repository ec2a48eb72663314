/*
 * Runs the music library as a media browser service, owns the MediaSessionCompat that clients
 * control, and plays a queue of tracks. onCreate injects dependencies, creates the session with
 * QueueCallback as its callback, and starts an asynchronous library load that builds the first
 * queue when it succeeds. It also creates the notification manager and a MediaPlayback reporting
 * to PlaybackStateHandler. QueueCallback keeps the queue and current index, loads a track's
 * metadata into the session before the player gets it, and maps session commands to the player.
 * PlaybackStateHandler copies each player state to the session and moves the service into or out
 * of the foreground with its notification. A receiver registered in onCreate and removed in
 * onDestroy stops playback with repeat mode turned off.
 */
package pl.zenteno.android.musicbox.player;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import pl.zenteno.android.musicbox.Logger;
import pl.zenteno.android.musicbox.MediaControllerChecks;
import pl.zenteno.android.musicbox.MediaNotificationManager;
import pl.zenteno.android.musicbox.MediaPlayback;
import pl.zenteno.android.musicbox.MediaPlaybackBase;
import pl.zenteno.android.musicbox.PlaybackCallback;
import pl.zenteno.android.musicbox.QueueUtils;
import pl.zenteno.android.musicbox.root.App;

public class MusicPlayerService extends MediaBrowserServiceCompat {

	public static final String TAG = Logger.tagFor("MusicPlayerService");

	public boolean foreground;

	@Inject public MusicLibrary musicLibrary;

	@Inject public SharedPreferences preferences;

	public MediaSessionCompat mediaSession;
	public MediaNotificationManager notificationManager;
	public MediaPlaybackBase player;

	@Override
	public MediaBrowserServiceCompat.BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
		// The same root is returned to every caller; the package, uid and hints are not consulted.
		return new MediaBrowserServiceCompat.BrowserRoot(MusicLibrary.getRootId(), null);
	}

	private void loadInitialQueue(boolean success) {
		if (success) {
			// Runs only after a successful load; otherwise the queue stays empty and onPlay
			// returns at once. A null mediaId makes setQueue start at the first item.
			queueCallback.setQueue(QueueUtils.buildQueue(this
					.musicLibrary.getMusicsByCategory("-1"),
				"__BY_CATEGORY__", "-1"), null);

		}
	}

	private void sendChildren(MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result, String parentId,
		boolean success) {
		result.sendResult(musicLibrary.getChildren(parentId));
	}

	@Override
	public void onLoadChildren(final String parentId,
		final MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
		if (musicLibrary.isInitialized()) {
			result.sendResult(musicLibrary.getChildren(parentId));
		} else {
			// Detaching lets the result be sent after this method returns, from the library's load
			// callback.
			result.detach();
			musicLibrary.retrieveMediaAsync(success -> MusicPlayerService.this.sendChildren(result, parentId, success));
		}
	}

	public QueueCallback queueCallback;

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug(TAG, "onCreate");

		App.fromContext(this).getComponent().injectMusicPlayerService(this);
		mediaSession = new MediaSessionCompat(this, "MusicService");
		queueCallback = new QueueCallback();
		mediaSession.setCallback(queueCallback);
		mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
			| MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
			| MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);
		// Publishing the token is what lets browser clients connect controllers to this session.
		setSessionToken(mediaSession.getSessionToken());

		musicLibrary.retrieveMediaAsync(success -> MusicPlayerService.this.loadInitialQueue(success));

		notificationManager = new MediaNotificationManager(this);
		player = new MediaPlayback(this, new PlaybackStateHandler());
		registerStopReceiver();
		Logger.debug(TAG, "onCreate: MusicPlayerService creating MediaSession, and MediaNotificationManager");
	}

	public BroadcastReceiver stopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Repeat mode is set to none before stopping, so the session reports that no repeat is
			// active.
			queueCallback.onSetRepeatMode(PlaybackStateCompat.REPEAT_MODE_NONE);
			queueCallback.onStop();
		}
	};

	public final void registerStopReceiver() {
		registerReceiver(stopReceiver, new IntentFilter("pl.android.zenteno.musicbox.ACTION_COUNT_DOWN_STOP"));
	}

	@Override
	public void onDestroy() {
		notificationManager.release();
		player.stop();
		mediaSession.release();
		unregisterReceiver(stopReceiver);
		Logger.debug(TAG, "onDestroy: MediaPlayback stopped, and MediaSession released");
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		stopSelf();
	}

	public class QueueCallback extends MediaSessionCompat.Callback {

		public final List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
		/**
		 * Stays -1 until the first setQueue, which always sets it to 0 or more, even for an empty
		 * queue.
		 */
		public int currentIndex = -1;

		public final boolean isReadyToPlay() {
			Logger.debug(TAG, "isReadyToPlay " + String.valueOf(!queue.isEmpty()));
			return !queue.isEmpty();
		}

		public boolean isSameBrowsingCategory(String mediaId) {
			String[] newBrowsingHierarchy = MediaControllerChecks.splitMediaId(mediaId);
			// -1 means no queue has been set, and an empty queue has no current item, so there is no
			// category to compare with.
			if (currentIndex == -1 || queue.isEmpty()) {
				Logger.debug(TAG, "isSameBrowsingCategory false");
				return false;
			}
			// The queue item at the current index supplies the category that the new mediaId is
			// compared against.
			MediaSessionCompat.QueueItem current = queue.get(currentIndex);
			if (current == null) {
				Logger.debug(TAG, "isSameBrowsingCategory false");
				return false;
			}
			String[] currentBrowsingHierarchy =
				MediaControllerChecks.splitMediaId(current.getDescription().getMediaId());
			// Arrays.equals compares the split hierarchies element by element, so identical
			// category parts count as the same browsing category.
			boolean sameBrowsingCategory = Arrays.equals(newBrowsingHierarchy, currentBrowsingHierarchy);
			Logger.debug(TAG, "isSameBrowsingCategory " + sameBrowsingCategory);
			return sameBrowsingCategory;
		}

		public final void setQueue(List<MediaSessionCompat.QueueItem> newQueue, String mediaId) {
			Logger.debug(TAG, "setCurrentQueue, size = " + newQueue.size());
			queue.clear();
			queue.addAll(newQueue);
			for (MediaSessionCompat.QueueItem item : queue) {
				Logger.debug(TAG, "QueueItem " + item.getDescription().getMediaId());
			}

			int index = 0;
			if (mediaId != null) {
				index = QueueUtils.indexOf(queue, mediaId);
			}
			// A negative index, which setCurrentQueueItem treats as not found, falls back to the
			// first item.
			currentIndex = Math.max(index, 0);
		}

		public final void setCurrentQueueIndex(int index) {
			Logger.debug(TAG, "setCurrentQueueIndex" + index);
			// An index outside the queue is ignored and the current index is left as it was.
			if (index >= 0 && index < queue.size()) {
				currentIndex = index;
			}
		}

		public boolean setCurrentQueueItem(String mediaId) {
			Logger.debug(TAG, "setCurrentQueueItem" + mediaId);
			int index = QueueUtils.indexOf(queue, mediaId);
			setCurrentQueueIndex(index);
			return index >= 0;
		}

		public void setQueueFromMusic(String mediaId) {
			Logger.debug(TAG, "setQueueFromMusic" + mediaId);
			// The queue is kept only when the id is in the same category and is actually found in
			// it; otherwise the id's category is loaded from the library and the queue is rebuilt
			// around that id.
			boolean canReuseQueue = false;
			if (isSameBrowsingCategory(mediaId)) {
				canReuseQueue = setCurrentQueueItem(mediaId);
			}
			if (!canReuseQueue) {
				String queueCategory = MediaControllerChecks.extractCategory(mediaId);
				List<MediaMetadataCompat> tracks = musicLibrary.getMusicsByCategory(queueCategory);
				List<MediaSessionCompat.QueueItem> newQueue =
					QueueUtils.buildQueue(tracks, "__BY_CATEGORY__", queueCategory);
				setQueue(newQueue, mediaId);
			}
		}

		@Override
		public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
			KeyEvent ke = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			final int keyCode = ke.getKeyCode();
			Logger.debug(TAG, "onMediaButtonEvent " + mediaButtonEvent.getAction() + " " + keyCode);
			// Only play/pause is handled here; its key-down toggles on the player's actual state, its
			// key-up is taken without a toggle, and other keys return false.
			if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
				if (ke.getAction() != KeyEvent.ACTION_DOWN) {
					return true;
				}
				// The player's own state decides the toggle, not the session's last reported
				// state.
				if (player.isPlaying()) {
					onPause();
				} else {
					onPlay();
				}
				return true;
			} else {
				return false;
			}
		}

		@Override
		public void onPause() {
			Logger.debug(TAG, "onPause");
			player.pause();
		}

		@Override
		public void onPlay() {
			Logger.debug(TAG, "onPlay");
			if (!isReadyToPlay()) {
				// Nothing to play.
				return;
			}
			// After a skip, or before the first play, the metadata is cleared, so onPrepare loads
			// it for the current index.
			if (currentMetadata == null) {
				onPrepare();
			}
			player.playFromMedia(currentMetadata);
			Logger.debug(TAG, "onPlayFromMediaId: MediaSession active");
			// The title of each track that starts playing is saved under this preference key.
			preferences.edit().putString("pl.zenteno.android.musicbox.PLAYED_AUDIO_TITLE",
				currentMetadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)).apply();
		}

		@Override
		public void onPlayFromMediaId(String mediaId, Bundle extras) {
			Logger.debug(TAG, "onPlayFromMediaId " + mediaId);
			setQueueFromMusic(mediaId);
			// The track's metadata is loaded directly by id; setQueueFromMusic has already pointed
			// the queue at the same id.
			onPrepareFromMediaId(mediaId, null);
			player.playFromMedia(currentMetadata);
			Logger.debug(TAG, "onPlayFromMediaId: MediaSession active");
			preferences.edit().putString("pl.zenteno.android.musicbox.PLAYED_AUDIO_TITLE",
				currentMetadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
				.apply();
		}

		@Override
		public void onSeekTo(long pos) {
			player.seekTo(pos);
		}

		@Override
		public void onSetRepeatMode(int repeatMode) {
			Logger.debug(TAG, "onSetRepeatMode " + repeatMode);
			mediaSession.setRepeatMode(repeatMode);
		}

		@Override
		public void onStop() {
			Logger.debug(TAG, "onStop");
			player.stop();
			mediaSession.setActive(false);
		}

		@Override
		public void onSkipToNext() {
			// Repeat mode is read back from the session, where onSetRepeatMode stored it.
			int repeatMode = mediaSession.getController().getRepeatMode();
			if (repeatMode != PlaybackStateCompat.REPEAT_MODE_ONE && !queue.isEmpty()) {
				// Wraps around: with 5 items, index 4 becomes 0. In repeat-one mode the index
				// stays, so the same track plays again; an empty queue has nothing to skip to.
				currentIndex = ++currentIndex % queue.size();
			}
			currentMetadata = null;
			onPlay();
		}

		@Override
		public void onSkipToPrevious() {
			int repeatMode = mediaSession.getController().getRepeatMode();
			if (repeatMode != PlaybackStateCompat.REPEAT_MODE_ONE) {
				// Index 0 wraps to the last item, so with 5 items it becomes 4; repeat-one mode
				// keeps the index.
				currentIndex = currentIndex <= 0 ?
					queue.size() - 1 :
					currentIndex - 1;
			}
			// Cleared so that onPlay prepares the newly selected track instead of replaying the
			// old metadata.
			currentMetadata = null;
			onPlay();
		}

		public MediaMetadataCompat currentMetadata;

		@Override
		public void onPrepare() {
			Logger.debug(TAG, "onPrepare");
			// Without a current queue item there is nothing to load, and the session stays as it
			// is.
			if (currentIndex < 0 || queue.isEmpty()) {
				return;
			}
			String mediaId = queue.get(currentIndex).getDescription().getMediaId();
			currentMetadata = musicLibrary.getMetadata(mediaId);
			mediaSession.setMetadata(currentMetadata);
			// The session becomes active when a track is first prepared, and onStop deactivates
			// it.
			if (!mediaSession.isActive()) {
				mediaSession.setActive(true);
			}
		}

		@Override
		public void onPrepareFromMediaId(String mediaId, Bundle extras) {
			Logger.debug(TAG, "onPrepareFromMediaId " + mediaId);
			if (currentIndex < 0 && queue.isEmpty()) {
				return;
			}
			currentMetadata = musicLibrary.getMetadata(mediaId);
			mediaSession.setMetadata(currentMetadata);
			if (!mediaSession.isActive()) {
				mediaSession.setActive(true);
			}
		}
	}

	public class PlaybackStateHandler extends PlaybackCallback {

		public final ForegroundStateHandler stateHandler = new ForegroundStateHandler();

		@Override
		public void onPlaybackStateChanged(PlaybackStateCompat state) {
			// Every state reaches the session; only playing, paused and stopped change the
			// foreground state or the notification.
			mediaSession.setPlaybackState(state);
			switch (state.getState()) {
				case PlaybackStateCompat.STATE_PLAYING:
					stateHandler.startForegroundNotification(state);
					break;
				case PlaybackStateCompat.STATE_PAUSED:
					stateHandler.updateNotification(state);
					break;
				case PlaybackStateCompat.STATE_STOPPED:
					stateHandler.stopForegroundService(state);
					break;
			}
		}

		@Override
		public void onSkipToNext() {
			// Routed through QueueCallback so a skip from the player follows the same wrap-around
			// and repeat-one rules as a skip from a client.
			queueCallback.onSkipToNext();
		}

		public class ForegroundStateHandler {

			public final void stopForegroundService(PlaybackStateCompat state) {
				// Removes the notification and stops the service; foreground is reset so the next
				// play starts the service again.
				stopForeground(true);
				MusicPlayerService.this.stopSelf();
				foreground = false;
			}

			public final void startForegroundNotification(PlaybackStateCompat state) {
				Notification notification = notificationManager
					.buildNotification(player.getMetadata(),
						state, getSessionToken());
				// The service is started explicitly only once per foreground period;
				// startForeground then posts or replaces the notification under the same id on
				// every play.
				if (!foreground) {
					ContextCompat.startForegroundService(MusicPlayerService.this,
						new Intent(MusicPlayerService.this, MusicPlayerService.class));
					foreground = true;
				}
				startForeground(MediaNotificationManager.NOTIFICATION_ID, notification);
			}

			public final void updateNotification(PlaybackStateCompat state) {
				// Passing false leaves the notification showing when the service leaves the
				// foreground; the notify call then replaces it with the paused state.
				stopForeground(false);
				Notification notification = notificationManager
					.buildNotification(player.getMetadata(),
						state, getSessionToken());
				notificationManager.getNotificationManager().notify(MediaNotificationManager.NOTIFICATION_ID, notification);
			}
		}
	}
}
