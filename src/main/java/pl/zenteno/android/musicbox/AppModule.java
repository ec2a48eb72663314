/*
 * Holds the application object and gives it to the graph as its Context, through ContextFactory.
 */
package pl.zenteno.android.musicbox;

import android.content.Context;

import pl.zenteno.android.musicbox.root.App;

public class AppModule {
    private final App app;

    public AppModule(App app) {
        this.app = app;
    }

    public Context provideContext() {
        return app;
    }
}
