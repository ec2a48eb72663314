/*
 * Builds a new PlayerRepository or DiaryRepository from an IdentityScope on every call.
 */
package pl.zenteno.android.musicbox;

public class ServiceModule {
    public PlayerRepository providePlayerRepository(IdentityScope scope) {
        return new PlayerRepository(scope);
    }

    public DiaryRepository provideDiaryRepository(IdentityScope scope) {
        return new DiaryRepository(scope);
    }
}
