/*
 * Shows the about screen. onCreate applies the saved color theme, sets up a toolbar with an up
 * arrow, and puts in a fragment from AboutUsConnector. That fragment is built from the app name,
 * fixed version values, a description string, and keyword values read from RodoAppConnector. The
 * up arrow behaves like back. As an AboutUsPrivacyListener, the activity answers onPrivacyClick by
 * opening the Rodo settings screen.
 */
package pl.zenteno.android.musicbox.ui.settings

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.MenuItem
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import pl.interia.rodo.RodoAppConnector
import pl.interia.rodo.dynamic.KeywordsData
import pl.zenteno.android.aboutUs.connector.AboutUsConnector
import pl.zenteno.android.aboutUs.connector.AboutUsOptions
import pl.zenteno.android.aboutUs.connector.CompanyKeywords
import pl.zenteno.android.aboutUs.utils.AboutUsPrivacyListener
import pl.zenteno.android.musicbox.BaseActivity
import pl.zenteno.android.musicbox.R

class AboutActivity : BaseActivity(), AboutUsPrivacyListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // Color number 0 picks the blue theme, and a missing value counts as 1. setTheme must run
        // before super.onCreate and setContentView, or the inflated views would not use the theme.
        if (preferences.getInt("app_color_number", 1) == 0) {
            setTheme(R.style.AppTheme_Blue)
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        setupToolbar()

        val name: String = getString(R.string.app_name)
        // The version name and code are literals passed to the about fragment, not values read
        // from the installed package.
        val versionName: String = "1.2.1"
        val versionCode: Int = 21010201
        val isAuthor = false
        val additionalDescription: String = getString(R.string.content_about_app)
        val additionalDescriptionBottom: String = ""

        val options: AboutUsOptions =
                AboutUsOptions(
                        name, versionName, versionCode, true, isAuthor, additionalDescription, additionalDescriptionBottom
                )

        // replace runs on every onCreate, so after a configuration change a new about fragment
        // takes the container's place.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, AboutUsConnector.getFragment(options, getCompanyKeywords()))
                .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // This is the up arrow enabled in setupToolbar. It triggers back navigation, and the item
        // is still passed on to the superclass.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrivacyClick() {
        RodoAppConnector.startRodoSettingsScreenActivity(this)
    }

    /**
     * Passes the four KeywordsData values to CompanyKeywords in the order a(), b(), c(), d().
     */
    private fun getCompanyKeywords(): CompanyKeywords {
        val keywordsData: KeywordsData = RodoAppConnector.getKeywordsData()
        val sldKey: String = keywordsData.a()
        val sldValue: String = keywordsData.b()
        val domKey: String = keywordsData.c()
        val domValue: String = keywordsData.d()

        return CompanyKeywords(sldKey, sldValue, domKey, domValue)
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val actionBar: ActionBar? = supportActionBar
        // With no action bar set, this stays null and no up arrow is shown.
        if (actionBar !== null) {
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
    }
}
