/*
 * Supplies the default SharedPreferences, the same file PreferenceManager returns to every caller
 * for that context.
 */
package pl.zenteno.android.musicbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DataModule {
    public SharedPreferences provideSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
