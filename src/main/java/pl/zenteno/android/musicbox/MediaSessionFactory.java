/*
 * Supplies an IdentityScope for injection. Each get asks the provider for a MusicRepository and
 * hands it to PlayerModule.provideIdentityScope, so nothing is cached here.
 */
package pl.zenteno.android.musicbox;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaSessionFactory implements Factory<IdentityScope> {
    private final PlayerModule module;
    private final Provider<MusicRepository> repositoryProvider;

    private MediaSessionFactory(PlayerModule module, Provider<MusicRepository> repositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public IdentityScope get() {
        return module.provideIdentityScope(repositoryProvider.get());
    }

    /**
     * This is the only way to build the factory, since the constructor is private.
     */
    public static MediaSessionFactory create(PlayerModule module, Provider<MusicRepository> repositoryProvider) {
        return new MediaSessionFactory(module, repositoryProvider);
    }
}
