/*
 * Declares what the app-wide graph supplies: member injection into the player service, the timer
 * service, the music box fragment and the widget provider, and the diary store that DiaryComponent
 * builds its presenter on.
 */
package pl.zenteno.android.musicbox;

import pl.zenteno.android.musicbox.player.MusicPlayerService;
import pl.zenteno.android.musicbox.player.TimerService;
import pl.zenteno.android.musicbox.ui.musicBox.MusicBoxFragment;
import pl.zenteno.android.musicbox.widget.WidgetProvider;

/**
 * The app-wide object graph; DaggerAppComponent implements it.
 */
public interface AppComponent {
    void injectMusicPlayerService(MusicPlayerService musicPlayerService);

    void injectTimerService(TimerService timerService);

    void injectMusicBoxFragment(MusicBoxFragment fragment);

    void injectWidgetProvider(WidgetProvider widgetProvider);

    DiaryRepository getDiaryRepository();
}
