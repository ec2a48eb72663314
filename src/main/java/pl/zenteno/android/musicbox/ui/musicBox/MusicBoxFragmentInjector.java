/*
 * Sets each of the three fields through its own static method by plain assignment. The fragment
 * holds all three only after all three calls, and repeating a call replaces that field's value.
 */
package pl.zenteno.android.musicbox.ui.musicBox;

import android.content.SharedPreferences;

import pl.zenteno.android.musicbox.DiaryRepository;
import pl.zenteno.android.musicbox.player.MusicLibrary;

/**
 * Sets MusicBoxFragment's injected fields; it shares the fragment's package to reach them.
 */
public final class MusicBoxFragmentInjector {
    /**
     * The MusicLibrary is stored in the field named songRepository.
     */
    public static void injectMusicLibrary(MusicBoxFragment instance, MusicLibrary songRepository) {
        instance.songRepository = songRepository;
    }

    public static void injectPreferences(MusicBoxFragment instance, SharedPreferences preferences) {
        instance.preferences = preferences;
    }

    public static void injectDiaryRepository(MusicBoxFragment instance, DiaryRepository diaryRepository) {
        instance.diaryRepository = diaryRepository;
    }
}
