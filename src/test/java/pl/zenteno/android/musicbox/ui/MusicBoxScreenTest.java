/*
 * Robolectric tests for the music box page of MainActivity: category filtering, favourites,
 * volume, adding and deleting picked audio, the sleep counter, the countdown dialog and the media
 * controller's lifecycle. setUp marks the tutorial as seen, runs AsyncTasks inline, gives every
 * media source a 10,000 ms duration, binds the real player service and resumes the activity, so
 * each test starts from a loaded list. AudioProvider answers the content lookups made for a picked
 * file. The 2000dp height gives the list room to lay out every row, which row() needs because
 * findViewHolderForAdapterPosition only finds rows that have been laid out.
 */
package pl.zenteno.android.musicbox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.media.MediaBrowserServiceCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import pl.zenteno.android.musicbox.DiaryEntry;
import pl.zenteno.android.musicbox.R;
import pl.zenteno.android.musicbox.player.MusicPlayerService;
import pl.zenteno.android.musicbox.root.App;
import pl.zenteno.android.musicbox.ui.main.MainActivity;
import pl.zenteno.android.musicbox.ui.musicBox.SongsAdapter;

/**
 * The music box page, with the player service bound as the system would bind it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MusicBoxScreenTest {

    /**
     * The Robolectric application, used to read system services, broadcasts and started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can drive playback through its queueCallback and read the current metadata.
     */
    private MusicPlayerService service;
    /**
     * Kept so a test can walk the activity through pause, stop, restart and resume.
     */
    private ActivityController<MainActivity> activity;
    private MainActivity main;
    private RecyclerView songs;
    /**
     * The empty-list view is a sibling of the song list inside the list's parent, so it is looked
     * up from there.
     */
    private View emptyView;

    /** MediaStore's audio table holding one file; a query by DATA finds it, the item uri gives its DATA. */
    public static class AudioProvider extends ContentProvider {
        /**
         * The single audio row, with values in the order of COLUMNS. Its id 42 matches the picked
         * uri, and its last value is the file path matched by DATA queries.
         */
        private static final Object[] ROW = {42L, "Kołysanka mamy", "Mama", 60_000L, "/sdcard/Music/kolysanka.mp3"};
        private static final String[] COLUMNS = {"_id", "title", "artist", "duration", "_data"};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor carries only the requested columns. Each column must be one of COLUMNS,
            // or indexOf gives -1 and the lookup throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (selection == null ? uri.getLastPathSegment().equals("42") : args[0].equals(ROW[4])) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = ROW[Arrays.asList(COLUMNS).indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * onCreate returns true so the provider counts as started. The write operations change
         * nothing.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        // Marks the tutorial as already shown, so the page starts without the overlay.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("WAS_TUTORIAL_SHOWN", true).apply();
        // AsyncTask work runs on the calling thread, so its results land once the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every media source reports a 10,000 ms duration and a zero preparation delay, so
        // playback can start right away.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        service = Robolectric.buildService(MusicPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayerService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        // setup() takes the activity through create, start and resume, and makes it visible.
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        main = activity.get();
        // Runs the tasks queued during startup, such as connecting the browser and filling the
        // list, before any views are read.
        idle(Duration.ZERO);
        songs = main.findViewById(R.id.rv_music_box);
        emptyView = ((View) songs.getParent()).findViewById(R.id.empty_view);
    }

    /**
     * Advances the main looper clock by the given duration and runs every task due by then. ZERO
     * runs only what is due now.
     */
    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static void click(View view) {
        view.performClick();
        idle(Duration.ZERO);
    }

    /**
     * Selects a filter by clicking the category item at that adapter position.
     */
    private void category(int position) {
        RecyclerView categories = main.findViewById(R.id.recycler_categories);
        click(categories.findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * Expects the position to be laid out; a missing view holder would throw here.
     */
    private View row(int position) {
        return songs.findViewHolderForAdapterPosition(position).itemView;
    }

    private String title(int position) {
        return ((TextView) row(position).findViewById(R.id.item_title)).getText().toString();
    }

    @Test
    public void categoriesFilterAndStarTogglesFavouriteAndVolumeBarSetsMusicStream() {
        // Category 0 shows all ten built-in songs. Category 1 narrows them to four, and category 4
        // starts empty, which shows the empty view.
        assertEquals(10, songs.getAdapter().getItemCount());
        category(1);
        assertEquals(4, songs.getAdapter().getItemCount());
        category(4);
        assertEquals(0, songs.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        category(0);
        assertEquals(View.GONE, emptyView.getVisibility());

        // Starring the last row moves that song to the top, and its star takes the filled white
        // drawable.
        String last = title(9);
        click(row(9).findViewById(R.id.item_star_rate));
        assertEquals(last, title(0));
        assertEquals(R.drawable.ic_star_rate_white_24dp, shadowOf(((ImageView)
                row(0).findViewById(R.id.item_star_rate)).getDrawable()).getCreatedFromResId());

        SeekBar volume = main.findViewById(R.id.music_box_volume);
        // The listener is called directly with fromUser true. Progress 3 must become volume 3 on
        // the music stream.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 3, true);
        assertEquals(3, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Opens the add action, checks that a GET_CONTENT picker was requested, and returns the item
     * uri for id 42, which AudioProvider resolves.
     */
    private void pickAudioFile() {
        click(main.findViewById(R.id.music_box_add));
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/audio/media/42")));
        idle(Duration.ZERO);
    }

    @Test
    public void pickedAudioIsAddedOnceAndDeletedOnLongPressButNotWhilePlaying() {
        Robolectric.setupContentProvider(AudioProvider.class, "media");
        pickAudioFile();
        // The picked file makes 11 songs. Picking the same file again is refused with the
        // song_in_the_list toast.
        assertEquals(11, songs.getAdapter().getItemCount());
        pickAudioFile();
        assertEquals(main.getString(R.string.song_in_the_list), ShadowToast.getTextOfLatestToast());

        // Category 4 was empty before, so the added file is its only row.
        category(4);
        assertEquals("Kołysanka mamy", title(0));
        // A long press opens a confirmation dialog. Accepting it deletes the song and leaves
        // category 4 empty again.
        row(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
        assertEquals(View.VISIBLE, emptyView.getVisibility());

        category(0);
        // Starts playback of the first song in the list through the service's session callback.
        service.queueCallback.onPlayFromMediaId(((SongsAdapter) songs.getAdapter()).items.get(0).getMediaId(), null);
        // The host's session service does not pass the session's metadata on; hand it over as the system does.
        MediaController controller = (MediaController) MediaControllerCompat.getMediaController(main).getMediaController();
        // Delivers the service's current metadata to the platform controller's callbacks, which
        // lets the page learn which song is active.
        shadowOf(controller).executeOnMetadataChanged((MediaMetadata) service.queueCallback.currentMetadata.getMediaMetadata());
        // 100 ms lets the updates that the page posts after the metadata change run.
        idle(Duration.ofMillis(100));
        // A long press on the playing song must not offer deletion; it shows the
        // active_song_long_click_toast text instead.
        row(0).performLongClick();
        assertEquals(main.getString(R.string.active_song_long_click_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mediaControlsLeaveTheOldControllerWhenThePageComesBack() {
        MediaController old = (MediaController) MediaControllerCompat.getMediaController(main).getMediaController();
        // Leaving the page and coming back must create a new controller and remove every callback
        // from the old one, so updates are not delivered to both.
        activity.pause().stop().restart().resume();
        idle(Duration.ZERO);
        assertNotSame(old, MediaControllerCompat.getMediaController(main).getMediaController());
        assertTrue(shadowOf(old).getCallbacks().isEmpty());
    }

    @Test
    public void sleepCounterTapStartsChronometerSecondTapWritesDiaryEntryShownOnDiaryPage() {
        View counter = main.findViewById(R.id.music_box_counter_sleep);
        TextView chronometer = main.findViewById(R.id.chronometer_duration);
        assertEquals(main.getString(R.string.music_box_sleep), chronometer.getText().toString());
        // The first tap shows the duration label and switches the chronometer text from the sleep
        // label to mm:ss.
        click(counter);
        assertEquals(View.VISIBLE, main.findViewById(R.id.label_sleep_duration).getVisibility());
        assertTrue(chronometer.getText().toString().matches("\\d\\d:\\d\\d"));

        // The second tap restores the label and writes a diary entry. Nothing was playing, so the
        // entry's title is the no_audio string.
        click(counter);
        assertEquals(main.getString(R.string.music_box_sleep), chronometer.getText().toString());
        DiaryEntry entry = App.fromContext(app).getComponent().getDiaryRepository().getAll().get(0);
        assertEquals(main.getString(R.string.no_audio), entry.getTitle());
        click(main.findViewById(R.id.action_dziennik_senny));
        RecyclerView diary = main.findViewById(R.id.rv_diary);
        // The diary list has one item more than the single entry, just as two entries give three
        // items in PagesTest. The new entry is at position 0.
        assertEquals(2, diary.getAdapter().getItemCount());
        assertEquals(entry.getTitle(), ((TextView) diary.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.diary_name)).getText().toString());
    }

    /**
     * Opens the countdown dialog and sets its minute picker, and leaves pressing a button to the
     * caller.
     */
    private AlertDialog countdownDialog(int minutes) {
        click(main.findViewById(R.id.view_countdown_timer));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.time_picker_minute)).setValue(minutes);
        return dialog;
    }

    @Test
    public void countdownDialogStartsTimerClearStopsItAndZeroStartsNothing() {
        // Clears earlier starts, so only services started by this test are seen.
        shadowOf(app).clearStartedServices();
        // Accepting zero minutes must start no service at all.
        countdownDialog(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
        assertNull(shadowOf(app).getNextStartedService());

        // Two minutes are sent as 120 seconds (2 × 60) in the start intent, and the dialog's
        // display shows 02:00.
        countdownDialog(2).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("pl.android.zenteno.musicbox.ACTION_COUNT_DOWN_START", start.getAction());
        assertEquals(120L, start.getLongExtra("EXTRA_TIMER_TIME_SEC", 0));
        assertEquals("02:00", ((TextView) main.findViewById(R.id.view_countdown_text)).getText().toString());
        // A timer broadcast carrying 119 seconds must update the display to 01:59.
        app.sendBroadcast(new Intent("ACTION_TIMER_VALUE").putExtra("EXTRA_TIMER_TIME_SEC", 119L));
        idle(Duration.ZERO);
        assertEquals("01:59", ((TextView) main.findViewById(R.id.view_countdown_text)).getText().toString());

        // The neutral button of the dialog sends the stop action to the service.
        countdownDialog(0).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(Duration.ZERO);
        assertEquals("pl.android.zenteno.musicbox.ACTION_COUNT_DOWN_STOP", shadowOf(app).getNextStartedService().getAction());
    }
}
