/*
 * Connects MainActivity's view fields to the views of its layout for ButterKnife: the constructor
 * looks up each id in source and assigns it to the field, and unbind sets the fields back to null.
 * ButterKnife.bind(this) in MainActivity.onCreate creates it, so the layout must already be set.
 */
package pl.zenteno.android.musicbox.ui.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import pl.zenteno.android.musicbox.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it becomes null after unbind, which marks the bindings
   * as cleared.
   */
  public MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // or the view has another class; findRequiredView, used for plain View fields, checks only
    // presence.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.tutorialMain = Utils.findRequiredViewAsType(source, R.id.tutorial_layout, "field 'tutorialMain'", RelativeLayout.class);
    target.tutorialToolbar = Utils.findRequiredViewAsType(source, R.id.tutorial_main_content_toolbar, "field 'tutorialToolbar'", RelativeLayout.class);
    target.tutorialMainContent = Utils.findRequiredViewAsType(source, R.id.tutorial_main_content, "field 'tutorialMainContent'", RelativeLayout.class);
    target.tutorialToolbarShadow = Utils.findRequiredView(source, R.id.tutorial_main_content_view, "field 'tutorialToolbarShadow'");
    target.tutorialGreyViewToolbar = Utils.findRequiredView(source, R.id.tutorial_grey_background, "field 'tutorialGreyViewToolbar'");
    target.tutorialGreyViewImage = Utils.findRequiredView(source, R.id.tutorial_second_one_grey_background, "field 'tutorialGreyViewImage'");
    target.tutorialGreyViewList = Utils.findRequiredView(source, R.id.tutorial_second_two_grey_background, "field 'tutorialGreyViewList'");
    target.tutorialGreyViewVolumeDuration = Utils.findRequiredView(source, R.id.tutorial_second_three_grey_background, "field 'tutorialGreyViewVolumeDuration'");
    target.tutorialFirstVisible = Utils.findRequiredViewAsType(source, R.id.tutorial_first_visible, "field 'tutorialFirstVisible'", LinearLayout.class);
    target.tutorialFirstVisibleTwo = Utils.findRequiredViewAsType(source, R.id.tutorial_first_two_visible, "field 'tutorialFirstVisibleTwo'", RelativeLayout.class);
    target.tutorialSecondVisible = Utils.findRequiredViewAsType(source, R.id.tutorial_second_visible, "field 'tutorialSecondVisible'", RelativeLayout.class);
    target.tutorialSecondGone = Utils.findRequiredViewAsType(source, R.id.tutorial_second_gone, "field 'tutorialSecondGone'", RelativeLayout.class);
    target.tutorialThirdVisible = Utils.findRequiredViewAsType(source, R.id.tutorial_third_visible, "field 'tutorialThirdVisible'", RelativeLayout.class);
    target.adViews = Utils.findRequiredView(source, R.id.ad_view_content, "field 'adViews'");
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's view references; any use after unbinding sees null.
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
