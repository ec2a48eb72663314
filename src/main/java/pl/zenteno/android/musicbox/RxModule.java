/*
 * Builds a new MusicLibrary from the song store that the PlayerRepository holds and from the given
 * Context.
 */
package pl.zenteno.android.musicbox;

import android.content.Context;

import pl.zenteno.android.musicbox.player.MusicLibrary;

public class RxModule {
    public MusicLibrary provideMusicLibrary(PlayerRepository repository, Context context) {
        return new MusicLibrary(repository.store, context);
    }
}
