/*
 * Supplies a MusicPlayerController for injection. Each get asks the provider for the
 * AudioFocusManager and passes it to PlayerModule.provideMusicPlayerController, which builds a new
 * controller, so calls share nothing through this factory.
 */
package pl.zenteno.android.musicbox;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MusicPlayerFactory implements Factory<MusicPlayerController> {
    private final PlayerModule module;
    private final Provider<AudioFocusManager> databaseProvider;

    private MusicPlayerFactory(PlayerModule module, Provider<AudioFocusManager> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public MusicPlayerController get() {
        return module.provideMusicPlayerController(databaseProvider.get());
    }

    public static MusicPlayerFactory create(PlayerModule module, Provider<AudioFocusManager> databaseProvider) {
        return new MusicPlayerFactory(module, databaseProvider);
    }
}
