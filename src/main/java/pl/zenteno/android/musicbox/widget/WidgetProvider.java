/*
 * Runs a home-screen widget with a child-sleep timer and a play/pause button, keeping its state in
 * shared preferences. Tapping the sleep area broadcasts ACTION_START_TIMER or ACTION_STOP_TIMER
 * back to this class. On start, onReceive records the start time; on stop, it records the end,
 * saves a DiaryEntry through recordSleep and broadcasts a diary update, then calls
 * AppUtils.refreshWidget. onUpdate rebuilds every widget from the stored values: title, sleep
 * icon, running chronometer, the action the next tap sends and the play/pause icon. prefs and
 * diaryRepository are injected in onReceive, so code that uses them must run after that.
 */
package pl.zenteno.android.musicbox.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.RemoteViews;

import androidx.media.session.MediaButtonReceiver;

import javax.inject.Inject;

import pl.zenteno.android.musicbox.R;
import pl.zenteno.android.musicbox.DiaryEntry;
import pl.zenteno.android.musicbox.DiaryRepository;
import pl.zenteno.android.musicbox.root.App;
import pl.zenteno.android.musicbox.ui.main.MainActivity;
import pl.zenteno.android.musicbox.Logger;
import pl.zenteno.android.musicbox.AppUtils;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetProvider extends AppWidgetProvider {

    public static final String TAG = Logger.tagFor("WidgetProvider");
    @Inject
    public SharedPreferences prefs;
    @Inject
    public DiaryRepository diaryRepository;


    /**
     * Duration is in whole seconds, because each millisecond time is truncated before subtracting.
     * For example, start 1000500 and end 1005400 give 1005 − 1000 = 5, and Math.abs keeps the
     * result non-negative if the times are swapped.
     */
    public final void recordSleep(Context context, long startTime, long endTime) {
        DiaryEntry diaryEntry = new DiaryEntry();
        diaryEntry.setDuration(Math.abs(endTime / 1000L - startTime / 1000L));
        diaryEntry.setTimestamp(endTime);
        // When ACTION_START_TIMER found nothing playing, it stored null under this key, which
        // removes it, so the entry falls back to the no_audio string.
        diaryEntry.setTitle(prefs.getString("pl.zenteno.android.musicbox.PLAYED_AUDIO_TITLE", context
                .getString(R.string.no_audio)));
        diaryRepository.insert(diaryEntry);
        context.sendBroadcast(new Intent("pl.zenteno.android.musicbox.update_diary"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug(TAG, "onReceive action " + action);
        // Injection runs on every broadcast, before any branch reads prefs or calls recordSleep.
        App.fromContext(context).getComponent().injectWidgetProvider(this);
        if (action != null) {
            // Uses contains rather than equals, so any action string that includes the constant
            // matches.
            if (action.contains("pl.zenteno.android.musicbox.ACTION_START_TIMER")) {
                if (!prefs.getBoolean("pl.zenteno.android.musicbox.WIDGET_IS_PLAYING", false))
                    prefs.edit().putString("pl.zenteno.android.musicbox.PLAYED_AUDIO_TITLE", null).apply();

                prefs.edit()
                        .putLong("pl.zenteno.android.musicbox.WIDGET_CHILD_SLEEP_START_TIME", System.currentTimeMillis())
                        .putBoolean("pl.zenteno.android.musicbox.WIDGET_CHILD_IS_SLEEPING", true)
                        .apply();
                AppUtils.refreshWidget(context);
            } else if (action.contains("pl.zenteno.android.musicbox.ACTION_STOP_TIMER")) {
                // One timestamp is used for both the stored end time and the diary entry, so the
                // two agree.
                long endTime = System.currentTimeMillis();

                prefs.edit()
                        .putLong("pl.zenteno.android.musicbox.WIDGET_CHILD_SLEEP_END_TIME", endTime)
                        .putBoolean("pl.zenteno.android.musicbox.WIDGET_CHILD_IS_SLEEPING", false)
                        .apply();

                recordSleep(context,
                        prefs.getLong("pl.zenteno.android.musicbox.WIDGET_CHILD_SLEEP_START_TIME", -1L), endTime);

                AppUtils.refreshWidget(context);
            }
        }
        // super.onReceive dispatches the standard widget broadcasts, such as updates that reach
        // onUpdate.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger.debug(TAG, "onUpdate");
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isPlaying = prefs.getBoolean("pl.zenteno.android.musicbox.WIDGET_IS_PLAYING", false);
        boolean isSleeping = prefs.getBoolean("pl.zenteno.android.musicbox.WIDGET_CHILD_IS_SLEEPING", false);
        // The title shown on the widget comes from WIDGET_AUDIO_TITLE, a different key from the
        // PLAYED_AUDIO_TITLE used for diary entries.
        String title = prefs.getString("pl.zenteno.android.musicbox.WIDGET_AUDIO_TITLE", context.getString(R.string.no_audio));

        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_widget);


            // Tapping anywhere on the widget root opens MainActivity.
            PendingIntent configIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, MainActivity.class), PendingIntent.FLAG_MUTABLE);

            views.setOnClickPendingIntent(R.id.rl_widget, configIntent);

            views.setTextViewText(R.id.widget_audio_title_text, title);

            Intent widgetIntent = new Intent(context, WidgetProvider.class);


            if (isSleeping) {
                views.setViewVisibility(R.id.textView3, View.VISIBLE);
                views.setImageViewResource(R.id.music_box_counter_sleep_child, R.drawable.ic_child_sleep_white);
                views.setTextViewText(R.id.countdown_duration, "SEN TRWA");

                long startTime = prefs.getLong("pl.zenteno.android.musicbox.WIDGET_CHILD_SLEEP_START_TIME", -1L);

                // The chronometer counts from a base in the elapsedRealtime clock, so the
                // wall-clock start is shifted. With elapsedRealtime 500000 and a start 600000 ms
                // ago, the base is −100000, and the chronometer shows 10:00 and keeps running. A
                // stored −1 means no start was recorded, which leaves the fixed text.
                if (startTime != -1L) {
                    views.setChronometer(R.id.countdown_duration,
                            SystemClock.elapsedRealtime() -
                                    (System.currentTimeMillis() - startTime),
                            "%s",
                            true);
                }

                // While sleeping, the next tap on the sleep area stops the timer.
                widgetIntent.setAction("pl.zenteno.android.musicbox.ACTION_STOP_TIMER");

            } else {
                views.setViewVisibility(R.id.textView3, View.INVISIBLE);
                views.setImageViewResource(R.id.music_box_counter_sleep_child, R.drawable.ic_child_awake_white);
                // Stops the chronometer before the idle label replaces its text.
                views.setChronometer(R.id.countdown_duration, 0L, "%s", false);
                views.setTextViewText(R.id.countdown_duration, context.getString(R.string.music_box_sleep));

                widgetIntent.setAction("pl.zenteno.android.musicbox.ACTION_START_TIMER");
            }


            configIntent = PendingIntent.getBroadcast(context, 0,
                    widgetIntent, AppUtils.pendingIntentFlags(0));

            views.setOnClickPendingIntent(R.id.music_box_counter_sleep, configIntent);

            // The icon mirrors WIDGET_IS_PLAYING, while the tap itself always sends a play/pause
            // media button event, not a state-specific command.
            if (isPlaying) {

                views.setImageViewResource(R.id.btn_pause_play, R.drawable.ic_pause_white_24dp);
            } else {
                views.setImageViewResource(R.id.btn_pause_play, R.drawable.ic_play_arrow_white_24px);
            }

            configIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(context,
                    PlaybackStateCompat.ACTION_PLAY_PAUSE);


            views.setOnClickPendingIntent(R.id.btn_pause_play, configIntent);

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
