/*
 * Holds the AppModule2 given to setModule and, after passing it to BuilderChecks.requireSet,
 * builds an AppComponentImpl from it with a null second argument.
 */
package pl.zenteno.android.musicbox;

public final class ComponentBuilder {
    public AppModule2 module;

    public final ComponentBuilder setModule(AppModule2 module) {
        this.module = module;
        return this;
    }

    public ComponentBuilder(ComponentBuilderMarker marker) {
    }

    public final AppComponent build() {
        BuilderChecks.requireSet(this.module, AppModule2.class);
        return new AppComponentImpl(this.module, null);
    }
}
