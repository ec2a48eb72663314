/*
 * Checks under Robolectric what App.onCreate sets up and how the app's tracking and logging calls
 * come out. Getting the application from RuntimeEnvironment has already run onCreate, so each test
 * only reads the results: log entries through ShadowLog, flags on the analytics, consent and
 * RodoAppConnector objects, and the strings IWA records in its calls list.
 */
package pl.zenteno.android.musicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pl.interia.iwamobilesdk.IWA;
import pl.interia.rodo.RodoAppConnector;
import pl.zenteno.android.musicbox.root.App;

@RunWith(RobolectricTestRunner.class)
public class AppStartUpTest {

    /**
     * True when any entry logged under the tag has exactly this priority and contains the text;
     * other tags and priorities are ignored.
     */
    private static boolean logged(String tag, int priority, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.type == priority && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void onCreateRunsEveryStartUpHookAndSdkInit() {
        App app = (App) RuntimeEnvironment.getApplication();

        assertTrue(logged("AppInitializer", Log.INFO, app.getPackageName()));
        // The crash handler logs through Logger, which LogConfig switched on.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // The handler installed at start-up must turn the exception's message into an error entry
        // under its own tag.
        assertTrue(logged("CrashReporter", Log.ERROR, "boom"));
        assertTrue(FirebaseAnalytics.getInstance(app).collectionEnabled);
        assertTrue(ConsentManager.Companion.getInstance(app).isEnabled());
        // IWA must have recorded the init call with this argument.
        assertTrue(IWA.INSTANCE.calls.contains("init USYPIANIE_DZIECI"));
        assertEquals("zenteno", RodoAppConnector.INSTANCE.getKeywordsData().b());
        assertFalse(RodoAppConnector.INSTANCE.getBoardAppReady());
    }

    @Test
    public void iwaTrackerMethodsReachIwaWithTheirArguments() {
        App app = (App) RuntimeEnvironment.getApplication();

        app.setAppStateValue(5);
        app.setAppStateCode(3);
        app.trackEvent("p", "o", "a", Collections.singletonList(new Pair<>("k", "v")));
        app.trackSimpleEvent("p", "o", "a");
        app.trackPageView();
        app.endPageView();

        // The list is copied before slicing, and only the last six entries are compared, because
        // calls made earlier, such as onCreate's init, may come first.
        List<String> calls = new ArrayList<>(IWA.INSTANCE.calls);
        // The expected strings match the six calls above one to one and in order: setAppStateValue
        // reaches appState.c and setAppStateCode reaches appState.b.
        assertEquals(Arrays.asList("appState.c 5", "appState.b 3", "onEvent p o a [Pair{k v}]", "onEvent p o a",
                        "onPageView USYPIANIE_DZIECI_rodo [null, null, null, null, null] false",
                        "onEndPageView 0 0 0 false"),
                calls.subList(calls.size() - 6, calls.size()));
    }

    @Test
    public void loggerHandsInfoToAppListenerAndNothingWhenOff() {
        RuntimeEnvironment.getApplication();

        // This is logged with tag T, but the assertion below looks for it under a different, fixed
        // tag.
        Logger.info("T", "hello");
        // Debug text must not appear as an info entry.
        Logger.debug("T", "quiet");
        LogConfig.Companion.setEnabled(false);
        Logger.info("T", "off");
        // Logging is switched back on before the assertions, so a failing assertion cannot leave
        // it off for later tests.
        LogConfig.Companion.setEnabled(true);

        assertTrue(logged("USYPIANIE_DZIECI", Log.INFO, "hello"));
        assertFalse(logged("USYPIANIE_DZIECI", Log.INFO, "quiet"));
        assertFalse(logged("USYPIANIE_DZIECI", Log.INFO, "off"));
    }
}
