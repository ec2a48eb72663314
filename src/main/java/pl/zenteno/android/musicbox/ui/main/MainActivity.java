/*
 * Runs the app's main screen: a four-page ViewPager kept in step with a bottom navigation bar, an
 * ad area hidden on the diary page, and a three-step tutorial overlay drawn over the same layout.
 * onCreate picks the theme, binds the views and creates the MediaBrowserManager, then
 * setupStartScreen opens the tutorial or asks for storage permission before wiring ads, navigation
 * and the pager. A tap on a navigation item moves the pager, and onPageSelected then updates the
 * checked item, the banner and the screen logging. While the tutorial is shown, back closes it;
 * otherwise two presses within three seconds are needed to leave.
 */
package pl.zenteno.android.musicbox.ui.main;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import pl.interia.rodo.RodoAppConnector;
import pl.zenteno.android.mobinst.MobinstTracker;
import pl.zenteno.android.musicbox.R;
import pl.zenteno.android.musicbox.analytics.FirebaseSceen;
import pl.zenteno.android.musicbox.analytics.TrackingEvent;
import pl.zenteno.android.musicbox.MediaBrowserManager;
import pl.zenteno.android.musicbox.BottomNavigationStyler;
import pl.zenteno.android.musicbox.AnalyticsLogger;
import pl.zenteno.android.musicbox.MediaBrowserProvider;
import pl.zenteno.android.musicbox.ui.diary.DiaryFragment;
import pl.zenteno.android.musicbox.ui.musicBox.MusicBoxFragment;
import pl.zenteno.android.musicbox.ui.settings.SettingsFragment;
import pl.zenteno.android.musicbox.ui.tips.TipsFragment;

/**
 * Hosts four pages in a ViewPager driven by a bottom navigation bar, plus a three-step tutorial
 * overlay inside the same layout. It also owns the MediaBrowserManager that is handed out through
 * getMediaBrowserManager.
 */
public class MainActivity extends AdMainActivity implements MediaBrowserProvider, MusicBoxFragment.OnFragmentInteractionListener {
    /**
     * These fields are filled by ButterKnife.bind in onCreate through MainActivity_ViewBinding and
     * stay null until then; each id must exist in activity_main or binding throws.
     */
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.bottomBar)
    BottomNavigationView bottomNavigationView;
    @BindView(R.id.tutorial_layout)
    RelativeLayout tutorialMain;
    @BindView(R.id.tutorial_main_content_toolbar)
    RelativeLayout tutorialToolbar;
    @BindView(R.id.tutorial_main_content)
    RelativeLayout tutorialMainContent;
    @BindView(R.id.tutorial_main_content_view)
    View tutorialToolbarShadow;
    @BindView(R.id.tutorial_grey_background)
    View tutorialGreyViewToolbar;
    @BindView(R.id.tutorial_second_one_grey_background)
    View tutorialGreyViewImage;
    @BindView(R.id.tutorial_second_two_grey_background)
    View tutorialGreyViewList;
    @BindView(R.id.tutorial_second_three_grey_background)
    View tutorialGreyViewVolumeDuration;
    @BindView(R.id.tutorial_first_visible)
    LinearLayout tutorialFirstVisible;
    @BindView(R.id.tutorial_first_two_visible)
    RelativeLayout tutorialFirstVisibleTwo;
    @BindView(R.id.tutorial_second_visible)
    RelativeLayout tutorialSecondVisible;
    @BindView(R.id.tutorial_second_gone)
    RelativeLayout tutorialSecondGone;
    @BindView(R.id.tutorial_third_visible)
    RelativeLayout tutorialThirdVisible;
    /**
     * Container for the ad banner; passed to initAds and hidden only while page 1 is selected.
     */
    @BindView(R.id.ad_view_content)
    View adViews;
    /**
     * Menu item last checked by onPageSelected; null until the first page change, in which case
     * item 0 is treated as the checked one.
     */
    public MenuItem selectedMenuItem;
    public Toast backToast;
    /**
     * Time in milliseconds of the back press that last showed the exit toast; 0 means none yet, so
     * the first press always shows the toast.
     */
    public long lastBackPressTime = 0;
    public MediaBrowserManager mediaBrowserManager;
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Drawable shown behind the tutorial; burgundy by default and switched to blue in onCreate
     * together with the blue theme.
     */
    public int backgroundResId = R.drawable.background_sky_burgundy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it. A stored app_color_number of 0 selects blue; any other value, including the default
        // 1 when nothing is stored, keeps the default theme and the burgundy background.
        if (PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getInt("app_color_number", 1) == 0) {
            setTheme(R.style.AppTheme_Blue);
            backgroundResId = R.drawable.background_sky_blue;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding needs the layout already set, and every later method uses the bound fields.
        ButterKnife.bind(this);
        MobinstTracker.doTrackEvent(getApplicationContext());
        firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        // Hardware volume keys then adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Created before setupStartScreen builds the pager, so the fragments find it through
        // getMediaBrowserManager.
        mediaBrowserManager = new MediaBrowserManager(this);
        setupStartScreen();
    }

    @Override
    public void onResume() {
        super.onResume();
        RodoAppConnector.INSTANCE.dynamicBoardAppReadiness(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The manager's onStart and onStop are tied to this activity's visible lifetime.
        mediaBrowserManager.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mediaBrowserManager.onStop();
    }

    /**
     * On the first launch the tutorial opens and the storage request is skipped; on later launches
     * the permission is requested instead. Because showTutorial stores WAS_TUTORIAL_SHOWN at once,
     * the next launch takes the other branch even if the tutorial was closed early.
     */
    public final void setupStartScreen() {
        boolean wasTutorialShown = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("WAS_TUTORIAL_SHOWN", false);
        if (!wasTutorialShown) {
            showTutorial();
        } else {
            requestStoragePermission();
        }
        initAds(adViews);
        setupBottomNavigation();
        setupViewPager();
    }

    public final void requestStoragePermission() {
        // Runtime requests are made only from API 23 (M) through API 28; below M the permission is
        // granted at install, and from Q (API 29) on this branch is skipped. Request code 1
        // identifies the request in the permission result callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    public final void setupViewPager() {
        // FragmentPagerAdapter keeps created fragments in the fragment manager and reuses them, so
        // getItem runs only for pages not yet created.
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Unchecks the previous item; before any page change selectedMenuItem is null, so
                // the initially checked item 0 is cleared instead.
                if (selectedMenuItem != null) {
                    selectedMenuItem.setChecked(false);
                } else {
                    bottomNavigationView.getMenu().getItem(0).setChecked(false);
                }
                // The menu is indexed by page position, which relies on the menu's items being in
                // the same order as the pages in MainPagerAdapter.
                bottomNavigationView.getMenu().getItem(position).setChecked(true);
                selectedMenuItem = bottomNavigationView.getMenu().getItem(position);
                // Every page change, whether from a swipe or a tap, calls
                // showInterstitialAfterDelay with 800 as its delay.
                showInterstitialAfterDelay(800);
                // the diary page is shown without the ad banner
                if (position == 1) {
                    adViews.setVisibility(View.GONE);
                } else if(adViews.getVisibility()==View.GONE){
                    adViews.setVisibility(View.VISIBLE);
                }

                // The screen name is derived from the position, so FirebaseSceen's mapping must
                // follow the same page order.
                AnalyticsLogger.logScreen(firebaseAnalytics, MainActivity.this, FirebaseSceen.getScreenByPosition(position));
            }
        });
    }

    public final void setupBottomNavigation() {
        BottomNavigationStyler.style(bottomNavigationView);
        // Returning true from the listener lets the bar show the tapped item as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> MainActivity.this.onNavItemSelected(item));
    }


    /**
     * Maps each menu id to its page and logs a click event: music box to 0, diary to 1, tips to 2,
     * settings to 3. Any other id changes no page but still returns true.
     */
    private boolean onNavItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_pozytywka:
                // setCurrentItem fires onPageSelected only when the page actually changes, so
                // tapping the current item logs the click but schedules no interstitial and logs
                // no screen.
                viewPager.setCurrentItem(0);
                AnalyticsLogger.logEvent(firebaseAnalytics, TrackingEvent.CLICK_1);
                break;
            case R.id.action_porady:
                viewPager.setCurrentItem(2);
                AnalyticsLogger.logEvent(firebaseAnalytics, TrackingEvent.CLICK_17);
                break;
            case R.id.action_dziennik_senny:
                viewPager.setCurrentItem(1);
                AnalyticsLogger.logEvent(firebaseAnalytics, TrackingEvent.CLICK_2);
                break;
            case R.id.action_ustawienia:
                viewPager.setCurrentItem(3);
                AnalyticsLogger.logEvent(firebaseAnalytics, TrackingEvent.CLICK_3);
                break;
        }
        return true;
    }

    @Override
    public void onTutorialRequested() {
        showTutorial();
    }

    public final void showTutorial() {
        // The flag is stored before anything is shown, so the tutorial counts as seen even if the
        // user backs out at step 1.
        PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext())
                .edit().putBoolean("WAS_TUTORIAL_SHOWN", true)
                .apply();

        ((ImageView) findViewById(R.id.tutorial_background_image)).setImageResource(backgroundResId);
        // Grey overlays and tutorial containers become visible and the bottom bar is hidden with
        // INVISIBLE, keeping its space; the step-1 panels are shown.
        tutorialGreyViewToolbar.setVisibility(View.VISIBLE);
        tutorialGreyViewImage.setVisibility(View.VISIBLE);
        tutorialGreyViewList.setVisibility(View.VISIBLE);
        tutorialGreyViewVolumeDuration.setVisibility(View.VISIBLE);
        tutorialMain.setVisibility(View.VISIBLE);
        tutorialToolbar.setVisibility(View.VISIBLE);
        tutorialToolbarShadow.setVisibility(View.VISIBLE);
        tutorialMainContent.setVisibility(View.VISIBLE);
        bottomNavigationView.setVisibility(View.INVISIBLE);
        tutorialFirstVisible.setVisibility(View.VISIBLE);
        tutorialFirstVisibleTwo.setVisibility(View.VISIBLE);

        ImageView circleOne = findViewById(R.id.tutorial_circle_one);
        ImageView circleTwo = findViewById(R.id.tutorial_circle_two);
        ImageView circleThree = findViewById(R.id.tutorial_circle_three);
        // current tutorial step, shared by the return and next listeners
        int[] step = {1};
        TextView returnButton = findViewById(R.id.tutorial_return);
        TextView description = findViewById(R.id.tutorial_description);


        // Return goes back one step; at step 1 it does nothing, and its light-white text colour
        // marks that state.
        returnButton.setOnClickListener(view -> {

                    //return second -> first
                    if (step[0] == 2) {
                        circleOne.setImageDrawable(getResources().getDrawable(R.drawable.circle_white));
                        circleTwo.setImageDrawable(getResources().getDrawable(R.drawable.circle_grey));
                        step[0] = 1;
                        description.setText(getResources().getString(R.string.tutorial_first));
                        returnButton.setTextColor(getResources().getColor(R.color.tutorial_light_white));
                        tutorialFirstVisible.setVisibility(View.VISIBLE);
                        tutorialFirstVisibleTwo.setVisibility(View.VISIBLE);
                        tutorialSecondVisible.setVisibility(View.GONE);
                        tutorialSecondGone.setVisibility(View.VISIBLE);
                        tutorialThirdVisible.setVisibility(View.GONE);
                        //return third -> second
                    } else if (step[0] == 3) {
                        circleTwo.setImageDrawable(getResources().getDrawable(R.drawable.circle_white));
                        circleThree.setImageDrawable(getResources().getDrawable(R.drawable.circle_grey));
                        step[0] = 2;
                        description.setText(getResources().getString(R.string.tutorial_second));
                        tutorialFirstVisible.setVisibility(View.GONE);
                        tutorialFirstVisibleTwo.setVisibility(View.GONE);
                        tutorialSecondVisible.setVisibility(View.VISIBLE);
                        tutorialSecondGone.setVisibility(View.GONE);
                        tutorialThirdVisible.setVisibility(View.GONE);
                    }
                }
        );

        // Next forwards the same step array and views to advanceTutorialStep, so both buttons
        // always see the same step.
        findViewById(R.id.tutorial_next).setOnClickListener(view -> advanceTutorialStep(step, circleOne, circleTwo, description, returnButton, circleThree, view));
    }

    /**
     * Moves one step forward: 1 to 2, 2 to 3, and from 3 closes the overlay. Each step shows its
     * own panels: step 1 the two first-step panels plus tutorialSecondGone, step 2 only
     * tutorialSecondVisible, step 3 only tutorialThirdVisible.
     */
    private void advanceTutorialStep(int[] step,
                                     ImageView circleOne,
                                     ImageView circleTwo,
                                     TextView description,
                                     TextView returnButton,
                                     ImageView circleThree,
                                     View nextButton) {
        //next first -> second
        if (step[0] == 1) {
            circleOne.setImageDrawable(getResources().getDrawable(R.drawable.circle_grey));
            circleTwo.setImageDrawable(getResources().getDrawable(R.drawable.circle_white));
            // The return text turns white once there is a step to go back to.
            returnButton.setTextColor(getResources().getColor(R.color.white));
            step[0] = 2;
            description.setText(getResources().getString(R.string.tutorial_second));
            tutorialFirstVisible.setVisibility(View.GONE);
            tutorialFirstVisibleTwo.setVisibility(View.GONE);
            tutorialSecondVisible.setVisibility(View.VISIBLE);
            tutorialSecondGone.setVisibility(View.GONE);
            tutorialThirdVisible.setVisibility(View.GONE);
            //next second -> third
        } else if (step[0] == 2) {
            circleTwo.setImageDrawable(getResources().getDrawable(R.drawable.circle_grey));
            circleThree.setImageDrawable(getResources().getDrawable(R.drawable.circle_white));
            returnButton.setTextColor(getResources().getColor(R.color.white));
            step[0] = 3;
            description.setText(getResources().getString(R.string.tutorial_third));
            tutorialFirstVisible.setVisibility(View.GONE);
            tutorialFirstVisibleTwo.setVisibility(View.GONE);
            tutorialSecondVisible.setVisibility(View.GONE);
            tutorialSecondGone.setVisibility(View.GONE);
            tutorialThirdVisible.setVisibility(View.VISIBLE);
            //next after third: reset the views and close the tutorial
        } else {
            // Closing restores the step-1 look before hiding, so the overlay is right when shown
            // again; the containers are set INVISIBLE, the value onBackPressed tests to tell
            // whether the tutorial is open.
            description.setText(getResources().getString(R.string.tutorial_first));
            circleOne.setImageDrawable(getResources().getDrawable(R.drawable.circle_white));
            circleThree.setImageDrawable(getResources().getDrawable(R.drawable.circle_grey));
            returnButton.setTextColor(getResources().getColor(R.color.tutorial_light_white));
            tutorialGreyViewToolbar.setVisibility(View.INVISIBLE);
            tutorialGreyViewImage.setVisibility(View.INVISIBLE);
            tutorialGreyViewList.setVisibility(View.INVISIBLE);
            tutorialGreyViewVolumeDuration.setVisibility(View.INVISIBLE);
            tutorialMain.setVisibility(View.INVISIBLE);
            tutorialToolbar.setVisibility(View.INVISIBLE);
            tutorialToolbarShadow.setVisibility(View.INVISIBLE);
            tutorialMainContent.setVisibility(View.INVISIBLE);
            bottomNavigationView.setVisibility(View.VISIBLE);
            tutorialFirstVisible.setVisibility(View.VISIBLE);
            tutorialFirstVisibleTwo.setVisibility(View.VISIBLE);
            tutorialSecondVisible.setVisibility(View.GONE);
            tutorialSecondGone.setVisibility(View.VISIBLE);
            tutorialThirdVisible.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackPressed() {
        // INVISIBLE here means the tutorial is closed; showTutorial sets it to VISIBLE.
        if (tutorialMain.getVisibility() == View.INVISIBLE) {
            // Leaves only if the previous toast-showing press was at most 3000 ms ago. Example: a
            // press at 10,000 ms sees 0 < 7,000, shows the toast and stores 10,000; a press at
            // 12,000 sees 10,000 < 9,000 is false and exits; a press at 14,000 instead would show
            // the toast again.
            if (lastBackPressTime < System.currentTimeMillis() - 3000) {
                backToast = Toast.makeText(this, getResources().getString(R.string.double_tap_for_back), Toast.LENGTH_SHORT);
                backToast.show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // The pending toast is cancelled so it does not stay on screen after the exit.
                if (backToast != null)
                    backToast.cancel();
                super.onBackPressed();
            }
        } else {
            // While the tutorial is shown, back closes it with the same reset as the last Next,
            // also greying circle two, instead of leaving the activity.
            ImageView circleOne = findViewById(R.id.tutorial_circle_one);
            ImageView circleTwo = findViewById(R.id.tutorial_circle_two);
            ImageView circleThree = findViewById(R.id.tutorial_circle_three);
            TextView returnButton = findViewById(R.id.tutorial_return);
            TextView description = findViewById(R.id.tutorial_description);
            description.setText(getResources().getString(R.string.tutorial_first));
            circleOne.setImageDrawable(getResources().getDrawable(R.drawable.circle_white));
            circleTwo.setImageDrawable(getResources().getDrawable(R.drawable.circle_grey));
            circleThree.setImageDrawable(getResources().getDrawable(R.drawable.circle_grey));
            returnButton.setTextColor(getResources().getColor(R.color.tutorial_light_white));
            tutorialGreyViewToolbar.setVisibility(View.INVISIBLE);
            tutorialGreyViewImage.setVisibility(View.INVISIBLE);
            tutorialGreyViewList.setVisibility(View.INVISIBLE);
            tutorialGreyViewVolumeDuration.setVisibility(View.INVISIBLE);
            tutorialMain.setVisibility(View.INVISIBLE);
            tutorialToolbar.setVisibility(View.INVISIBLE);
            tutorialToolbarShadow.setVisibility(View.INVISIBLE);
            tutorialMainContent.setVisibility(View.INVISIBLE);
            bottomNavigationView.setVisibility(View.VISIBLE);
            tutorialFirstVisible.setVisibility(View.VISIBLE);
            tutorialFirstVisibleTwo.setVisibility(View.VISIBLE);
            tutorialSecondVisible.setVisibility(View.GONE);
            tutorialSecondGone.setVisibility(View.VISIBLE);
            tutorialThirdVisible.setVisibility(View.GONE);
        }

    }

    @Override
    public MediaBrowserManager getMediaBrowserManager() {
        return mediaBrowserManager;
    }

    /**
     * Builds the four pages; this position order is the one onNavItemSelected, the menu indices
     * and the screen logging rely on.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fragmentManager) {
            // Only the visible page is resumed; the others go no further than started.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return MusicBoxFragment.newInstance();
                case 1:
                    return DiaryFragment.newInstance();
                case 2:
                    return TipsFragment.newInstance();
                // Position 3 falls to the default branch; getCount keeps positions within 0 to 3.
                default:
                    return SettingsFragment.newInstance();
            }

        }

        @Override
        public int getCount() {
            // Must equal the number of menu items, because onPageSelected indexes the menu by page
            // position.
            return 4;
        }
    }
}
