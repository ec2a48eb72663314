/*
 * Runs a countdown in a foreground service. A start intent sets remainingSeconds and schedules
 * tickRunnable on a Handler. Each tick broadcasts the remaining seconds and, once per second,
 * decrements the count. When the count reaches zero, the countdown stops, ACTION_COUNT_DOWN_STOP
 * is broadcast and the service stops itself. onCreate puts the service in the foreground with a
 * minimum-priority notification that opens MainActivity, and removing the task also stops the
 * service.
 */
package pl.zenteno.android.musicbox.player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import pl.zenteno.android.musicbox.AppUtils;
import pl.zenteno.android.musicbox.DiaryRepository;
import pl.zenteno.android.musicbox.Logger;
import pl.zenteno.android.musicbox.R;
import pl.zenteno.android.musicbox.root.App;
import pl.zenteno.android.musicbox.ui.main.MainActivity;

public class TimerService extends Service {

    public static final String TAG = Logger.tagFor("TimerService");
    public Handler handler;
    public Runnable tickRunnable;
    public long remainingSeconds;
    /**
     * Read by stopSelfIfIdle and onDestroy; startCountdownTimer sets it and stopCountdownTimer
     * clears it.
     */
    public boolean isCountingDown = false;

    public DiaryRepository diaryRepository;

    private static final String EXTRA_TIMER_TIME_SEC = "EXTRA_TIMER_TIME_SEC";
    private static final String ACTION_TIMER_VALUE = "ACTION_TIMER_VALUE";
    private static final String ACTION_COUNT_DOWN_START = "pl.android.zenteno.musicbox.ACTION_COUNT_DOWN_START";
    private static final String ACTION_COUNT_DOWN_STOP = "pl.android.zenteno.musicbox.ACTION_COUNT_DOWN_STOP";

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate " + this.toString());
        App.fromContext(this).getComponent().injectTimerService(this);

        startForegroundNotification();
        handler = new Handler();
        // Trace for 2 seconds: the first tick goes 2 to 1 and broadcasts 1, the tick after one
        // second goes to 0 and broadcasts 0, and the next tick stops the timer and broadcasts 0
        // again after the stop broadcast.
        tickRunnable = new Runnable() {
            public void run() {
                if (remainingSeconds == 0) {
                    stopCountdownTimer();
                } else {
                    remainingSeconds--;
                    handler.postDelayed(this, 1000L);
                }
                sendBroadcastTimerValue();
            }
        };
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy " + this.toString());
        if (isCountingDown) {
            stopCountdownTimer();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            Logger.debug(TAG, "onStartCommand " + this.toString() + " action " + action);
            // contains accepts the full action name and also any substring of it.
            if (ACTION_COUNT_DOWN_START.contains(action)) {
                // A missing extra yields 0, so the first tick stops the timer at once.
                long timerSeconds = intent.getLongExtra(EXTRA_TIMER_TIME_SEC, 0);
                startCountdownTimer(timerSeconds);
            } else if (ACTION_COUNT_DOWN_STOP.contains(action)) {
                stopCountdownTimer();
            }
        }
        // The service is not recreated after the system kills it, so an interrupted countdown is
        // not resumed.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }

    public void startCountdownTimer(long seconds) {
        Logger.debug(TAG, "startCountdownTimer: " + seconds);
        this.remainingSeconds = seconds;
        // Clears any pending tick so a restart does not leave two tick chains running.
        handler.removeCallbacks(tickRunnable);
        isCountingDown = true;
        handler.postDelayed(tickRunnable, 0);
    }

    /**
     * Also called by a stop intent when nothing is counting; it still broadcasts the stop and
     * stops the service.
     */
    public void stopCountdownTimer() {
        Logger.debug(TAG, "stopCountdownTimer");
        isCountingDown = false;
        handler.removeCallbacks(tickRunnable);
        sendStopBroadcast();
        stopSelfIfIdle();
    }

    public final void startForegroundNotification() {

        createNotificationChannel(this);
        // Android requires a nonzero id for startForeground.
        short notificationId = 10;

        // On Android O+, packages should create a channel or else the notification won't be displayed
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_TIMER_ID)
                .setShowWhen(false)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryBurgundy))
                .setSmallIcon(R.drawable.ic_notification_24px)
                .setContentIntent(createContentIntent())
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setContentText(getString(R.string.notification_content_service_in_foreground, getString(R.string.app_name)));

        startForeground(notificationId, builder.build());
    }

    private void sendBroadcastTimerValue() {
        Intent broadcastIntent = new Intent(ACTION_TIMER_VALUE);
        broadcastIntent.putExtra(EXTRA_TIMER_TIME_SEC, remainingSeconds);
        sendBroadcast(broadcastIntent);
    }

    public final void sendStopBroadcast() {
        sendBroadcast(new Intent(ACTION_COUNT_DOWN_STOP));
    }

    public final void stopSelfIfIdle() {
        if (!isCountingDown) {
            stopSelf();
        }
    }

    private static final String CHANNEL_TIMER_ID = "pl.zenteno.android.musicBox.timer";

    public static void createNotificationChannel(Context context) {

        int importance = NotificationManager.IMPORTANCE_MIN;
        CharSequence name;

        // Channels exist only from Android O; on older versions the builder ignores the channel
        // id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(CHANNEL_TIMER_ID);
            // An existing channel is left as it is.
            if (notificationChannel == null) {
                // The user-visible name of the channel.
                name = context.getString(R.string.notification_chanel_timer_title);

                notificationChannel = new NotificationChannel(CHANNEL_TIMER_ID, name, importance);

                notificationChannel.enableVibration(false);

                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }


    public final PendingIntent createContentIntent() {
        Intent openUI = new Intent(this, MainActivity.class);
        // SINGLE_TOP reuses MainActivity when it is already at the top instead of stacking a new
        // instance.
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(this, 502, openUI, AppUtils.pendingIntentFlags(PendingIntent.FLAG_CANCEL_CURRENT));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start intents.
        return null;
    }
}
