/*
 * Every getInstance call wraps the same private preferences file, so separate instances share one
 * stored flag.
 */
package pl.zenteno.android.musicbox

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps whether consent management is on in the "consent" preferences.
 */
class ConsentManager private constructor(private val preferences: SharedPreferences) {
    /**
     * The flag is false until first set; apply updates memory at once and writes to disk later.
     */
    var isEnabled: Boolean
        get() = preferences.getBoolean(KEY_ENABLED, false)
        set(value) = preferences.edit().putBoolean(KEY_ENABLED, value).apply()

    companion object {
        private const val KEY_ENABLED = "enabled"

        fun getInstance(context: Context): ConsentManager =
            ConsentManager(context.getSharedPreferences("consent", Context.MODE_PRIVATE))
    }
}
