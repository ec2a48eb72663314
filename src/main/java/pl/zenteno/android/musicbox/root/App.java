/*
 * Serves as the process-wide application object. onCreate builds the dependency component, then
 * starts crash reporting, logging, analytics, consent, and the IWA and RodoAppConnector libraries.
 * The IwaTracker methods pass page views, events and app state straight to IWA.INSTANCE, so they
 * depend on the IWA.INSTANCE.init call made in onCreate. Other classes reach this object through
 * fromActivity or fromContext, and getComponent returns null until onCreate has run.
 */
package pl.zenteno.android.musicbox.root;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.Pair;

import androidx.multidex.MultiDexApplication;

import java.util.List;

import pl.interia.iwamobilesdk.IWA;
import pl.interia.rodo.RodoAppConnector;
import pl.zenteno.android.musicbox.AnalyticsInitializer;
import pl.zenteno.android.musicbox.AppComponent;
import pl.zenteno.android.musicbox.AppInitializer;
import pl.zenteno.android.musicbox.AppModule;
import pl.zenteno.android.musicbox.ConsentManager;
import pl.zenteno.android.musicbox.CrashReporter;
import pl.zenteno.android.musicbox.IwaTracker;
import pl.zenteno.android.musicbox.LogConfig;
import pl.zenteno.android.musicbox.Logger;
import pl.zenteno.android.musicbox.R;

public class App extends MultiDexApplication implements IwaTracker {

    private AppComponent appComponent;

    /**
     * The cast throws ClassCastException if the activity's application object is not an App.
     */
    public static App fromActivity(Activity activity) {
        return (App) activity.getApplication();
    }

    /**
     * It reads getApplicationContext instead of casting the argument, so an Activity or Service
     * context also works.
     */
    public static App fromContext(Context context) {
        return (App) context.getApplicationContext();
    }

    @Override
    public void setAppStateValue(int val) {
        IWA.INSTANCE.appState.c(val);
    }

    @Override
    public void endPageView() {
        IWA.INSTANCE.onEndPageView(0, 0, 0, false);
    }

    public AppComponent getComponent() {
        return appComponent;
    }

    @Override
    public void setAppStateCode(int code) {
        IWA.INSTANCE.appState.b(code);
    }

    @Override
    public void trackEvent(String pages, String objects, String actions, List<Pair<String, String>> arg) {
        IWA.INSTANCE.onEvent(arg, pages, objects, actions);
    }

    @Override
    public void trackSimpleEvent(String pages, String objects, String actions) {
        IWA.INSTANCE.onEvent(pages, objects, actions);
    }

    @Override
    public void trackPageView() {
        // Each call reports the same constant page name, with every other argument null or false.
        IWA.INSTANCE.onPageView("USYPIANIE_DZIECI_rodo", null, null, null, null, null, false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The component is built before the initializers below, so getComponent is non-null for
        // any of them that calls it. Only AppModule is supplied; the builder creates the other
        // modules.
        appComponent = DaggerAppComponent.builder()
                .setAppModule(new AppModule(this)).build();
        AppInitializer.init(getApplicationContext());
        CrashReporter.Companion.init(this);
        LogConfig.Companion.setEnabled(true);
        AnalyticsInitializer.Companion.init(this);
        ConsentManager.Companion.getInstance(this).setEnabled(true);

        // Forwards only INFO-level messages to logcat
        Logger.addListener(new Logger.LogListener() {
            @Override
            public void log(int priority, String tag, String message, Throwable t) {
                // This listener drops messages of every other priority, including WARN and ERROR.
                if (priority == Log.INFO) {
                    Log.i("USYPIANIE_DZIECI", message, t);
                }
            }
        });
        IWA.INSTANCE.init(getApplicationContext(), "USYPIANIE_DZIECI");

        RodoAppConnector.INSTANCE.init(this, new pl.interia.rodo.a.a_2()
                .g(this)
                .e(R.color.colorPrimaryBurgundy)
                .d(RodoAppConnector.RodoClient.ZENTENO)
                .c());
        RodoAppConnector.INSTANCE.dynamicBoardAppReadiness(false);
    }
}
