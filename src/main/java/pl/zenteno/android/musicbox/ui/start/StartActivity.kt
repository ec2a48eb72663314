/*
 * Starts the app by asking RodoAppConnector to show a consent screen through a result launcher.
 * When none is needed or the screen returns RESULT_OK, MainActivity opens and this activity
 * finishes; any other result only finishes it.
 */
package pl.zenteno.android.musicbox.ui.start

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import pl.interia.rodo.RodoAppConnector
import pl.zenteno.android.musicbox.BaseActivity
import pl.zenteno.android.musicbox.ui.main.MainActivity

class StartActivity : BaseActivity() {

    /**
     * Registered as a property initializer, since AndroidX requires result launchers to be
     * registered before the activity is started.
     */
    val launcher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult()) { result ->
            handleActivityResult(result)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returns false when no consent screen has to be shown
        val showRODO = RodoAppConnector.startRodoActivityForResult(this, launcher)

        if (!showRODO) {
            launchMainAndFinish()
        }
    }

    fun onRodoAccepted() {
        launchMainAndFinish()
    }

    private fun handleActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            onRodoAccepted()
        } else {
            finish()
        }
    }

    fun launchMainAndFinish() {
        val intent = Intent(applicationContext, MainActivity::class.java)
        startActivity(intent)
        // Finishing removes this screen from the back stack, so pressing back in MainActivity does
        // not return here.
        finish()
    }
}
