/*
 * Takes the song store from MusicRepository once, so everything built from this scope shares that
 * instance.
 */
package pl.zenteno.android.musicbox;

/**
 * Hands the song store on to PlayerRepository, and its database to DiaryRepository.
 */
public class IdentityScope {
    public final MusicPlayerController store;

    public IdentityScope(MusicRepository repository) {
        this.store = repository.store;
    }
}
