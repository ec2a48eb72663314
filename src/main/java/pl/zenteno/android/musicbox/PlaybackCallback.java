/*
 * Base class for listeners that the player calls with each new playback state; subclasses supply
 * the state handler and the skip.
 */
package pl.zenteno.android.musicbox;

import android.support.v4.media.session.PlaybackStateCompat;

/**
 * Receives the player's state changes and the end of a track.
 */
public abstract class PlaybackCallback {

    public abstract void onPlaybackStateChanged(PlaybackStateCompat state);

    public abstract void onSkipToNext();

    /**
     * A finished track goes on to the next one through the queue and its repeat mode.
     */
    public void onPlaybackCompleted() {
        // Overriding onSkipToNext therefore also changes what happens after a track finishes.
        onSkipToNext();
    }
}
