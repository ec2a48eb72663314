/*
 * Supplies SharedPreferences for injection. Each get fetches a Context from its provider and
 * passes it to DataModule.provideSharedPreferences, returning the result without keeping it. The
 * constructor is private, so the factory is built only through create.
 */
package pl.zenteno.android.musicbox;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
    private final DataModule module;
    private final Provider<Context> contextProvider;

    private SharedPreferencesFactory(DataModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public SharedPreferences get() {
        return module.provideSharedPreferences(contextProvider.get());
    }

    public static SharedPreferencesFactory create(DataModule module, Provider<Context> contextProvider) {
        return new SharedPreferencesFactory(module, contextProvider);
    }
}
