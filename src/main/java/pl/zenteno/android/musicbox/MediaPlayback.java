/*
 * Plays one audio item at a time through a lazily created MediaPlayer and reports each state
 * change to a callback. playFromMedia stores the metadata and hands its source string to
 * playFromUri, which resumes when the same id is still loaded and otherwise releases the player,
 * builds a new one and prepares it synchronously before starting. Every state change goes through
 * setPlaybackState, which records the state, mirrors the playing flag and title into default
 * shared preferences, refreshes the widget and publishes a PlaybackStateCompat whose position
 * prefers a seek made while not playing.
 */
package pl.zenteno.android.musicbox;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

public final class MediaPlayback extends MediaPlaybackBase {
    public static final String TAG = Logger.tagFor("MediaPlayback");
    public final Context context;
    public PlaybackCallback callback;
    public MediaPlayer mediaPlayer;
    public MediaMetadataCompat metadata;
    /**
     * Set whenever the state becomes stopped, so the next playFromUri rebuilds the player even for
     * the same id, since stop() has released it.
     */
    public boolean stopPending;
    /**
     * Id last loaded into the player; null until the first playFromUri.
     */
    public String mediaId = null;
    public int state;
    /**
     * Target of a seek made while not playing, or -1; it is reported instead of the player's
     * position until a playing state clears it.
     */
    public int seekPosition = -1;

    public MediaPlayback(Context context, PlaybackCallback callback) {
        super(context);
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    private void onCompletion(MediaPlayer mp) {
        // Completion keeps the player and marks it paused rather than stopped, so stopPending
        // stays unset and a repeat of the same id reaches play() instead of a rebuild.
        setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
        this.callback.onPlaybackCompleted();
    }

    @Override
    public MediaMetadataCompat getMetadata() {
        return this.metadata;
    }

    @Override
    public boolean isPlaying() {
        return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }

    @Override
    public void pause() {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    @Override
    public void play() {
        if (this.mediaPlayer != null && !this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.start();
            setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
        }
    }

    @Override
    public void stop() {
        // The state is published before release, so the reported position still comes from the
        // live player unless a seek position is pending.
        setPlaybackState(PlaybackStateCompat.STATE_STOPPED);
        releasePlayer();
    }

    @Override
    public void playFromMedia(MediaMetadataCompat metadata) {
        Logger.debug(TAG, "playFromMedia mediaId = " + metadata.getDescription().getMediaId());
        this.metadata = metadata;
        playFromUri(metadata.getString("METADATA_MUSIC_SOURCE"));
    }

    @Override
    public void seekTo(long position) {
        if (this.mediaPlayer != null) {
            // While not playing, the target is stored so setPlaybackState reports it; e.g.
            // seekTo(5000) while paused publishes position 5000 until the next playing state.
            if (!isPlaying()) {
                this.seekPosition = (int) position;
            }
            this.mediaPlayer.seekTo((int) position);
            // Republishes the unchanged state so the callback sees the new position.
            setPlaybackState(this.state);
        }
    }

    @Override
    public void setVolume(float volume) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setVolume(volume, volume);
        }
    }

    // Action bitmask allowed in the current playback state.
    public final long getAvailableActions() {
        // Trace: STATE_STOPPED gives 3126, STATE_PAUSED 3125, STATE_PLAYING 3379, and any other
        // state, including the initial default 0, gives 3639.
        return this.state != PlaybackStateCompat.STATE_STOPPED ? this.state != PlaybackStateCompat.STATE_PAUSED
                ? this.state != PlaybackStateCompat.STATE_PLAYING ? 3639L : 3379L : 3125L : 3126L;
    }

    public final void createPlayer() {
        // A new player is made only when none is held, so releasePlayer must run first to replace
        // one; its completion listener forwards to onCompletion.
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public final void onCompletion(MediaPlayer player) {
                    MediaPlayback.this.onCompletion(player);
                }
            });
        }
    }

    public final void playFromUri(String mediaId) {
        // Example: with "42" loaded and paused, a call with "42" just resumes; after stop() the
        // pending flag forces a full reload even for "42".
        boolean mediaHasChanged = this.mediaId == null || !mediaId.equals(this.mediaId);
        if (this.stopPending) {
            mediaHasChanged = true;
            this.stopPending = false;
        }
        if (!mediaHasChanged) {
            if (!isPlaying()) {
                play();
                return;
            }
            return;
        }
        // Release must come before createPlayer, which does nothing while an old player is still
        // referenced.
        releasePlayer();
        this.mediaId = mediaId;
        createPlayer();
        try {
            // The id is first read as a MediaStore audio row id; a non-numeric id makes parseLong
            // throw and falls through to the asset path below.
            Uri mediaUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(mediaId));
            this.mediaPlayer.setDataSource(this.context, mediaUri);
        } catch (Exception ex) {
            Logger.error(TAG, "Failed to play from media id: " + this.mediaId, ex);
            try {
                // The fallback opens the same id as an asset file; if that fails too, the error is
                // rethrown unchecked to the caller.
                AssetFileDescriptor afd = this.context.getAssets().openFd(this.mediaId);
                this.mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The player keeps its own copy of the descriptor.
                afd.close();
            } catch (Exception error) {
                throw new RuntimeException("Failed to open file: " + this.mediaId, error);
            }
        }
        try {
            // prepare() runs synchronously, and a failure reaches the caller of playFromMedia as a
            // RuntimeException.
            this.mediaPlayer.prepare();
        } catch (Exception ex2) {
            throw new RuntimeException("Failed to play media from: " + this.mediaId, ex2);
        }
        play();
    }

    public final void releasePlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    public final void setPlaybackState(int state) {
        long pos;
        this.state = state;
        // Any stop, from stop() or elsewhere, makes the next playFromUri reload.
        if (state == PlaybackStateCompat.STATE_STOPPED) {
            this.stopPending = true;
        }
        // A pending seek position wins over the player's position and is cleared only once a
        // playing state is published, so repeated paused updates keep reporting it.
        if (this.seekPosition >= 0) {
            pos = this.seekPosition;
            if (this.state == PlaybackStateCompat.STATE_PLAYING) {
                this.seekPosition = -1;
            }
        } else {
            // With no player, e.g. after release, position 0 is reported.
            pos = this.mediaPlayer == null ? 0L : this.mediaPlayer.getCurrentPosition();
        }
        // The widget reads the playing flag and the title, or the no_audio string when no metadata
        // has been set; apply() writes asynchronously.
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putBoolean("pl.zenteno.android.musicbox.WIDGET_IS_PLAYING", this.state == PlaybackStateCompat.STATE_PLAYING).putString("pl.zenteno.android.musicbox.WIDGET_AUDIO_TITLE", getMetadata() != null ? getMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE) : this.context.getString(R.string.no_audio)).apply();
        AppUtils.refreshWidget(this.context);
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
        builder.setActions(getAvailableActions());
        // Playback speed is always reported as 1.0, stamped with the current elapsed-realtime
        // clock.
        builder.setState(this.state, pos, 1.0f, SystemClock.elapsedRealtime());
        this.callback.onPlaybackStateChanged(builder.build());
    }
}
