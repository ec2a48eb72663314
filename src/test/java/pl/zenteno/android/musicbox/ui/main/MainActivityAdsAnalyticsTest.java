/*
 * Checks MainActivity's ad and analytics calls under Robolectric. The banner request and the
 * interstitial request must both carry the consent keyword from RodoAppConnector and
 * struktura=gms. Choosing the porady tab must log the porady_klik event and the porady screen.
 * Before each test a MusicPlayerService is created and its binder registered for bindService, so
 * the activity can bind to the player.
 */
package pl.zenteno.android.musicbox.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.media.MediaBrowserServiceCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.interia.rodo.RodoAppConnector;
import pl.zenteno.android.musicbox.R;
import pl.zenteno.android.musicbox.player.MusicPlayerService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityAdsAnalyticsTest {

    @Before
    public void bindPlayerService() {
        Application app = RuntimeEnvironment.getApplication();
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class).create().get();
        // onBind is given the media-browser action because MediaBrowserServiceCompat returns a
        // binder only for SERVICE_INTERFACE.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayerService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
    }

    private static void assertTargeting(Bundle targeting) {
        // The expected value comes from the same connector the activity reads, so the check holds
        // whether consent is stored ("1") or not ("0").
        Pair<String, String> keyword = RodoAppConnector.INSTANCE.getDFPKeyword();
        assertEquals(keyword.second, targeting.getString(keyword.first));
        assertEquals("gms", targeting.getString("struktura"));
    }

    @Test
    public void bannerAndInterstitialRequestsCarryConsentKeywordAndStructure() {
        // Reset because lastShown is static and could still hold an ad shown by another test.
        InterstitialAd.lastShown = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AdManagerAdView banner = activity.findViewById(R.id.adViewAdmob);
        assertTargeting(banner.getRequest().getCustomTargeting());
        activity.showInterstitialAfterDelay(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTargeting(InterstitialAd.lastShown.getRequest().getCustomTargeting());
    }

    @Test
    public void navigationLogsEventAndScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.bottomNavigationView.setSelectedItemId(R.id.action_porady);
        shadowOf(Looper.getMainLooper()).idle();

        // getInstance keeps one shared instance, so this reads what the activity logged; its
        // fields change only while collection is enabled.
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        assertEquals("porady_klik", analytics.lastEvent);
        assertEquals("porady", analytics.currentScreen);
    }
}
