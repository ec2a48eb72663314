/*
 * Supplies a MusicLibrary for injection. Each get asks both providers, one for the
 * PlayerRepository and one for the Context, and passes them to RxModule.provideMusicLibrary. That
 * method builds a new MusicLibrary over the repository's song store, and nothing is cached here.
 */
package pl.zenteno.android.musicbox;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.zenteno.android.musicbox.player.MusicLibrary;

public final class MusicPlayerServiceFactory implements Factory<MusicLibrary> {
    private final RxModule module;
    private final Provider<PlayerRepository> repositoryProvider;
    private final Provider<Context> contextProvider;

    private MusicPlayerServiceFactory(RxModule module, Provider<PlayerRepository> repositoryProvider, Provider<Context> contextProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public MusicLibrary get() {
        return module.provideMusicLibrary(repositoryProvider.get(), contextProvider.get());
    }

    /**
     * This is the static creation point; the constructor is private.
     */
    public static MusicPlayerServiceFactory create(RxModule module, Provider<PlayerRepository> repositoryProvider, Provider<Context> contextProvider) {
        return new MusicPlayerServiceFactory(module, repositoryProvider, contextProvider);
    }
}
