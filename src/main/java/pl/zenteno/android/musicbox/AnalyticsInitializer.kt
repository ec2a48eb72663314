/*
 * Turns on Firebase Analytics collection for the app, through the shared instance for the given
 * context.
 */
package pl.zenteno.android.musicbox

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsInitializer {
    companion object {
        fun init(context: Context) {
            FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true)
        }
    }
}
