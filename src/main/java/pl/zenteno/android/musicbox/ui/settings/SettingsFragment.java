/*
 * Runs a settings screen with three tappable items: an about page, a rating link to the app store,
 * and a dialog for picking the app colour. Analytics is obtained in onCreate, views are bound in
 * onCreateView and unbound in onDestroyView, so the click listeners are attached only while the
 * view is bound. The colour choice is stored as an int preference under app_color_number.
 * Accepting the dialog restarts the hosting activity to apply it.
 */
package pl.zenteno.android.musicbox.ui.settings;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.firebase.analytics.FirebaseAnalytics;

import pl.zenteno.android.musicbox.R;
import pl.zenteno.android.musicbox.analytics.TrackingEvent;
import pl.zenteno.android.musicbox.AnalyticsLogger;

public class SettingsFragment extends Fragment {
  public Unbinder unbinder;
  public FirebaseAnalytics analytics;

  public static SettingsFragment newInstance() {
    return new SettingsFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    analytics = FirebaseAnalytics.getInstance(getContext());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_settings, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the listeners set up in onCreateView; unbinding twice throws, which fits the single
    // onCreateView/onDestroyView pair.
    unbinder.unbind();
  }

  @OnClick
  public void onInfoClick() {
    AnalyticsLogger.logEvent(analytics, TrackingEvent.CLICK_15);
    startActivity(new Intent(getContext(), AboutActivity.class));
  }

  @OnClick
  public void onRatingClick() {
    // Tries the store app's own URI scheme first; if no activity handles it, the catch falls back
    // to the web store page for the same package name.
    Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
    // These flags open the store in a separate task that is not kept in history, so the store
    // screen is not left on this app's back stack.
    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
      Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
      Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    try {
      startActivity(goToMarket);
    } catch (ActivityNotFoundException e) {
      startActivity(new Intent(Intent.ACTION_VIEW,
        Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
    }
  }

  @OnClick
  public void showThemePicker() {
    AnalyticsLogger.logEvent(analytics, TrackingEvent.CLICK_16);
    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_AlertDialog);
    final View contentView = View.inflate(getContext(), R.layout.dialog_color, null);
    final RadioGroup radioGroup = contentView.findViewById(R.id.color_chooser);
    // The preference defaults to 1, and only 0 checks blue, so any other stored value, for example
    // 5, shows purple as selected.
    int color = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("app_color_number", 1);
    if (color == 0) radioGroup.check(contentView.findViewById(R.id.blue_radio_button).getId());
    else radioGroup.check(contentView.findViewById(R.id.purple_radio_button).getId());

    builder.setView(contentView)
      .setTitle(R.string.color_of_application)
      .setPositiveButton(R.string.dialog_accept, (dialog, which) -> onThemeSelected(radioGroup, contentView, dialog, which))
      .setNegativeButton(R.string.dialog_cancel, (dialog, which) -> dismissDialog(dialog, which));
    builder.create().show();
  }

  private void onThemeSelected(RadioGroup radioGroup, View contentView, DialogInterface dialog, int which) {
    // Blue writes 0 and every other selection writes 1, so accepting turns a stray stored value
    // such as 5 into 1.
    if (radioGroup.getCheckedRadioButtonId() == contentView.findViewById(R.id.blue_radio_button).getId()) {
      PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("app_color_number", 0).apply();
    } else {
      PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("app_color_number", 1).apply();
    }

    // Restart the activity so the new theme takes effect
    Intent intent = getActivity().getIntent();
    // The launching intent is taken before finish so the activity can be started again with it;
    // apply() updates the in-memory preferences at once, so the restarted activity reads the new
    // colour.
    getActivity().finish();
    startActivity(intent);
  }

  /**
   * Closes the dialog without writing anything, leaving the stored colour unchanged.
   */
  public static void dismissDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
