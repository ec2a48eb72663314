// Stand-in for the maker's install tracker: logs the install event once and remembers it in the "mobinst" preferences.
package pl.zenteno.android.mobinst;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class MobinstTracker {

    private MobinstTracker() {
    }

    public static void doTrackEvent(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("mobinst", Context.MODE_PRIVATE);
        if (!preferences.getBoolean("install_tracked", false)) {
            Log.i("MobinstTracker", "install " + context.getPackageName());
            preferences.edit().putBoolean("install_tracked", true).apply();
        }
    }
}
