/*
 * Checks the song library and the diary store against the database built through App's component
 * under Robolectric. setUp injects a fresh MusicPlayerService only to obtain its MusicLibrary and
 * runs initialize. reopen builds further libraries over the same store to show what was saved. Add
 * and remove report through OperationCallback, which Result records.
 */
package pl.zenteno.android.musicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.media.MediaMetadataCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.zenteno.android.musicbox.player.MusicLibrary;
import pl.zenteno.android.musicbox.player.MusicPlayerService;
import pl.zenteno.android.musicbox.root.App;
import pl.zenteno.android.musicbox.ui.diary.DiaryFragment;

/**
 * The song library and the diary, taken from the graph App.onCreate builds.
 */
@RunWith(RobolectricTestRunner.class)
public class GraphAndLibraryTest {
    private App app;
    private MusicLibrary library;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        // The service is built with new and never started; the component only fills its injected
        // fields.
        MusicPlayerService service = new MusicPlayerService();
        app.getComponent().injectMusicPlayerService(service);
        library = service.musicLibrary;
        // Runs the first import, so every test starts from the ten bundled songs.
        library.initialize();
    }

    @Test
    public void firstStartImportsBundledVersionsOnce() {
        assertEquals(10, library.database.getAll().size());
        // Before initialize runs, a second library over the same store already knows the bundled
        // version 2 and the five categories.
        MusicLibrary second = new MusicLibrary(library.database, app);
        assertEquals(2, second.libraryVersion);
        assertEquals(5, second.getCategories().size());
        // This library must see that the import is done: the row count stays 10, and the in-memory
        // ids come out in the same order.
        second.initialize();
        assertEquals(10, library.database.getAll().size());
        assertEquals(new ArrayList<>(library.musicById.keySet()),
                new ArrayList<>(second.musicById.keySet()));
        // The song's source path travels in a custom metadata key.
        assertEquals("sounds/rain.wav",
                second.getMetadata("noise_rain").getString("METADATA_MUSIC_SOURCE"));
    }

    @Test
    public void categoriesFilterWithFavouritesFirst() {
        // Category -1 returns every song.
        assertEquals(10, library.getMusicsByCategory("-1").size());
        // Pairs of category id and expected count; 4 + 3 + 3 covers all ten songs, and each song's
        // genre key holds its category.
        String[][] expected = {{"0", "4"}, {"1", "3"}, {"2", "3"}};
        for (String[] category : expected) {
            List<MediaMetadataCompat> songs = library.getMusicsByCategory(category[0]);
            assertEquals(Integer.parseInt(category[1]), songs.size());
            for (MediaMetadataCompat song : songs) {
                assertEquals(category[0], song.getString(MediaMetadataCompat.METADATA_KEY_GENRE));
            }
        }
        // An unknown category gives an empty list rather than null.
        assertTrue(library.getMusicsByCategory("7").isEmpty());
        // Starring a song moves it to the front of its own category and of the full list.
        library.toggleFavourite("lullaby_wojtus");
        assertEquals("lullaby_wojtus", id(library.getMusicsByCategory("1").get(0)));
        assertEquals("lullaby_wojtus", id(library.getMusicsByCategory("-1").get(0)));
    }

    @Test
    public void togglingFavouritePersistsAndReorders() {
        assertEquals("classic_chopin", id(library.getMusicsByCategory("2").get(2)));
        // The song is toggled through the browsed child's media id, so toggleFavourite must accept
        // that form of id too.
        assertTrue(library.toggleFavourite(library.getChildren("2").get(2).getMediaId()));
        // A library rebuilt from the store shows that the star was saved: the favourite key reads
        // 1 and the song now leads category 2.
        MusicLibrary reopened = reopen();
        assertEquals(1, reopened.getMetadata("classic_chopin").getLong("METADATA_IS_FAVOURITE"));
        assertEquals("classic_chopin", id(reopened.getMusicsByCategory("2").get(0)));
        reopened.toggleFavourite("classic_chopin");
        // Unstarring through the second library writes to the store shared with the first.
        assertEquals(false, library.database.getById("classic_chopin").getIsStared());
    }

    @Test
    public void addingCustomSongPersistsAndDuplicateFails() {
        Result added = new Result();
        library.addSong(customSong("Moja piosenka"), added);
        assertEquals(Boolean.TRUE, added.ok);
        MusicLibrary reopened = reopen();
        assertEquals("42", id(reopened.getMusicsByCategory("10").get(0)));
        Result duplicate = new Result();
        // A second song with the same media id 42 but another title must fail. Only the first song
        // was added, so the store holds 11 rows and keeps the first title.
        reopened.addSong(customSong("Inny tytuł"), duplicate);
        assertEquals(Boolean.FALSE, duplicate.ok);
        assertEquals(11, library.database.getAll().size());
        assertEquals("Moja piosenka", library.database.getById("42").getTitle());
    }

    @Test
    public void onlyCustomSongsCanBeRemoved() {
        library.addSong(customSong("Moja piosenka"), new Result());
        Result removed = new Result();
        // The only child of category 10 is the song just added; removing it must clear it from
        // memory, the store and the category.
        library.removeCustomSong(library.getChildren("10").get(0), removed);
        assertEquals(Boolean.TRUE, removed.ok);
        assertNull(library.getMetadata("42"));
        assertNull(library.database.getById("42"));
        assertTrue(library.getMusicsByCategory("10").isEmpty());
        Result bundled = new Result();
        // Removing a bundled song must be refused, and a fresh library still finds all ten.
        library.removeCustomSong(library.getChildren("0").get(0), bundled);
        assertEquals(Boolean.FALSE, bundled.ok);
        assertEquals(10, reopen().getMusicsByCategory("-1").size());
    }

    @Test
    public void diaryStoreListsNewestFirstAndDeletes() {
        // Entries are inserted out of timestamp order to show that getAll sorts them newest first.
        DiaryRepository diary = app.getComponent().getDiaryRepository();
        DiaryEntry middle = entry(2000);
        diary.insert(entry(1000));
        diary.insert(entry(3000));
        diary.insert(middle);
        assertEquals(Arrays.asList(3000L, 2000L, 1000L), timestamps(diary.getAll()));
        diary.delete(middle);
        assertEquals(Arrays.asList(3000L, 1000L), timestamps(diary.getAll()));
        diary.deleteAll();
        assertTrue(diary.getAll().isEmpty());
    }

    @Test
    public void diaryPresenterAddsOneAdRowAfterEntries() {
        app.getComponent().getDiaryRepository().insert(entry(1000));
        app.getComponent().getDiaryRepository().insert(entry(2000));
        DiaryFragment fragment = new DiaryFragment();
        DiaryComponent.builder().appComponent(app.getComponent()).build().inject(fragment);
        List<List<DiaryItem>> shown = new ArrayList<>();
        // The presenter hands each loaded list to the view, and shown keeps the lists in arrival
        // order.
        fragment.presenter.attachView(shown::add);
        fragment.presenter.loadEntries();
        // Two entries plus one ad row, with the newest entry first and the ad last.
        assertEquals(3, shown.get(0).size());
        assertEquals(2000, shown.get(0).get(0).getEntry().getTimestamp());
        assertTrue(shown.get(0).get(2).isAd());
        fragment.presenter.deleteAll();
        // With no entries left, the second list has no ad row either.
        assertTrue(shown.get(1).isEmpty());
    }

    private MusicLibrary reopen() {
        MusicLibrary other = new MusicLibrary(library.database, app);
        other.initialize();
        return other;
    }

    private static Song customSong(String title) {
        // The id is null, and every call uses the same media id 42, so a second add hits the
        // duplicate case.
        return new Song(null, "42", title, "Mama", 1000, "42", "10", false);
    }

    private static DiaryEntry entry(long timestamp) {
        DiaryEntry entry = new DiaryEntry();
        entry.setTimestamp(timestamp);
        entry.setDuration(60);
        entry.setTitle("Deszcz");
        return entry;
    }

    private static List<Long> timestamps(List<DiaryEntry> entries) {
        List<Long> timestamps = new ArrayList<>();
        for (DiaryEntry entry : entries) {
            timestamps.add(entry.getTimestamp());
        }
        return timestamps;
    }

    private static String id(MediaMetadataCompat metadata) {
        return metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
    }

    private static class Result implements MusicLibrary.OperationCallback {
        /**
         * Stays null until a callback runs, so a test can tell "not called" apart from a failure.
         */
        Boolean ok;

        @Override
        public void onSuccess() {
            ok = true;
        }

        @Override
        public void onFailure() {
            ok = false;
        }
    }
}
