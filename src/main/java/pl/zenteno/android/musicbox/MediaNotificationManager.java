/*
 * The constructor prepares four reusable actions and, on O and later, a low-importance channel.
 * buildNotification picks play or pause from the state and builds a media-style notification tied
 * to the session token. release cancels whatever is shown under NOTIFICATION_ID.
 */
package pl.zenteno.android.musicbox;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media.session.MediaButtonReceiver;

import pl.zenteno.android.musicbox.player.MusicPlayerService;
import pl.zenteno.android.musicbox.ui.main.MainActivity;

/**
 * Builds the player's media notification. Its buttons send media button events to the session
 * through MediaButtonReceiver.
 */
public class MediaNotificationManager {

    /**
     * The id the service shows the notification under.
     */
    public static final int NOTIFICATION_ID = 412;
    /**
     * The constructor never recreates an existing channel, so its name and importance stay as
     * first set on a device.
     */
    private static final String CHANNEL_PLAYER_ID = "pl.zenteno.android.musicBox.player";

    private final MusicPlayerService service;
    private final NotificationManager notificationManager;
    private final NotificationCompat.Action playAction;
    private final NotificationCompat.Action pauseAction;
    private final NotificationCompat.Action previousAction;
    private final NotificationCompat.Action nextAction;

    public MediaNotificationManager(MusicPlayerService service) {
        this.service = service;
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // One intent serves both play and pause, because ACTION_PLAY_PAUSE lets the session choose
        // from its own state.
        PendingIntent playPauseIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(service,
                PlaybackStateCompat.ACTION_PLAY_PAUSE);
        playAction = new NotificationCompat.Action(R.drawable.ic_play_arrow_white_24px,
                service.getString(R.string.notification_action_play), playPauseIntent);
        pauseAction = new NotificationCompat.Action(R.drawable.ic_pause_white_24dp,
                service.getString(R.string.notification_action_pause), playPauseIntent);
        previousAction = new NotificationCompat.Action(android.R.drawable.ic_media_previous,
                service.getString(R.string.notification_action_previous),
                MediaButtonReceiver.buildMediaButtonPendingIntent(service,
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));
        nextAction = new NotificationCompat.Action(android.R.drawable.ic_media_next,
                service.getString(R.string.notification_action_next),
                MediaButtonReceiver.buildMediaButtonPendingIntent(service,
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT));
        // Channels exist only from O onward; an existing one is kept as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && notificationManager.getNotificationChannel(CHANNEL_PLAYER_ID) == null) {
            // IMPORTANCE_LOW posts the notification without sound.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_PLAYER_ID,
                    service.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    public void release() {
        // Only removes the shown notification; the channel and the actions stay usable for later
        // builds.
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Shows the track's title and artist, with previous, play or pause (by the state) and next.
     */
    public Notification buildNotification(MediaMetadataCompat metadata, PlaybackStateCompat state,
                                          MediaSessionCompat.Token token) {
        // Any state other than playing, such as paused or buffering, shows the play button.
        boolean isPlaying = state.getState() == PlaybackStateCompat.STATE_PLAYING;
        MediaDescriptionCompat description = metadata.getDescription();
        // Compact view indices 0, 1 and 2 are previous, play or pause, and next, in the order
        // added below, so all three stay visible. Public visibility shows full content on the lock
        // screen, and tapping the body opens MainActivity.
        return new NotificationCompat.Builder(service, CHANNEL_PLAYER_ID)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(token)
                        .setShowActionsInCompactView(0, 1, 2))
                .setColor(ContextCompat.getColor(service, R.color.colorPrimaryBurgundy))
                .setSmallIcon(R.drawable.ic_notification_24px)
                .setContentIntent(createContentIntent())
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setShowWhen(false)
                .addAction(previousAction)
                .addAction(isPlaying ? pauseAction : playAction)
                .addAction(nextAction)
                .build();
    }

    private PendingIntent createContentIntent() {
        Intent openUI = new Intent(service, MainActivity.class);
        // SINGLE_TOP reuses MainActivity when it is already on top instead of stacking a second
        // copy.
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT replaces any earlier intent with the same request code, and
        // pendingIntentFlags adds FLAG_IMMUTABLE where the platform has it.
        return PendingIntent.getActivity(service, 501, openUI,
                AppUtils.pendingIntentFlags(PendingIntent.FLAG_CANCEL_CURRENT));
    }
}
