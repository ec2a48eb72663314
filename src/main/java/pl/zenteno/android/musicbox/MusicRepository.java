/*
 * Keeps the song store given at construction in a final field, so it is never replaced.
 */
package pl.zenteno.android.musicbox;

/**
 * Hands the song store on to IdentityScope.
 */
public class MusicRepository {
    public final MusicPlayerController store;

    public MusicRepository(MusicPlayerController store) {
        this.store = store;
    }
}
