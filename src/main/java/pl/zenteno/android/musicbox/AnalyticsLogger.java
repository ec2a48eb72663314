/*
 * Static wrappers that send the app's own event and screen types to Firebase Analytics, each under
 * its Firebase name and with no parameters.
 */
package pl.zenteno.android.musicbox;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

import pl.zenteno.android.musicbox.analytics.FirebaseSceen;
import pl.zenteno.android.musicbox.analytics.TrackingEvent;

public final class AnalyticsLogger {

    private AnalyticsLogger() {
    }

    public static void logEvent(FirebaseAnalytics analytics, TrackingEvent event) {
        analytics.logEvent(event.getFirebaseEvent(), null);
    }

    public static void logScreen(FirebaseAnalytics analytics, Activity activity, FirebaseSceen screen) {
        // The null screen-class override leaves the activity's own class name as the screen class.
        analytics.setCurrentScreen(activity, screen.getScreenName(), null);
    }
}
