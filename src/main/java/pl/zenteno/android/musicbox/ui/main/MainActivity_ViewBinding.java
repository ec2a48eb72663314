package pl.zenteno.android.musicbox.ui.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import pl.zenteno.android.musicbox.R;
import pl.zenteno.android.musicbox.ViewBinder;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  /**
   * Assigns every bound field in one pass. Typed lookups are used for the fields declared as
   * specific widgets, and plain lookups for those declared as View.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.viewPager = ViewBinder.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.bottomNavigationView = ViewBinder.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.tutorialMain = ViewBinder.findRequiredViewAsType(source, R.id.tutorial_layout, "field 'tutorialMain'", RelativeLayout.class);
    target.tutorialToolbar = ViewBinder.findRequiredViewAsType(source, R.id.tutorial_main_content_toolbar, "field 'tutorialToolbar'", RelativeLayout.class);
    target.tutorialMainContent = ViewBinder.findRequiredViewAsType(source, R.id.tutorial_main_content, "field 'tutorialMainContent'", RelativeLayout.class);
    target.tutorialToolbarShadow = ViewBinder.findRequiredView(source, R.id.tutorial_main_content_view, "field 'tutorialToolbarShadow'");
    target.tutorialGreyViewToolbar = ViewBinder.findRequiredView(source, R.id.tutorial_grey_background, "field 'tutorialGreyViewToolbar'");
    target.tutorialGreyViewImage = ViewBinder.findRequiredView(source, R.id.tutorial_second_one_grey_background, "field 'tutorialGreyViewImage'");
    target.tutorialGreyViewList = ViewBinder.findRequiredView(source, R.id.tutorial_second_two_grey_background, "field 'tutorialGreyViewList'");
    target.tutorialGreyViewVolumeDuration = ViewBinder.findRequiredView(source, R.id.tutorial_second_three_grey_background, "field 'tutorialGreyViewVolumeDuration'");
    target.tutorialFirstVisible = ViewBinder.findRequiredViewAsType(source, R.id.tutorial_first_visible, "field 'tutorialFirstVisible'", LinearLayout.class);
    target.tutorialFirstVisibleTwo = ViewBinder.findRequiredViewAsType(source, R.id.tutorial_first_two_visible, "field 'tutorialFirstVisibleTwo'", RelativeLayout.class);
    target.tutorialSecondVisible = ViewBinder.findRequiredViewAsType(source, R.id.tutorial_second_visible, "field 'tutorialSecondVisible'", RelativeLayout.class);
    target.tutorialSecondGone = ViewBinder.findRequiredViewAsType(source, R.id.tutorial_second_gone, "field 'tutorialSecondGone'", RelativeLayout.class);
    target.tutorialThirdVisible = ViewBinder.findRequiredViewAsType(source, R.id.tutorial_third_visible, "field 'tutorialThirdVisible'", RelativeLayout.class);
    target.adViews = ViewBinder.findRequiredView(source, R.id.ad_view_content, "field 'adViews'");
  }

  /**
   * May be called only once; a second call throws IllegalStateException. Afterwards every bound
   * field is null, so any later use of those views fails.
   */
  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call hits the check above instead of running again.
    this.target = null;

    target.viewPager = null;
    target.bottomNavigationView = null;
    target.tutorialMain = null;
    target.tutorialToolbar = null;
    target.tutorialMainContent = null;
    target.tutorialToolbarShadow = null;
    target.tutorialGreyViewToolbar = null;
    target.tutorialGreyViewImage = null;
    target.tutorialGreyViewList = null;
    target.tutorialGreyViewVolumeDuration = null;
    target.tutorialFirstVisible = null;
    target.tutorialFirstVisibleTwo = null;
    target.tutorialSecondVisible = null;
    target.tutorialSecondGone = null;
    target.tutorialThirdVisible = null;
    target.adViews = null;
  }
}
