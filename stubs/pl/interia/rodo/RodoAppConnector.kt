// Stand-in for the Interia RODO consent SDK: asks for consent with RodoConsentActivity until it is given, then remembers it.
package pl.interia.rodo

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Pair
import androidx.activity.result.ActivityResultLauncher
import pl.interia.rodo.a.RodoConfig
import pl.interia.rodo.dynamic.KeywordsData

object RodoAppConnector {
    enum class RodoClient { ZENTENO }

    internal const val KEY_CONSENT = "consent"

    internal lateinit var config: RodoConfig
    private lateinit var application: Application

    var boardAppReady = false
        private set

    fun init(application: Application, config: RodoConfig) {
        this.application = application
        this.config = config
    }

    fun dynamicBoardAppReadiness(ready: Boolean) {
        boardAppReady = ready
    }

    internal fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences("rodo", Context.MODE_PRIVATE)

    private fun hasConsent(context: Context) = preferences(context).getBoolean(KEY_CONSENT, false)

    fun getDFPKeyword(): Pair<String, String> =
        Pair("rodo_consent", if (hasConsent(application)) "1" else "0")

    fun getKeywordsData(): KeywordsData =
        KeywordsData("sld", config.client.name.lowercase(), "dom", config.context.packageName)

    fun startRodoActivityForResult(activity: Activity, launcher: ActivityResultLauncher<Intent>): Boolean {
        if (hasConsent(activity)) {
            return false
        }
        launcher.launch(Intent(activity, RodoConsentActivity::class.java))
        return true
    }

    fun startRodoSettingsScreenActivity(activity: Activity) {
        activity.startActivity(Intent(activity, RodoConsentActivity::class.java))
    }
}
