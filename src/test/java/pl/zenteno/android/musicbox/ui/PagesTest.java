/*
 * Robolectric tests for the diary, tips and settings pages of MainActivity. Before each test, the
 * player service's browser binder is registered so the activity's media browser can connect. Each
 * test calls page() to build a fresh MainActivity, move the pager to the wanted page and idle the
 * looper, and page() also keeps that activity in main for later checks of started intents. The
 * click and accept helpers idle the looper after each action, so results posted by handlers are
 * visible to the next assertion.
 */
package pl.zenteno.android.musicbox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.media.MediaBrowserServiceCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import pl.interia.rodo.RodoConsentActivity;
import pl.zenteno.android.musicbox.DiaryEntry;
import pl.zenteno.android.musicbox.DiaryRepository;
import pl.zenteno.android.musicbox.R;
import pl.zenteno.android.musicbox.player.MusicPlayerService;
import pl.zenteno.android.musicbox.root.App;
import pl.zenteno.android.musicbox.ui.main.MainActivity;
import pl.zenteno.android.musicbox.ui.settings.AboutActivity;
import pl.zenteno.android.musicbox.ui.tips.TipsMoreActivity;

/**
 * The diary, tips and settings pages of MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by page(), so it always refers to the activity built last.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayerService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
    }

    /**
     * Builds a new activity on every call, so each test calls it once and works with that one
     * instance.
     */
    private View page(int position) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(position);
        idle();
        // The content root contains the selected page's views, so the page's ids can be found from
        // it.
        return main.findViewById(android.R.id.content);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Presses the positive button of the dialog shown last, then idles.
     */
    private static void accept() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void diaryListsNewestFirstDeletesOneOrAll() {
        // The repository comes from the application's component.
        DiaryRepository diary = ((App) app).getComponent().getDiaryRepository();
        for (String title : new String[]{"Szum", "Kołysanka"}) {
            DiaryEntry entry = new DiaryEntry();
            // Each entry is one minute later than the one before: the first is stamped now and the
            // second now plus 60,000 ms, so Kołysanka is newest and listed first.
            entry.setTimestamp(System.currentTimeMillis() + diary.getAll().size() * 60_000L);
            // A duration of 90 is shown as 01:30.
            entry.setDuration(90);
            entry.setTitle(title);
            diary.insert(entry);
        }
        View page = page(1);
        RecyclerView list = page.findViewById(R.id.rv_diary);
        // Two entries give three items, one more than the entries.
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Kołysanka", text(first, R.id.diary_name));
        assertEquals("01:30", text(first, R.id.diary_duration));

        // A long press reveals the delete button on the row, and tapping it removes only that
        // entry.
        first.performLongClick();
        idle();
        View delete = list.getChildAt(0).findViewById(R.id.diary_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        click(delete);
        assertEquals(1, diary.getAll().size());
        assertEquals("Szum", diary.getAll().get(0).getTitle());

        // Delete-all asks for confirmation. Once accepted, the repository and the list are empty
        // and the empty view shows.
        click(page.findViewById(R.id.diary_delete_all));
        accept();
        assertEquals(0, diary.getAll().size());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.empty_view).getVisibility());
        // With nothing left, delete-all shows a toast instead.
        click(page.findViewById(R.id.diary_delete_all));
        assertEquals(app.getString(R.string.history_no_elements_to_delete), ShadowToast.getTextOfLatestToast());

        // The empty view's ad view holds a request while the diary page is shown. Moving to page 3
        // must leave it with none.
        AdManagerAdView ad = page.findViewById(R.id.adViewEmpty);
        assertNotNull(ad.getRequest());
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        idle();
        assertNull(ad.getRequest());
    }

    @Test
    public void tipOpensItsDetailsAndNoExtrasFinishes() {
        RecyclerView list = page(2).findViewById(R.id.rv_tips);
        // There are four tips. The second one opens TipsMoreActivity with extras, and that
        // activity shows the same title, a description and the tips_2 image.
        assertEquals(4, list.getAdapter().getItemCount());
        click(list.getChildAt(1));
        Intent intent = shadowOf(main).getNextStartedActivity();
        TipsMoreActivity tip = Robolectric.buildActivity(TipsMoreActivity.class, intent).setup().get();
        assertEquals(text(list.getChildAt(1), R.id.tips_title), text(tip.findViewById(android.R.id.content), R.id.tips_title));
        assertTrue(text(tip.findViewById(android.R.id.content), R.id.tips_description).length() > 0);
        ImageView image = tip.findViewById(R.id.image_tips);
        assertEquals(R.drawable.tips_2, shadowOf(image.getDrawable()).getCreatedFromResId());

        // Built without extras, TipsMoreActivity finishes at once.
        assertTrue(Robolectric.buildActivity(TipsMoreActivity.class).setup().get().isFinishing());
    }

    @Test
    public void colourPickerRestartsInBlueTheme() {
        // Picking blue and accepting stores 0 under app_color_number. The read's default is 1, so
        // 0 proves the value was written. The activity then finishes and starts MainActivity
        // again.
        click(page(3).findViewById(R.id.settings_item_change_color));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.blue_radio_button));
        accept();
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("app_color_number", 1));
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        // The restarted activity must resolve colorPrimary to the blue colour.
        Activity blue = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        TypedValue primary = new TypedValue();
        blue.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(app.getColor(R.color.colorPrimaryBlue), primary.data);
    }

    @Test
    public void aboutOpensPrivacySettingsAndRateFallsBackToWebPage() {
        View settings = page(3);
        // The last child of the about fragment's root view opens the consent activity.
        click(settings.findViewById(R.id.settings_item_info));
        Intent about = shadowOf(main).getNextStartedActivity();
        Activity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        ViewGroup fragment = (ViewGroup) ((ViewGroup) aboutActivity.findViewById(R.id.fragmentContainer)).getChildAt(0);
        click(fragment.getChildAt(fragment.getChildCount() - 1));
        assertEquals(RodoConsentActivity.class.getName(),
                shadowOf(aboutActivity).getNextStartedActivity().getComponent().getClassName());

        // Rating first starts an intent with the market scheme.
        click(settings.findViewById(R.id.settings_item_rate));
        assertEquals("market", shadowOf(main).getNextStartedActivity().getData().getScheme());

        // From here on, the shadow refuses intents that no activity resolves, so the market intent
        // fails. Only the web intent, which has a registered resolver, can start.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        click(settings.findViewById(R.id.settings_item_rate));
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }
}
