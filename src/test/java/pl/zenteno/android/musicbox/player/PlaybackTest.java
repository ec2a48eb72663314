/*
 * Drives MusicPlayerService under Robolectric through its session callback. The tests check the
 * session's playback state, the player, the foreground notification, the widget preferences and
 * the broadcasts from TimerService. ShadowMediaPlayer simulates playback, and time moves only when
 * idle advances the main looper, so a test decides exactly when a track ends or a countdown ticks.
 * Tracks are picked through musicLibrary.getChildren, so media ids take the form a browser sees.
 */
package pl.zenteno.android.musicbox.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.media.MediaBrowserServiceCompat;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import pl.zenteno.android.musicbox.MediaBrowserManager;
import pl.zenteno.android.musicbox.MediaPlayback;

/**
 * Commands go straight to the session's callback, as the system would hand them on: under
 * Robolectric a framework MediaController's transport controls do not reach the session.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private MusicPlayerService service;
    private MusicPlayerService.QueueCallback session;

    @Before
    public void setUp() {
        // AsyncTask work runs at once on the calling thread, so library loads finish inside the
        // command that starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every source reports a 10,000 ms track with no preparation delay; the completion test
        // relies on that length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        // The service is created but not bound, and queueCallback is read from it once onCreate
        // has run.
        service = Robolectric.buildService(MusicPlayerService.class).create().get();
        session = service.queueCallback;
        // Runs the work that onCreate posted to the main looper.
        idle(Duration.ZERO);
    }

    private static void idle(Duration duration) {
        // Moves the paused main looper's clock forward and runs every task due by then;
        // Duration.ZERO runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private PlaybackStateCompat state() {
        return service.mediaSession.getController().getPlaybackState();
    }

    private String playingTitle() {
        return service.player.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE);
    }

    /**
     * Starts the child at this index of the category, as a browser pick would, lets the posted
     * work run, and returns the media id it used.
     */
    private String play(String category, int index) {
        String mediaId = service.musicLibrary.getChildren(category).get(index).getMediaId();
        session.onPlayFromMediaId(mediaId, null);
        idle(Duration.ZERO);
        return mediaId;
    }

    @Test
    public void browserConnectsAndLoadsTheSongsOfACategory() {
        // Makes bindService from the app connect to this already created service through the
        // binder that its onBind returns.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayerService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MediaBrowserManager manager = new MediaBrowserManager(activity);
        List<Object> events = new ArrayList<>();
        manager.registerCallback(new MediaBrowserManager.MediaBrowserCallback() {
            public void onConnected(MediaControllerCompat mediaController) { events.add(mediaController); }
            public void onMetadataChanged(MediaMetadataCompat metadata) { events.add(metadata); }
            public void onPlaybackStateChanged(PlaybackStateCompat state) { events.add(state.getState()); }
            public void onError(String parentId) { events.add(parentId); }
        });
        manager.onStart();
        idle(Duration.ZERO);
        // The first event must be onConnected, carrying the same controller the manager set on the
        // activity.
        assertSame(MediaControllerCompat.getMediaController(activity), events.get(0));

        List<String> ids = new ArrayList<>();
        // A second, plain browser subscribes to category 1 to read the children the service lists.
        MediaBrowserCompat browser = new MediaBrowserCompat(app, new ComponentName(app, MusicPlayerService.class),
                new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        idle(Duration.ZERO);
        browser.subscribe("1", new MediaBrowserCompat.SubscriptionCallback() {
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                for (MediaBrowserCompat.MediaItem item : children) ids.add(item.getMediaId());
            }
        });
        idle(Duration.ZERO);
        assertEquals(service.musicLibrary.getMusicsByCategory("1").size(), ids.size());
        // Children carry hierarchical ids that begin with the path for category 1.
        assertTrue(ids.get(0).startsWith("__BY_CATEGORY__/1|"));

        session.onPlayFromMediaId(ids.get(0), null);
        idle(Duration.ZERO);
        // The manager's callback must hear the playback state change that this play caused.
        assertEquals(PlaybackStateCompat.STATE_PLAYING, events.get(events.size() - 1));
        manager.onStop();
    }

    @Test
    public void playFromMediaIdQueuesTheCategoryAndShowsTheTrack() {
        play("1", 1);
        String title = service.musicLibrary.getMusicsByCategory("1").get(1)
                .getString(MediaMetadataCompat.METADATA_KEY_TITLE);
        // Playing a child queues the whole category and points at the chosen position.
        assertEquals(service.musicLibrary.getMusicsByCategory("1").size(), session.queue.size());
        assertEquals(1, session.currentIndex);
        assertEquals(title, playingTitle());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state().getState());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // While playing, the service runs in the foreground with this notification id, showing the
        // track title and three actions.
        assertEquals(412, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(3, notification.actions.length);
        // The widget's title and playing flag are stored in the default preferences under these
        // keys.
        assertEquals(title, prefs.getString("pl.zenteno.android.musicbox.WIDGET_AUDIO_TITLE", null));
        assertTrue(prefs.getBoolean("pl.zenteno.android.musicbox.WIDGET_IS_PLAYING", false));
    }

    @Test
    public void pausesAndPlaysFromControlsAndMediaButtonAndKeepsASeekWhilePaused() {
        play("-1", 0);
        // A key-down press of play/pause, reused below to toggle twice.
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        session.onPause();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state().getState());
        // The default is true, so only a stored false passes.
        assertFalse(prefs.getBoolean("pl.zenteno.android.musicbox.WIDGET_IS_PLAYING", true));
        assertTrue(session.onMediaButtonEvent(button));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state().getState());
        // A key-up is consumed but does not toggle, so the state stays playing; only key-down
        // presses switch it.
        assertTrue(session.onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state().getState());
        assertTrue(session.onMediaButtonEvent(button));
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state().getState());

        // Seeking while paused: a second later the position is still 4,000 ms and the state still
        // paused, so the seek neither resumes playback nor drifts.
        session.onSeekTo(4_000);
        idle(Duration.ofSeconds(1));
        assertEquals(4_000, state().getPosition());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state().getState());
        session.onPlay();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state().getState());
        // Play resumes the media player from the position kept during the pause.
        assertEquals(4_000, ((MediaPlayback) service.player).mediaPlayer.getCurrentPosition());
    }

    @Test
    public void skipsWrapRepeatOneReplaysAndAFinishedTrackGoesOn() {
        play("-1", 0);
        int last = session.queue.size() - 1;
        // From the first item, previous wraps to the last item, and next then wraps back to 0.
        session.onSkipToPrevious();
        assertEquals(last, session.currentIndex);
        session.onSkipToNext();
        assertEquals(0, session.currentIndex);
        // With repeat one, skip to next replays the current item instead of moving on.
        session.onSetRepeatMode(PlaybackStateCompat.REPEAT_MODE_ONE);
        session.onSkipToNext();
        assertEquals(0, session.currentIndex);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state().getState());

        session.onSetRepeatMode(PlaybackStateCompat.REPEAT_MODE_NONE);
        // Ten seconds is the track length set in setUp, so the replayed first track ends and
        // completion moves on to index 1, which plays.
        idle(Duration.ofSeconds(10));
        assertEquals(1, session.currentIndex);
        assertEquals(session.queue.get(1).getDescription().getTitle(), playingTitle());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state().getState());

        // An empty category loaded: prepare and skip find nothing, and a later pick plays.
        session.setQueue(new ArrayList<>(), null);
        // On the empty queue, neither prepare nor skip throws, and currentIndex reads 0
        // afterwards.
        session.onPrepare();
        session.onSkipToNext();
        assertEquals(0, session.currentIndex);
        // Picking a song loads its category again and plays from the chosen index.
        play("1", 2);
        assertEquals(2, session.currentIndex);
    }

    @Test
    public void countdownBroadcastsEachSecondAndStopsPlaybackAtZero() {
        play("-1", 0);
        // The countdown must switch this repeat mode back to none when it stops playback.
        session.onSetRepeatMode(PlaybackStateCompat.REPEAT_MODE_ONE);
        List<Long> values = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // -1 marks a broadcast that lacks the extra.
                values.add(intent.getLongExtra("EXTRA_TIMER_TIME_SEC", -1));
            }
        }, new IntentFilter("ACTION_TIMER_VALUE"));
        // A two-second countdown, started the way a client starts TimerService.
        Intent start = new Intent(app, TimerService.class)
                .setAction("pl.android.zenteno.musicbox.ACTION_COUNT_DOWN_START")
                .putExtra("EXTRA_TIMER_TIME_SEC", 2L);
        Robolectric.buildService(TimerService.class, start).create().startCommand(0, 1);
        idle(Duration.ZERO);
        // The first broadcast already shows 1, one below the starting value of 2.
        assertEquals(Arrays.asList(1L), values);
        idle(Duration.ofSeconds(1));
        // After one second, playback is still running.
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state().getState());
        idle(Duration.ofSeconds(1));
        // At the second tick, 0 is broadcast twice and playback stops.
        assertEquals(Arrays.asList(1L, 0L, 0L), values);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state().getState());
        assertEquals(PlaybackStateCompat.REPEAT_MODE_NONE, service.mediaSession.getController().getRepeatMode());
    }
}
