/*
 * Supplies a new ConsentStore on every call, for ConsentFactory.
 */
package pl.zenteno.android.musicbox;

public class MainModule {
    public ConsentStore provideConsentStore() {
        return new ConsentStore();
    }
}
