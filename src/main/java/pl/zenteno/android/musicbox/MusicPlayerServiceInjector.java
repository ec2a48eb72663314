/*
 * Sets the MusicLibrary and SharedPreferences fields of a MusicPlayerService by plain assignment.
 * The service must receive both before it uses them, and a second call simply replaces the value.
 */
package pl.zenteno.android.musicbox;

import android.content.SharedPreferences;

import pl.zenteno.android.musicbox.player.MusicLibrary;
import pl.zenteno.android.musicbox.player.MusicPlayerService;

public final class MusicPlayerServiceInjector {
    public static void injectMusicLibrary(MusicPlayerService instance, MusicLibrary musicLibrary) {
        instance.musicLibrary = musicLibrary;
    }

    public static void injectPreferences(MusicPlayerService instance, SharedPreferences preferences) {
        instance.preferences = preferences;
    }
}
