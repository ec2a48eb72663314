/*
 * A Dagger factory whose get always returns AppModule's Context, which is the application object
 * the module was built with.
 */
package pl.zenteno.android.musicbox;

import android.content.Context;

import dagger.internal.Factory;

public final class ContextFactory implements Factory<Context> {
    private final AppModule module;

    private ContextFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        return module.provideContext();
    }

    public static ContextFactory create(AppModule module) {
        return new ContextFactory(module);
    }
}
