/*
 * A tracker contract covering app state, the start and end of page views, and events named by
 * page, object and action, with optional key-value pairs.
 */
package pl.zenteno.android.musicbox;

import android.util.Pair;

import java.util.List;

public interface IwaTracker {
    void setAppStateValue(int val);

    void setAppStateCode(int code);

    void trackEvent(String pages, String objects, String actions, List<Pair<String, String>> arg);

    void trackSimpleEvent(String pages, String objects, String actions);

    void trackPageView();

    void endPageView();
}
