/*
 * Shows a music-box screen with a row of categories and a list of songs from an injected library,
 * and plays songs through the host's media browser. It also handles adding audio files from the
 * system picker, deleting custom songs, toggling favourites and setting the music-stream volume
 * from a seek bar. Tapping the child animation starts or ends a sleep session, which is kept in
 * shared-preference keys that a widget also reads; each finished session becomes a diary entry. A
 * countdown timer runs in TimerService and reports back through broadcasts. The host must
 * implement both listener interfaces. The media callback is registered in onCreateView and removed
 * in onDetach, and the timer receiver lives from onResume to onPause.
 */
package pl.zenteno.android.musicbox.ui.musicBox;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import javax.inject.Inject;

import pl.zenteno.android.musicbox.R;
import pl.zenteno.android.musicbox.analytics.TrackingEvent;
import pl.zenteno.android.musicbox.AnalyticsLogger;
import pl.zenteno.android.musicbox.AppUtils;
import pl.zenteno.android.musicbox.Category;
import pl.zenteno.android.musicbox.DiaryEntry;
import pl.zenteno.android.musicbox.DiaryRepository;
import pl.zenteno.android.musicbox.FileUtils;
import pl.zenteno.android.musicbox.Logger;
import pl.zenteno.android.musicbox.MediaBrowserManager;
import pl.zenteno.android.musicbox.MediaBrowserProvider;
import pl.zenteno.android.musicbox.Song;
import pl.zenteno.android.musicbox.player.MediaControls;
import pl.zenteno.android.musicbox.player.MusicLibrary;
import pl.zenteno.android.musicbox.player.TimerService;
import pl.zenteno.android.musicbox.root.App;

/**
 * Adapters are created once in onCreate and outlive the view. The bound views exist only from
 * onCreateView until ButterKnife unbinds them.
 */
public class MusicBoxFragment extends Fragment {

    private static final String TAG = Logger.tagFor("MusicBoxFragment");

    /**
     * Filled by ButterKnife.bind in onCreateView, so none of these may be touched before the view
     * is created.
     */
    @BindView(R.id.recycler_categories) RecyclerView recyclerCategories;
    @BindView(R.id.recycler_music_box) RecyclerView recyclerMusicBox;
    @BindView(R.id.seekBar_volume) SeekBar seekBarVolume;
    @BindView(R.id.view_volume) View viewVolume;
    @BindView(R.id.child_animation) LottieAnimationView childAnimationView;
    @BindView(R.id.volume_animation) LottieAnimationView volumeAnimationView;
    @BindView(R.id.view_countdown_timer) View viewCountdownTimer;
    @BindView(R.id.txt_countdown_value) TextView txtCountdownValue;
    @BindView(R.id.chronometer_duration) Chronometer chronometerDuration;
    @BindView(R.id.label_sleep_duration) View labelSleepDuration;
    @BindView(R.id.empty_songs_view) View emptySongsView;
    @BindView(R.id.loading_spinner) View loadingSpinner;
    @BindView(R.id.imageView_sky) ImageView imageViewSky;
    @BindView(R.id.media_controls) MediaControls mediaControls;

    /**
     * Injected in onCreate, before any adapter is built, because the categories adapter reads its
     * categories from this library at construction.
     */
    @Inject
    MusicLibrary songRepository;
    @Inject
    SharedPreferences preferences;
    @Inject
    DiaryRepository diaryRepository;

    private CategoriesAdapter categoriesAdapter;
    private SongsAdapter songsAdapter;
    private MediaBrowserProvider mediaBrowserProvider;
    private OnFragmentInteractionListener listener;
    private FirebaseAnalytics analytics;
    private Unbinder unbinder;
    /**
     * Burgundy defaults, switched to the blue set in onCreate when the stored colour number is 0,
     * and applied to the views in onCreateView.
     */
    private String volumeAnimationFile = "volume-animation-burgundy.json";
    private String childAnimationFile = "sleeping-child-animation-burgundy.json";
    private int skyBackground = R.drawable.background_sky_burgundy;

    public MusicBoxFragment() {
    }

    public static MusicBoxFragment newInstance() {
        return new MusicBoxFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the one pickAudioFile uses to open the chooser. Other codes, and
        // cancelled picks, go straight to the super call.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {

            // The chooser returns a content URI string. When it is null the error is logged, and
            // the early return also skips the super call.
            String dataString = data.getDataString();
            if (dataString == null) {
                Logger.error(TAG, "audioID = null");
                return;
            } else {
                Logger.info(TAG, "data.getDataString() = " + dataString);
                addAudioFile(Uri.parse(dataString));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The provider is used later without a null check, so the host must implement it;
        // otherwise attaching fails with ClassCastException.
        if (context instanceof MediaBrowserProvider) {
            mediaBrowserProvider = (MediaBrowserProvider) context;
        } else {
            throw new ClassCastException(context.getClass().toString()
                    + " must implement MediaBrowserProvider");
        }

        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new ClassCastException(context.getClass().toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default is 1, so only an explicit stored 0 selects the blue animations and sky; any
        // other value keeps burgundy.
        int themeColorValue = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getInt("app_color_number", 1);

        if (themeColorValue == 0) {
            volumeAnimationFile = "volume-animation-blue.json";
            childAnimationFile = "sleeping-child-animation-blue.json";
            skyBackground = R.drawable.background_sky_blue;
        }
        // Injection has to come before the next lines, since the categories adapter reads
        // songRepository.getCategories() at construction.
        App.fromContext(getContext()).getComponent().injectMusicBoxFragment(this);
        // Starts empty; loadSongs replaces its items once the library is ready.
        songsAdapter = new SongsAdapter(new ArrayList<>(), songsListener);
        categoriesAdapter = new CategoriesAdapter(songRepository.getCategories(),
                category -> onCategorySelected(category));
        analytics = FirebaseAnalytics.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_music_player, container, false);
        unbinder = ButterKnife.bind(this, root);

        // The seek bar's range is 0 to the stream's maximum, so progress maps one-to-one to volume
        // steps. For example, volume 7 of 15 sets the animation to about 0.47.
        AudioManager audioManager =
                (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        final int seekBarProgress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeAnimationView.setAnimation(volumeAnimationFile);
        childAnimationView.setAnimation(childAnimationFile);
        imageViewSky.setImageResource(skyBackground);
        seekBarVolume.setMax(maxVolume);
        seekBarVolume.setProgress(seekBarProgress);
        volumeAnimationView.setScale(0.1f);
        volumeAnimationView.setProgress((float) seekBarVolume.getProgress() / maxVolume);
        seekBarVolume
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // The animation frame follows the bar only while it is idle. fromUser
                        // keeps the programmatic setProgress above from writing the volume back to
                        // the system.
                        if (!volumeAnimationView.isAnimating()) {
                            volumeAnimationView.setScale(0.1f);
                            volumeAnimationView.setProgress((float) progress / maxVolume);
                        }
                        if (fromUser) {
                            AudioManager audioManager =
                                    (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                            // Flags 0 changes the volume without showing the system volume UI.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Logged once per drag, when the finger is lifted, rather than on every
                        // step.
                        AnalyticsLogger.logEvent(analytics,
                                TrackingEvent.CLICK_13);
                    }
                });
        // The callback is added each time the view is created and removed only in onDetach.
        mediaBrowserProvider.getMediaBrowserManager().registerCallback(mediaCallback);
        setupRecyclers();
        // Fills the list for category id "-1" before any category is chosen. Later reloads use the
        // categories adapter's current selection.
        loadSongs("-1");
        // The controls' favourite action goes to toggleFavourite, which reloads the list and
        // returns the new favourite state.
        mediaControls.setMediaControlsListener(this::toggleFavourite);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The kept adapters let go of the old lists; onCreateView sets them on the new ones.
        recyclerCategories.setAdapter(null);
        recyclerMusicBox.setAdapter(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null assignments drop the references to the host activity once the fragment is
        // detached.
        mediaBrowserProvider.getMediaBrowserManager().unregisterCallback(mediaCallback);
        mediaBrowserProvider = null;
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerTimerReceiver in onResume, so countdown broadcasts update the text
        // only while the fragment is resumed.
        unregisterTimerReceiver();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Request code 1 comes from checkStoragePermission. An empty result array, as when the
        // request is interrupted, counts as a denial.
        if (requestCode == 1 && (grantResults.length <= 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            // Captured now. True means the system will still show its prompt, so the dialog asks
            // again; false means the dialog opens the app's settings screen instead.
            boolean shouldShowRationale =
                    shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);

            AppUtils.showDialog(
                    (AppCompatActivity) getActivity(),
                    R.string.permission_dialog_title,
                    getString(R.string.permission_dialog_message),
                    R.string.permission_dialog_settings,
                    R.string.dialog_cancel,
                    (dialog, which) -> onPermissionDialogResult(shouldShowRationale, dialog, which));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerTimerReceiver();
        // Uses whatever controller the activity holds right now; mediaCallback.onConnected sets it
        // again once the browser connects.
        mediaControls.setMediaController(MediaControllerCompat.getMediaController(getActivity()));
        restoreSleepState();
        // Shows "00:00" until the next timer broadcast arrives with the remaining seconds.
        showCountdownValue(0L);
    }

    @OnClick(R.id.image_child_animation)
    public void onSleepCounterClick() {

        // These are the same keys the widget uses, which is why AppUtils.refreshWidget runs at the
        // end.
        boolean isChildSleeping = preferences
                .getBoolean("pl.zenteno.android.musicbox.WIDGET_CHILD_IS_SLEEPING", false);

        long startTimestamp = preferences
                .getLong("pl.zenteno.android.musicbox.WIDGET_CHILD_SLEEP_START_TIME", -1);

        long endTimestamp = -1;
        long currentTimestamp = System.currentTimeMillis();

        // Ending a session needs both the flag and a positive start time. Any other state begins a
        // new session.
        if (isChildSleeping && startTimestamp > 0) {
            childAnimationView.setSpeed(-1);
            // Each timestamp is truncated to whole seconds before subtracting. For example, a
            // start of 10999 ms and a current time of 12001 ms record 12 - 10 = 2 seconds.
            recordSleepSession(currentTimestamp / 1000 - startTimestamp / 1000);
            startTimestamp = -1;
            endTimestamp = currentTimestamp;
        } else {
            boolean isMusicPlaying = preferences
                    .getBoolean("pl.zenteno.android.musicbox.WIDGET_IS_PLAYING", false);

            if (!isMusicPlaying) {
                // Putting null removes the key, so a session that starts without music saves the
                // "no audio" title in recordSleepSession.
                preferences.edit().putString("pl.zenteno.android.musicbox.PLAYED_AUDIO_TITLE", null).apply();
            }
            childAnimationView.setSpeed(1);
            startTimestamp = System.currentTimeMillis();
            AnalyticsLogger.logEvent(analytics,
                    TrackingEvent.CLICK_4);
        }
        childAnimationView.playAnimation();
        // The sleeping flag follows from startTimestamp, which is -1 after a session ends. The end
        // time stays -1 while a session is running.
        preferences
                .edit()
                .putBoolean("pl.zenteno.android.musicbox.WIDGET_CHILD_IS_SLEEPING", startTimestamp > 0)
                .putLong("pl.zenteno.android.musicbox.WIDGET_CHILD_SLEEP_START_TIME", startTimestamp)
                .putLong("pl.zenteno.android.musicbox.WIDGET_CHILD_SLEEP_END_TIME", endTimestamp)
                .apply();
        // A start time of -1 resets the chronometer to the prompt text; a real start time makes it
        // count up from that moment.
        updateSleepTimer(startTimestamp);
        AppUtils.refreshWidget(getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        mediaControls.releaseMediaController();
    }

    @OnClick(R.id.fab_music_browser)
    public void pickAudioFile() {
        // When a permission request goes out instead, the chooser is not opened.
        // onRequestPermissionsResult handles only denials, so after a grant the user must tap
        // again.
        if (checkStoragePermission()) {
            Intent intent = new Intent();
            intent.setType("audio/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 2);
            AnalyticsLogger.logEvent(analytics,
                    TrackingEvent.CLICK_10);
        }
    }

    @OnClick(R.id.fab_set_timer)
    public void showCountDownDialog() {
        // The pickers span 0–23 hours and 0–59 minutes and seconds. Blocking descendant focus
        // keeps the keyboard from editing the numbers. Accept starts a countdown, Cancel closes
        // the dialog and the neutral button stops the countdown.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(), R.style.AppTheme_AlertDialog);
        View timePicker = View.inflate(getContext(), R.layout.dialog_time_picker, null);
        NumberPicker hourPicker = timePicker.findViewById(R.id.time_picker_hour);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        NumberPicker minutePicker = timePicker.findViewById(R.id.time_picker_minute);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        NumberPicker secondsPicker = timePicker.findViewById(R.id.time_picker_second);
        secondsPicker.setMinValue(0);
        secondsPicker.setMaxValue(59);
        secondsPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        builder.setView(timePicker)
                .setTitle(R.string.time_picker_title)
                .setPositiveButton(R.string.dialog_accept,
                        (dialog, which) -> onCountdownPicked(hourPicker, minutePicker,
                                secondsPicker, dialog, which))
                .setNegativeButton(R.string.dialog_cancel, (dialog, which) -> dismissDialog(dialog, which))
                .setNeutralButton(R.string.time_picker_neutral_btn, this::onCountdownCleared);
        builder.create().show();
        AnalyticsLogger.logEvent(analytics,
                TrackingEvent.CLICK_12);
    }

    @OnClick(R.id.fab_tutorial)
    public void startTutorial() {
        if (listener != null) {
            listener.onTutorialRequested();
        }
        AnalyticsLogger.logEvent(analytics, TrackingEvent.CLICK_11);
    }

    private void addAudioFile(Uri data) {
        Cursor cursor = null;
        // The column order here fixes the indexes read below: 0 is _ID, 1 is TITLE, 2 is ARTIST
        // and 3 is DURATION.
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA
        };
        // The picked URI is turned into a file path, and the MediaStore row is matched by its DATA
        // column. If no row matches, the method does nothing.
        String selection = MediaStore.Audio.Media.DATA + " = ?";
        String realPath = FileUtils.getPath(getContext(), data);
        String[] selectionArgs = {realPath};

        cursor = getContext().getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection,
                        selectionArgs, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                long audioId = cursor.getLong(0);
                String title = cursor.getString(1);
                String artist = cursor.getString(2);
                long duration = cursor.getLong(3);
                Song customSong = new Song(null, String.valueOf(audioId), title, artist, duration,
                        String.valueOf(audioId), "10", false);
                // On success the list reloads for the selected category. Any failure shows the
                // "already in the list" toast.
                songRepository.addSong(customSong, new MusicLibrary.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.info(TAG, "Audio file has been added successfully");
                        loadSongs(categoriesAdapter.getSelectedId());
                    }

                    @Override
                    public void onFailure() {
                        Logger.info(TAG, "Audio file has been already added");
                        Toast.makeText(getContext(), R.string.song_in_the_list, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        } finally {
            // The finally block closes the cursor even if building the song or calling addSong
            // throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private boolean checkStoragePermission() {
        // The runtime request is made only on API 23–28; on older and newer versions this returns
        // true without asking. A false result means a request has just been sent with code 1.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                && (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
            return false;
        } else {
            return true;
        }
    }

    private void confirmDeleteSong(MediaBrowserCompat.MediaItem mediaItem, DialogInterface dialog,
                                   int which) {
        // The dialog is dismissed right away, whatever the outcome. Success reloads the list, and
        // failure shows an error toast.
        songRepository.removeCustomSong(mediaItem, new MusicLibrary.OperationCallback() {
            @Override
            public void onSuccess() {
                loadSongs(categoriesAdapter.getSelectedId());
            }

            @Override
            public void onFailure() {
                Toast.makeText(
                        getContext(),
                        R.string.song_delete_dialog_error,
                        Toast.LENGTH_SHORT)
                        .show();
            }
        });
        dialog.dismiss();
    }

    private void onCategorySelected(Category category) {
        loadSongs(category.id);
        // The analytics event is chosen from the category id.
        AnalyticsLogger
                .logEvent(analytics, TrackingEvent.getCategoryById(category.id));
    }

    private boolean toggleFavourite(MediaMetadataCompat mediaMetadata) {
        // Returns the repository's new state, which the media controls use to update their
        // favourite button.
        boolean isFavourite = songRepository.toggleFavourite(
                mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        loadSongs(categoriesAdapter.getSelectedId());
        return isFavourite;
    }

    private void onCountdownPicked(
            NumberPicker hourPicker,
            NumberPicker minutesPicker,
            NumberPicker secondsPicker,
            DialogInterface dialog,
            int which) {
        // A total of zero, as in 0 h 0 m 0 s, starts nothing; the dialog just closes.
        long seconds =
                AppUtils.toSeconds(
                        hourPicker.getValue(), minutesPicker.getValue(), secondsPicker.getValue());
        if (seconds != 0) {
            startCountdown(seconds);
        }
    }

    /**
     * Static so it can serve as a dialog button handler without capturing the fragment.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onCountdownCleared(DialogInterface dialog, int which) {
        stopCountdown();
    }

    private void onPermissionDialogResult(boolean shouldShowRationale, DialogInterface dialog,
                                          int which) {
        if (shouldShowRationale) {
            checkStoragePermission();
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
            startActivity(intent);
        }
    }

    /**
     * The single retry scheduled by loadSongs. If the library is still not ready, the spinner
     * stays visible and no further retry is made.
     */
    private void loadSongsDelayed(String categoryId) {
        if (songRepository.isInitialized()) {
            songsAdapter.replaceItems(songRepository.getChildren(categoryId));
            setEmptyViewVisible(songsAdapter.getItemCount() == 0);
            loadingSpinner.setVisibility(View.GONE);
        }
    }

    private void registerTimerReceiver() {
        // This action string must match the broadcast that TimerService sends with the remaining
        // seconds.
        IntentFilter intentFilter = new IntentFilter("ACTION_TIMER_VALUE");
        getContext().registerReceiver(timerReceiver, intentFilter);
    }

    // If the library is not ready yet, tries once more after a second.
    private void loadSongs(String categoryId) {
        // The spinner is shown first and hidden only once the items have been put in the adapter.
        loadingSpinner.setVisibility(View.VISIBLE);
        if (songRepository.isInitialized()) {
            songsAdapter.replaceItems(songRepository.getChildren(categoryId));
            setEmptyViewVisible(songsAdapter.getItemCount() == 0);
            loadingSpinner.setVisibility(View.GONE);
        } else {
            // new Handler() binds to the calling thread's looper, here the main thread, so the
            // retry can touch the views.
            new Handler().postDelayed(() -> loadSongsDelayed(categoryId), 1000);
        }
    }

    private void recordSleepSession(long sleepDuration) {
        DiaryEntry entry = new DiaryEntry();
        // The timestamp is the start time to the second. For example, a duration of 3600 stores
        // now minus 3,600,000 ms.
        entry.setDuration(Math.abs(sleepDuration));
        entry.setTimestamp(System.currentTimeMillis() - (sleepDuration * 1000));
        entry.setTitle(
                preferences.getString("pl.zenteno.android.musicbox.PLAYED_AUDIO_TITLE",
                        getString(R.string.no_audio)));
        diaryRepository.insert(entry);
        // This broadcast tells diary screens that a new entry exists.
        Intent intent = new Intent("pl.zenteno.android.musicbox.update_diary");
        getContext().sendBroadcast(intent);
    }

    private void restoreSleepState() {
        boolean isChildSleeping = preferences
                .getBoolean("pl.zenteno.android.musicbox.WIDGET_CHILD_IS_SLEEPING", false);
        // The stored start time is trusted only while the sleeping flag is set; otherwise -1
        // resets the timer.
        long sleepStartTimestamp = isChildSleeping
                ? preferences.getLong("pl.zenteno.android.musicbox.WIDGET_CHILD_SLEEP_START_TIME", -1) : -1;

        updateSleepTimer(sleepStartTimestamp);
        // Jumps straight to the last frame while sleeping, or the first frame otherwise, without
        // playing the animation.
        childAnimationView.setProgress(isChildSleeping ? 1.0f : 0.0f);
    }

    private void showCountdownValue(long time) {
        // formatElapsedTime turns seconds into "MM:SS", or "H:MM:SS" from an hour up. For example,
        // 3725 shows "1:02:05".
        txtCountdownValue.setText(DateUtils.formatElapsedTime(time));
    }

    private void setEmptyViewVisible(boolean isVisible) {
        emptySongsView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void updateSleepTimer(long sleepStartTimestamp) {
        long sleepDuration;
        long elapsedTime;
        // Any negative start means no session: the label is hidden, and the chronometer shows the
        // sleep prompt instead of a time.
        if (sleepStartTimestamp < 0) {
            labelSleepDuration.setVisibility(View.INVISIBLE);
            chronometerDuration.stop();
            chronometerDuration.setText(R.string.music_box_sleep);
        } else {
            labelSleepDuration.setVisibility(View.VISIBLE);
            // The chronometer counts on the elapsedRealtime clock, so the wall-clock start is
            // converted. For example, a start 90 s ago with elapsedRealtime at 500000 gives a base
            // of 410000, shown as 01:30.
            sleepDuration = System.currentTimeMillis() - sleepStartTimestamp;
            elapsedTime = SystemClock.elapsedRealtime() - sleepDuration;
            chronometerDuration.setFormat("%s");
            chronometerDuration.setBase(elapsedTime);
            chronometerDuration.start();
        }
    }

    private void showDeleteDialog(MediaBrowserCompat.MediaItem mediaItem) {
        // The message includes the song's title. Accepting removes the song through
        // confirmDeleteSong.
        new AlertDialog.Builder(getActivity(), R.style.AppTheme_AlertDialog)
                .setTitle(R.string.song_delete_dialog_title)
                .setMessage(getString(R.string.song_delete_dialog_message, mediaItem.getDescription().getTitle()))
                .setPositiveButton(R.string.dialog_accept,
                        (dialog, which) -> confirmDeleteSong(mediaItem, dialog, which))
                .setNegativeButton(R.string.dialog_cancel, (dialog, which) -> cancelDialog(dialog, which))
                .create().show();
    }

    public static void cancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Repeat-one keeps the current track looping until the timer ends. The service receives the
     * length in seconds, and playback is started right away.
     */
    private void startCountdown(long countdownFromSeconds) {
        showCountdownValue(countdownFromSeconds);
        mediaBrowserProvider.getMediaBrowserManager().getTransportControls()
                .setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ONE);
        Intent intent = new Intent(getContext(), TimerService.class);
        intent.setAction("pl.android.zenteno.musicbox.ACTION_COUNT_DOWN_START");
        intent.putExtra("EXTRA_TIMER_TIME_SEC", countdownFromSeconds);
        getContext().startService(intent);
        mediaBrowserProvider.getMediaBrowserManager().getTransportControls().play();
    }

    /**
     * Turns looping back off, stops the service's countdown and resets the shown value to 00:00.
     */
    private void stopCountdown() {
        showCountdownValue(0L);
        mediaBrowserProvider.getMediaBrowserManager().getTransportControls()
                .setRepeatMode(PlaybackStateCompat.REPEAT_MODE_NONE);
        Intent intent = new Intent(getContext(), TimerService.class);
        intent.setAction("pl.android.zenteno.musicbox.ACTION_COUNT_DOWN_STOP");
        getContext().startService(intent);
    }

    private void setupRecyclers() {
        // Categories scroll horizontally; the songs list is vertical.
        recyclerCategories
                .setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL,
                        false));
        recyclerCategories.setAdapter(categoriesAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setAutoMeasureEnabled(true);
        recyclerMusicBox.setLayoutManager(layoutManager);
        recyclerMusicBox.setAdapter(songsAdapter);
        // Nested scrolling is turned off, so the songs list does not pass scroll events on to a
        // scrolling parent.
        recyclerMusicBox.setNestedScrollingEnabled(false);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(getContext(), layoutManager.getOrientation());
        recyclerMusicBox.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Reads the remaining seconds, defaulting to 0. An intent with no action throws
     * NullPointerException.
     */
    private BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            long remainingTime = intent.getLongExtra("EXTRA_TIMER_TIME_SEC", 0);

            if (action == null) {
                throw new NullPointerException("Action cannot be null");
            } else if (action.contains("ACTION_TIMER_VALUE")) {
                showCountdownValue(remainingTime);
            }
        }
    };

    private void unregisterTimerReceiver() {
        getContext().unregisterReceiver(timerReceiver);
    }

    /**
     * The adapter calls back here for taps, long taps, favourites, and lookups of the controller
     * and metadata.
     */
    private SongsAdapter.SongActionListener songsListener = new SongsAdapter.SongActionListener() {
        @Override
        public void onSongClicked(MediaBrowserCompat.MediaItem mediaItem, boolean active) {
            Logger.debug(TAG, "onItemClick, mediaItem.id = " + mediaItem.getMediaId());
            // When permission is missing, a request goes out and the tap is dropped; it is not
            // replayed after a grant.
            if (!checkStoragePermission()) {
                return;
            }
            mediaBrowserProvider.getMediaBrowserManager().getTransportControls()
                    .playFromMediaId(mediaItem.getMediaId(), null);
        }

        @Override
        public void onSongLongClicked(MediaBrowserCompat.MediaItem mediaItem, boolean active) {
            // The song marked active cannot be deleted; a long tap on it shows a toast instead of
            // the delete dialog.
            if (active) {
                Toast.makeText(getContext(),
                        R.string.active_song_long_click_toast, Toast.LENGTH_SHORT).show();
            } else {
                showDeleteDialog(mediaItem);
            }
        }

        @Override
        public MediaControllerCompat getMediaController() {
            return MediaControllerCompat.getMediaController(getActivity());
        }

        @Override
        public MediaMetadataCompat getMetadata(MediaBrowserCompat.MediaItem mediaItem) {
            return songRepository.getMetadata(mediaItem.getMediaId());
        }

        @Override
        public void onFavouriteToggled(MediaBrowserCompat.MediaItem mediaItem) {
            // Unlike toggleFavourite, this path also syncs the media controls, because the change
            // starts in the list rather than in the controls.
            songRepository.toggleFavourite(mediaItem.getMediaId());
            loadSongs(categoriesAdapter.getSelectedId());
            mediaControls.syncWithController();
        }
    };

    /**
     * Redraws the whole song list on every metadata or playback change, so each row's active state
     * follows the player. Null metadata is ignored.
     */
    private MediaBrowserManager.MediaBrowserCallback mediaCallback =
            new MediaBrowserManager.MediaBrowserCallback() {
                @Override
                public void onConnected(MediaControllerCompat mediaController) {
                    Logger.debug(TAG, "onConnected");
                    mediaControls.setMediaController(mediaController);
                }

                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {
                    if (metadata == null) {
                        return;
                    }
                    Logger.debug(TAG,
                            "fragment Received metadata change to media " +
                                    metadata.getDescription().getMediaId());
                    songsAdapter.notifyDataSetChanged();
                }

                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                    Logger.debug(TAG, "Received state change: " + state);
                    songsAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String parentId) {
                    Logger.error(TAG,
                            "browse fragment subscription onError, id=" + parentId);
                    Toast.makeText(getActivity(), R.string.error_loading_audio,
                            Toast.LENGTH_LONG).show();
                }
            };

    /**
     * The host implements this so the tutorial button can ask it to start the tutorial.
     */
    public interface OnFragmentInteractionListener {

        void onTutorialRequested();
    }
}
