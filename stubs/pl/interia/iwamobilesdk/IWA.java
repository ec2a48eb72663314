// Stand-in for the IWA mobile analytics SDK (page views, events, app state): records each call in calls and the log.
package pl.interia.iwamobilesdk;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class IWA {

    public static final IWA INSTANCE = new IWA();

    public final AppState appState = new AppState();
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private IWA() {
    }

    public void init(Context context, String appName) {
        record("init " + appName);
    }

    public void onEvent(List<Pair<String, String>> params, String pages, String objects, String actions) {
        record("onEvent " + pages + " " + objects + " " + actions + " " + params);
    }

    public void onEvent(String pages, String objects, String actions) {
        record("onEvent " + pages + " " + objects + " " + actions);
    }

    public void onPageView(String page, String a, String b, String c, String d, String e, boolean flag) {
        record("onPageView " + page + " " + Arrays.asList(a, b, c, d, e) + " " + flag);
    }

    public void onEndPageView(int a, int b, int c, boolean flag) {
        record("onEndPageView " + a + " " + b + " " + c + " " + flag);
    }

    private void record(String call) {
        calls.add(call);
        Log.i("IWA", call);
    }

    public final class AppState {
        public void b(int code) {
            record("appState.b " + code);
        }

        public void c(int value) {
            record("appState.c " + value);
        }
    }
}
