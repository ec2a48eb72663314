/*
 * Owns the activity's connection to the music service. onStart builds a browser and connects. Once
 * connected, it creates the session controller, registers for its updates, tells each callback and
 * subscribes to the browse root. onStop undoes these steps. Fragments reach it through
 * MediaBrowserProvider and register callbacks for connection, metadata, playback state and
 * subscription errors.
 */
package pl.zenteno.android.musicbox;

import android.content.ComponentName;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import pl.zenteno.android.musicbox.player.MusicPlayerService;

/**
 * Connects the activity to MusicPlayerService between its onStart and onStop, sets the session's
 * controller on the activity and hands the controller's changes on to the registered callbacks.
 */
public class MediaBrowserManager {

    public static final String TAG = Logger.tagFor("MediaBrowserManager");

    private final FragmentActivity activity;
    /**
     * Callbacks are told in registration order, and one registered twice is told twice.
     */
    private final List<MediaBrowserCallback> callbacks = new ArrayList<>();
    private MediaBrowserCompat mediaBrowser;
    /**
     * The controller is null until onConnected and again after onStop.
     */
    private MediaControllerCompat mediaController;

    public MediaBrowserManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public void onStart() {
        // A new browser is made on each start, so the one disconnected in the previous onStop is
        // never reused.
        mediaBrowser = new MediaBrowserCompat(activity,
                new ComponentName(activity, MusicPlayerService.class), connectionCallback, null);
        mediaBrowser.connect();
    }

    public void onStop() {
        if (mediaController != null) {
            // Unregistered first, so no controller update reaches the callbacks after stop.
            mediaController.unregisterCallback(controllerCallback);
            mediaController = null;
        }
        // getRoot needs a live connection; while the connect is still pending only disconnect
        // runs.
        if (mediaBrowser.isConnected()) {
            mediaBrowser.unsubscribe(mediaBrowser.getRoot());
        }
        mediaBrowser.disconnect();
    }

    public void registerCallback(MediaBrowserCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(MediaBrowserCallback callback) {
        callbacks.remove(callback);
    }

    public MediaControllerCompat.TransportControls getTransportControls() {
        // Usable only between onConnected and onStop, while mediaController is set.
        return mediaController.getTransportControls();
    }

    private final MediaBrowserCompat.ConnectionCallback connectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    Logger.debug(TAG, "onConnected");
                    mediaController = new MediaControllerCompat(activity, mediaBrowser.getSessionToken());
                    // Setting the controller on the activity lets code that asks the activity for
                    // its controller reach this session.
                    MediaControllerCompat.setMediaController(activity, mediaController);
                    mediaController.registerCallback(controllerCallback);
                    for (MediaBrowserCallback callback : callbacks) {
                        callback.onConnected(mediaController);
                    }
                    // The subscription starts only after the callbacks hold the controller. Only
                    // its errors are forwarded, not the children it loads.
                    mediaBrowser.subscribe(mediaBrowser.getRoot(), subscriptionCallback);
                }
            };

    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            for (MediaBrowserCallback callback : callbacks) {
                callback.onMetadataChanged(metadata);
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            for (MediaBrowserCallback callback : callbacks) {
                callback.onPlaybackStateChanged(state);
            }
        }
    };

    private final MediaBrowserCompat.SubscriptionCallback subscriptionCallback =
            new MediaBrowserCompat.SubscriptionCallback() {
                @Override
                public void onError(String parentId) {
                    Logger.error(TAG, "subscription error, id=" + parentId);
                    for (MediaBrowserCallback callback : callbacks) {
                        callback.onError(parentId);
                    }
                }
            };

    public interface MediaBrowserCallback {

        void onConnected(MediaControllerCompat mediaController);

        void onMetadataChanged(MediaMetadataCompat metadata);

        void onPlaybackStateChanged(PlaybackStateCompat state);

        void onError(String parentId);
    }
}
