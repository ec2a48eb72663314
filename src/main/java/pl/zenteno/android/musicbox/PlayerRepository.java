/*
 * Reads the song store out of the given IdentityScope once, at construction, and keeps it.
 */
package pl.zenteno.android.musicbox;

/**
 * Hands the song store on to MusicLibrary.
 */
public class PlayerRepository {
    public final MusicPlayerController store;

    public PlayerRepository(IdentityScope scope) {
        this.store = scope.store;
    }
}
