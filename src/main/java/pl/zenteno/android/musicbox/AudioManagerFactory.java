/*
 * A Dagger factory for the database helper. Each get asks the provider for a Context and passes it
 * to PlayerModule.provideDatabase, so whether calls share one helper depends on that module.
 */
package pl.zenteno.android.musicbox;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioManagerFactory implements Factory<AudioFocusManager> {
    private final PlayerModule module;
    private final Provider<Context> contextProvider;

    private AudioManagerFactory(PlayerModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public AudioFocusManager get() {
        return module.provideDatabase(contextProvider.get());
    }

    public static AudioManagerFactory create(PlayerModule module, Provider<Context> contextProvider) {
        return new AudioManagerFactory(module, contextProvider);
    }
}
