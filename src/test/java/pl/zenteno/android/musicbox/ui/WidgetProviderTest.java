/*
 * Renders the WidgetProvider widget under Robolectric and drives it by clicks. Preferences seeded
 * with a playing state and a title must show up as the title text, a pause icon and a hidden
 * textView3. Two sleep-counter clicks toggle textView3 and the child-sleep icon, then leave a
 * diary entry with the played title. A play/pause click must broadcast a media-button intent.
 * After each sleep click the main looper is idled and the view fetched again before asserting.
 */
package pl.zenteno.android.musicbox.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

import pl.zenteno.android.musicbox.R;
import pl.zenteno.android.musicbox.root.App;
import pl.zenteno.android.musicbox.widget.WidgetProvider;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
    /**
     * Cast to App later to reach the diary repository, so the test's application class must be
     * App.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Gives the drawable resource id the ImageView's image was created from, so icons can be
     * compared with R.drawable constants.
     */
    private static int imageOf(View widget, int id) {
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void drawsStateAndSleepButtonRecordsDiaryEntry() {
        // Seeded before createWidget, since the first drawing is expected to reflect these values.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pl.zenteno.android.musicbox.WIDGET_IS_PLAYING", true)
                .putString("pl.zenteno.android.musicbox.WIDGET_AUDIO_TITLE", "Szum deszczu")
                .putString("pl.zenteno.android.musicbox.PLAYED_AUDIO_TITLE", "Szum deszczu").apply();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WidgetProvider.class, R.layout.layout_widget);
        View widget = widgets.getViewFor(id);
        assertEquals("Szum deszczu", ((TextView) widget.findViewById(R.id.widget_audio_title_text)).getText().toString());
        assertEquals(R.drawable.ic_pause_white_24dp, imageOf(widget, R.id.btn_pause_play));
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.textView3).getVisibility());

        widget.findViewById(R.id.music_box_counter_sleep).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        widget = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.textView3).getVisibility());
        assertEquals(R.drawable.ic_child_sleep_white, imageOf(widget, R.id.music_box_counter_sleep_child));

        widget.findViewById(R.id.music_box_counter_sleep).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        widget = widgets.getViewFor(id);
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.textView3).getVisibility());
        // Both title keys hold the same text, so this does not show which key the entry takes its
        // title from; get(0) throws if the repository is empty.
        assertEquals("Szum deszczu", ((App) app).getComponent().getDiaryRepository().getAll().get(0).getTitle());

        widget.findViewById(R.id.btn_pause_play).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last recorded broadcast is taken, so broadcasts sent earlier in the test do not
        // affect the check.
        Intent mediaButton = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_BUTTON, mediaButton.getAction());
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                ((KeyEvent) mediaButton.getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getKeyCode());
    }
}
