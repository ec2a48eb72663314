/*
 * Supplies a PlayerRepository for injection. Each get fetches an IdentityScope from its provider
 * and passes it to ServiceModule.providePlayerRepository, which builds a new repository holding
 * that scope's song store.
 */
package pl.zenteno.android.musicbox;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerServiceFactory implements Factory<PlayerRepository> {
    private final ServiceModule module;
    private final Provider<IdentityScope> scopeProvider;

    private PlayerServiceFactory(ServiceModule module, Provider<IdentityScope> scopeProvider) {
        this.module = module;
        this.scopeProvider = scopeProvider;
    }

    @Override
    public PlayerRepository get() {
        return module.providePlayerRepository(scopeProvider.get());
    }

    public static PlayerServiceFactory create(ServiceModule module, Provider<IdentityScope> scopeProvider) {
        return new PlayerServiceFactory(module, scopeProvider);
    }
}
