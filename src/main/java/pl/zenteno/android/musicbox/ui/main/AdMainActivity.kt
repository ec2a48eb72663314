/*
 * Base activity that loads a banner ad and an interstitial ad. Both ads use the same targeting:
 * the keyword pair from RodoAppConnector, plus "struktura" set to "hms" or "gms". Subclasses call
 * initAds with the view that holds the banner. initAds records a MobinstTracker event and then
 * starts both loads. The lifecycle overrides pause, resume and destroy the banner. The
 * interstitial arrives in its own field after an asynchronous load, and showInterstitialAfterDelay
 * shows it at most once, guarded by a persisted flag.
 */
package pl.zenteno.android.musicbox.ui.main

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Pair
import android.view.View
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import pl.interia.rodo.RodoAppConnector
import pl.zenteno.android.mobinst.MobinstTracker
import pl.zenteno.android.musicbox.BaseActivity
import pl.zenteno.android.musicbox.MobileServices
import pl.zenteno.android.musicbox.R

open class AdMainActivity : BaseActivity() {
    /**
     * This is null until a load succeeds, and a failed load sets it back to null. While it is
     * null, showInterstitialAfterDelay does nothing.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * loadBannerAd sets this field. Until then the safe calls in the lifecycle overrides skip it.
     */
    private var adView: AdManagerAdView? = null

    /**
     * Read from RodoAppConnector on first access, then reused for every ad request this activity
     * instance builds.
     */
    val rodoKeywordPair: Pair<String, String> by lazy {
        RodoAppConnector.getDFPKeyword()
    }

    /**
     * The banner is looked up inside adViews, so the view passed in must already contain the
     * banner layout.
     */
    fun initAds(adViews: View) {
        MobinstTracker.doTrackEvent(applicationContext)
        loadBannerAd(adViews)
        loadInterstitialAd()
    }

    override fun onDestroy() {
        adView?.destroy()
        super.onDestroy()
    }

    /**
     * The banner pauses before super.onPause, and onResume resumes it after super.onResume, so the
     * two mirror each other.
     */
    override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }

    fun loadBannerAd(view: View) {
        // "struktura" is "hms" when MobileServices reports HMS as available, and "gms" otherwise.
        val rodoRequest: AdManagerAdRequest = AdManagerAdRequest.Builder()
            .addCustomTargeting(rodoKeywordPair.first, rodoKeywordPair.second)
            .addCustomTargeting("struktura", if (MobileServices.isHmsAvailable()) "hms" else "gms")
            .build()

        // If the layout lacks this view, adView stays null and no banner loads.
        adView = view.findViewById<AdManagerAdView>(R.id.adViewAdmob)
        adView?.loadAd(rodoRequest)
    }

    fun loadInterstitialAd() {
        // Built the same way as the banner request, so both ads carry the same targeting.
        val rodoRequest: AdManagerAdRequest = AdManagerAdRequest.Builder()
            .addCustomTargeting(rodoKeywordPair.first, rodoKeywordPair.second)
            .addCustomTargeting("struktura", if (MobileServices.isHmsAvailable()) "hms" else "gms")
            .build()

        // The load is asynchronous. This method returns before either callback runs, so a
        // showInterstitialAfterDelay call made right away still sees the old field value.
        InterstitialAd.load(this, getString(R.string.dfp_interstitial_unit_id), rodoRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitial: InterstitialAd) {
                super.onAdLoaded(interstitial)
                interstitialAd = interstitial
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                // Clearing the field on failure means a later show request is skipped instead of
                // reusing an earlier ad.
                interstitialAd = null
            }
        })
    }

    // Shows the interstitial only once; the flag is persisted in the "ad" preferences.
    fun showInterstitialAfterDelay(delayMillis: Long) {
        val sharedPreferences: SharedPreferences = getSharedPreferences(
                "ad",
                Context.MODE_PRIVATE
        )
        // Defaults to false, so on a fresh install the first call can show the ad.
        val isShowed: Boolean = sharedPreferences.getBoolean("PREF_IS_SHOWED_AD", false)

        // If no ad has loaded yet, the flag stays false, so a later call can still show one.
        if (interstitialAd != null && !isShowed) {
            // The delay is in milliseconds. The flag is written when the show is posted, so
            // later calls never schedule another one.
            Handler(Looper.getMainLooper()).postDelayed({ interstitialAd!!.show(this) }, delayMillis)
            sharedPreferences.edit().putBoolean("PREF_IS_SHOWED_AD", true).apply()
        }
    }
}
