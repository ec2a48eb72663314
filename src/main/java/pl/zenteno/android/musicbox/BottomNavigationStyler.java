/*
 * Applies the app's bottom navigation look, which here is only the label mode, and is called once
 * per view.
 */
package pl.zenteno.android.musicbox;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

public final class BottomNavigationStyler {
    /**
     * Every item shows its label, not only the selected one.
     */
    public static void style(BottomNavigationView view) {
        view.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED);
    }
}
