/*
 * Sets a WidgetProvider's DiaryRepository and SharedPreferences fields by direct assignment. Each
 * call replaces the earlier value, and the widget must receive both before it uses them.
 */
package pl.zenteno.android.musicbox;

import android.content.SharedPreferences;

import pl.zenteno.android.musicbox.widget.WidgetProvider;

public final class WidgetInjector {
    public static void injectDiaryRepository(WidgetProvider instance, DiaryRepository diaryRepository) {
        instance.diaryRepository = diaryRepository;
    }

    public static void injectPreferences(WidgetProvider instance, SharedPreferences prefs) {
        instance.prefs = prefs;
    }
}
