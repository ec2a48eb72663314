/*
 * Builds the storage chain step by step: an AudioFocusManager from a Context, the song store over
 * it, a MusicRepository around the store, and an IdentityScope from that repository. Every method
 * returns a new object on each call.
 */
package pl.zenteno.android.musicbox;

import android.content.Context;

public class PlayerModule {
    public AudioFocusManager provideDatabase(Context context) {
        return new AudioFocusManager(context);
    }

    public MusicPlayerController provideMusicPlayerController(AudioFocusManager database) {
        return new MusicPlayerController(database);
    }

    public MusicRepository provideMusicRepository(MusicPlayerController store) {
        return new MusicRepository(store);
    }

    public IdentityScope provideIdentityScope(MusicRepository repository) {
        return new IdentityScope(repository);
    }
}
