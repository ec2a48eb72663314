/*
 * A Dagger factory for ConsentStore. Each get calls MainModule.provideConsentStore, which returns
 * a new instance, so nothing is cached.
 */
package pl.zenteno.android.musicbox;

import dagger.internal.Factory;

public final class ConsentFactory implements Factory<ConsentStore> {
    private final MainModule module;

    private ConsentFactory(MainModule module) {
        this.module = module;
    }

    @Override
    public ConsentStore get() {
        return module.provideConsentStore();
    }

    public static ConsentFactory create(MainModule module) {
        return new ConsentFactory(module);
    }
}
