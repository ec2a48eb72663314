/*
 * Supplies a DiaryRepository for injection. Each get fetches an IdentityScope from its provider
 * and passes it to ServiceModule.provideDiaryRepository, which builds a new DiaryRepository from
 * it; nothing is cached here.
 */
package pl.zenteno.android.musicbox;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaylistManagerFactory implements Factory<DiaryRepository> {
    private final ServiceModule module;
    private final Provider<IdentityScope> scopeProvider;

    private PlaylistManagerFactory(ServiceModule module, Provider<IdentityScope> scopeProvider) {
        this.module = module;
        this.scopeProvider = scopeProvider;
    }

    @Override
    public DiaryRepository get() {
        return module.provideDiaryRepository(scopeProvider.get());
    }

    public static PlaylistManagerFactory create(ServiceModule module, Provider<IdentityScope> scopeProvider) {
        return new PlaylistManagerFactory(module, scopeProvider);
    }
}
