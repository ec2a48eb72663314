/*
 * Sets a TimerService's DiaryRepository field by direct assignment, replacing any value it held.
 */
package pl.zenteno.android.musicbox;

import pl.zenteno.android.musicbox.player.TimerService;

public final class TimerServiceInjector {
    public static void injectDiaryRepository(TimerService instance, DiaryRepository diaryRepository) {
        instance.diaryRepository = diaryRepository;
    }
}
