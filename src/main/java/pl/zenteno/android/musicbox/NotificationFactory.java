/*
 * Supplies a MusicRepository for injection. Each get fetches the song store from its provider and
 * hands it to PlayerModule.provideMusicRepository, which wraps the store in a new MusicRepository.
 * The factory can only be built through create.
 */
package pl.zenteno.android.musicbox;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationFactory implements Factory<MusicRepository> {
    private final PlayerModule module;
    private final Provider<MusicPlayerController> storeProvider;

    private NotificationFactory(PlayerModule module, Provider<MusicPlayerController> storeProvider) {
        this.module = module;
        this.storeProvider = storeProvider;
    }

    @Override
    public MusicRepository get() {
        return module.provideMusicRepository(storeProvider.get());
    }

    public static NotificationFactory create(PlayerModule module, Provider<MusicPlayerController> storeProvider) {
        return new NotificationFactory(module, storeProvider);
    }
}
