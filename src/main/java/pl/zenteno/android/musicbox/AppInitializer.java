/*
 * Writes one info log line naming the app's package and does nothing else.
 */
package pl.zenteno.android.musicbox;

import android.content.Context;
import android.util.Log;

public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Context context) {
        Log.i("AppInitializer", "init " + context.getPackageName());
    }
}
