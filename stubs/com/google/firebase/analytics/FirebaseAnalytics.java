// Stand-in for Firebase Analytics: while collection is enabled it records the last event and screen it is given and logs them.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    /**
     * Starts false, so nothing is recorded until setAnalyticsCollectionEnabled(true); Firebase
     * collects by default.
     */
    public volatile boolean collectionEnabled;
    public volatile String lastEvent;
    public volatile String currentScreen;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            lastEvent = name;
            Log.i("FirebaseAnalytics", "event " + name + " " + params);
        }
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        if (collectionEnabled) {
            currentScreen = screenName;
            Log.i("FirebaseAnalytics", "screen " + screenName + " in " + activity.getLocalClassName());
        }
    }
}
