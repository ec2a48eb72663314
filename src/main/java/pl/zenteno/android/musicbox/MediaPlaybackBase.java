/*
 * Declares the operations a single-item player must offer: load an item from its metadata, play,
 * pause, stop, seek, set the volume, and report what it holds and whether it plays.
 */
package pl.zenteno.android.musicbox;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;

/**
 * The player that MusicPlayerService drives: one item at a time, reporting through a
 * PlaybackCallback.
 */
public abstract class MediaPlaybackBase {

    /**
     * The context is not kept here; subclasses keep it if they need it.
     */
    public MediaPlaybackBase(Context context) {
    }

    public abstract MediaMetadataCompat getMetadata();

    public abstract boolean isPlaying();

    public abstract void pause();

    public abstract void play();

    public abstract void stop();

    public abstract void playFromMedia(MediaMetadataCompat metadata);

    public abstract void seekTo(long position);

    public abstract void setVolume(float volume);
}
