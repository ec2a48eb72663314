/*
 * Robolectric tests for the start screen's consent gate, the main activity's bottom navigation and
 * ads, and its tutorial overlay and back handling. Before each test, the player service's browser
 * binder is registered for binding, so MainActivity's media browser can connect. The consent test
 * launches StartActivity three times in one application and depends on consent surviving from one
 * launch to the next. The tap helper clicks a view and then drains the main looper, so that work
 * posted by click handlers has run before anything is asserted.
 */
package pl.zenteno.android.musicbox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media.MediaBrowserServiceCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import pl.interia.rodo.RodoConsentActivity;
import pl.zenteno.android.musicbox.R;
import pl.zenteno.android.musicbox.player.MusicPlayerService;
import pl.zenteno.android.musicbox.ui.main.MainActivity;
import pl.zenteno.android.musicbox.ui.start.StartActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The player service bound as the system would bind it for the activity's media browser. */
    @Before
    public void bindPlayerService() {
        // A real MusicPlayerService is created, and the binder it returns for the browser
        // interface is registered under its component, so a bindService call for that component in
        // the test gets this binder.
        Application app = RuntimeEnvironment.getApplication();
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayerService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
    }

    @Test
    public void startAsksForConsentUntilGiven() {
        // No consent has been recorded yet, so the first launch must open the consent activity.
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent consent = shadowOf(first).getNextStartedActivity();
        assertEquals(RodoConsentActivity.class.getName(), consent.getComponent().getClassName());
        // A cancelled result must finish the start screen without opening MainActivity, and it
        // must record nothing, because the second launch asks again.
        shadowOf(first).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());

        StartActivity second = Robolectric.buildActivity(StartActivity.class).setup().get();
        consent = shadowOf(second).getNextStartedActivity();
        // The consent activity is built from the same intent. Clicking the first child of its
        // content root must set RESULT_OK.
        Activity rodo = Robolectric.buildActivity(RodoConsentActivity.class, consent).setup().get();
        ((ViewGroup) rodo.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(rodo).getResultCode());
        // The result is handed back by hand, since the two separately built activities are not
        // linked to each other.
        shadowOf(second).receiveResult(consent, Activity.RESULT_OK, null);
        assertStartsMain(second);

        // Consent given on the second launch persists in the application, so the third launch goes
        // straight to MainActivity without asking.
        StartActivity third = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertStartsMain(third);
    }

    /**
     * Asserts that the next activity started is MainActivity and that the start screen is
     * finishing.
     */
    private static void assertStartsMain(Activity start) {
        assertEquals(MainActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void bottomNavigationMovesPagerAndBannerAndShowsInterstitialOnce() {
        // The static field is cleared first, so a show from an earlier test cannot satisfy the
        // check below.
        InterstitialAd.lastShown = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        BottomNavigationView bar = activity.findViewById(R.id.bottomBar);
        View banner = activity.findViewById(R.id.ad_view_content);
        assertEquals(4, pager.getAdapter().getCount());

        tap(activity, R.id.action_dziennik_senny);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(bar.getMenu().getItem(1).isChecked());
        assertEquals(View.GONE, banner.getVisibility());
        // Advancing the clock by one second runs tasks delayed by up to that long, and the
        // interstitial must have been shown by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(InterstitialAd.lastShown);

        // After the reset, a second change of page, here to page 3, must show no interstitial, and
        // the banner must be visible again.
        InterstitialAd.lastShown = null;
        tap(activity, R.id.action_ustawienia);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(bar.getMenu().getItem(3).isChecked());
        assertEquals(View.VISIBLE, banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(InterstitialAd.lastShown);
    }

    /**
     * Idling after the click runs whatever the click posted, such as the page change and the check
     * of the menu item.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tutorialStepsAndBackClosesIt() {
        // No tutorial flag is preset in this test, so the overlay starts visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tutorial = activity.findViewById(R.id.tutorial_layout);
        TextView description = activity.findViewById(R.id.tutorial_description);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        tap(activity, R.id.tutorial_next);
        assertEquals(activity.getString(R.string.tutorial_second), description.getText().toString());
        // The tutorial has three texts. Return steps back one text, and Next on the third text
        // hides the overlay.
        tap(activity, R.id.tutorial_next);
        assertEquals(activity.getString(R.string.tutorial_third), description.getText().toString());
        tap(activity, R.id.tutorial_return);
        assertEquals(activity.getString(R.string.tutorial_second), description.getText().toString());
        tap(activity, R.id.tutorial_next);
        tap(activity, R.id.tutorial_next);
        assertEquals(View.INVISIBLE, tutorial.getVisibility());

        // The music box tutorial button reopens the overlay. Back then closes the overlay instead
        // of finishing the activity.
        tap(activity, R.id.music_box_tutorial);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, tutorial.getVisibility());
        assertFalse(activity.isFinishing());

        // A new instance keeps the tutorial hidden, because finishing it was remembered.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.INVISIBLE, again.findViewById(R.id.tutorial_layout).getVisibility());
        // With no overlay open, the first Back only shows the double_tap_for_back toast, and a
        // second Back finishes the activity.
        again.onBackPressed();
        assertEquals(again.getString(R.string.double_tap_for_back), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
