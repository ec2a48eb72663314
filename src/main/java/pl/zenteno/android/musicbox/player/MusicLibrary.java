/*
 * Builds an in-memory catalogue of songs for a media browser. initialize loads every song from the
 * database, plus songs from bundled version files newer than the stored library version. Each song
 * becomes a MediaMetadataCompat keyed by media id, and the ids are then indexed by genre. State
 * moves from NON_INITIALIZED through INITIALIZING to INITIALIZED, and getMusicsByCategory and
 * getChildren return nothing until it is INITIALIZED, so callers go through retrieveMediaAsync or
 * initialize first. toggleFavourite, addSong and removeCustomSong write to the database and then
 * patch musicById and the genre index in place.
 */
package pl.zenteno.android.musicbox.player;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pl.zenteno.android.musicbox.AppUtils;
import pl.zenteno.android.musicbox.Category;
import pl.zenteno.android.musicbox.JsonUtils;
import pl.zenteno.android.musicbox.Logger;
import pl.zenteno.android.musicbox.MediaControllerChecks;
import pl.zenteno.android.musicbox.MusicPlayerController;
import pl.zenteno.android.musicbox.R;
import pl.zenteno.android.musicbox.Song;

public class MusicLibrary {
    
    public static final String TAG = Logger.tagFor("MusicLibrary");
    private static final String ROOT_ID = "__ROOT__";
    /**
     * Preference key for the highest bundled version whose songs were saved to the database; the
     * constructor reads -1 when it was never stored.
     */
    private static final String LIBRARY_VERSION = "LIBRARY_VERSION";
    private static final String METADATA_MUSIC_SOURCE = "METADATA_MUSIC_SOURCE";
    private static final String METADATA_IS_FAVOURITE = "METADATA_IS_FAVOURITE";
    /**
     * Middle part of the hierarchical ids built in createCategoryItem.
     */
    private static final String MEDIA_ID_BY_CATEGORY = "__BY_CATEGORY__";
    /**
     * Filled in the constructor in the order all, noises, lullabies, classic, custom. The ids
     * "-1", "0", "1", "2" and "10" are the genre strings used as index keys; "-1" is special-cased
     * in getMusicsByCategory and "10" is checked in removeCustomSong.
     */
    public final List<Category> categories = new ArrayList<>();
    public final Category allCategory;
    public final Category noisesCategory;
    public final Category lullabiesCategory;
    public final Category classicCategory;
    public final Category customCategory;

    /**
     * Insertion-ordered, so the "all" listing keeps load order (database songs, then bundled
     * updates) before the favourite sort.
     */
    public Map<String, MediaMetadataCompat> musicById;
    /**
     * Replaced wholesale by rebuildCategoryIndex; the ArrayLists inside are mutated in place by
     * addSong and removeCustomSong.
     */
    public Map<String, List<String>> mediaIdsByCategory;
    public int libraryVersion;

    public Context context;
    public MusicPlayerController database;

    public enum State {
        NON_INITIALIZED, INITIALIZING, INITIALIZED
    }

    /**
     * Volatile because retrieveMediaAsync and getMusicsByCategory read it without the lock while
     * initialize writes it on a background thread.
     */
    public volatile State state = State.NON_INITIALIZED;

    public interface ReadyCallback {
        void onReady(boolean ready);
    }

    public interface OperationCallback {
        void onSuccess();

        void onFailure();
    }

    public MusicLibrary(MusicPlayerController database, Context context) {
        allCategory = new Category("-1", context.getString(R.string.category_title_all));
        noisesCategory = new Category("0", context.getString(R.string.category_title_noises));
        lullabiesCategory = new Category("1", context.getString(R.string.category_title_lullabies));
        classicCategory = new Category("2", context.getString(R.string.category_title_classic));
        customCategory = new Category("10", context.getString(R.string.category_title_custom));
        categories.addAll(Arrays.asList(allCategory, noisesCategory, lullabiesCategory, classicCategory, customCategory));

        this.database = database;
        this.context = context;
        mediaIdsByCategory = new LinkedHashMap<>();
        musicById = new LinkedHashMap<>();

        // With -1 and the target version 2 used by loadLocalMusic, the first run reads
        // music_version_0, _1 and _2.
        libraryVersion = PreferenceManager.getDefaultSharedPreferences(context).getInt(LIBRARY_VERSION, -1);
    }

    /**
     * Get the list of music categories.
     */
    public List<Category> getCategories() {
        return categories;
    }

    public static String getRootId() {
        return ROOT_ID;
    }

    /**
     * The mediaId is treated as a category id; each returned item gets a hierarchical id from
     * createCategoryItem.
     */
    public List<MediaBrowserCompat.MediaItem> getChildren(String mediaId) {
        Logger.debug(TAG, "getChildren, mediaId " + mediaId);
        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
        for (MediaMetadataCompat metadata : getMusicsByCategory(mediaId)) {
            mediaItems.add(createCategoryItem(metadata, mediaId));
        }
        return mediaItems;
    }

    public final List<MediaMetadataCompat> loadLocalMusic() {
        Logger.debug(TAG, "getLocalMusic");
        List<MediaMetadataCompat> mediaMetadatas = new ArrayList<>();
        List<Song> songs = database.getAll();

        // Updated songs are also saved to the database by loadVersionUpdates, so on a later run
        // they arrive through getAll instead.
        songs.addAll(loadVersionUpdates(context, libraryVersion, 2));

        for (Song song : songs) {
            // The favourite flag is stored as a long, 1 or 0, so the sort in getMusicsByCategory
            // can compare it.
            mediaMetadatas.add(new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, song.getMediaId())
                    .putString(METADATA_MUSIC_SOURCE, song.getSource())
                    .putString(MediaMetadataCompat.METADATA_KEY_GENRE, song.getCategory())
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.getArtist())
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, song.getDuration())
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.getTitle())
                    .putLong(METADATA_IS_FAVOURITE, song.getIsStared() ? 1 : 0)
                    .build());
        }
        return mediaMetadatas;
    }

    public MediaMetadataCompat getMetadata(String mediaId) {
        // Strips a hierarchical id from createCategoryItem back to the plain id used as the
        // musicById key.
        mediaId = MediaControllerChecks.extractMusicId(mediaId);
        return musicById.get(mediaId);
    }

    public final List<Song> loadVersionUpdates(Context context, int libraryVersion, int lastVersion) {
        List<Song> newAudioList = new ArrayList<>();

        // Reads each version after the stored one up to lastVersion, e.g. a stored 0 with
        // lastVersion 2 reads music_version_1 and then music_version_2.
        for (int i = libraryVersion; i < lastVersion; i++) {
            int newLibVersion = i + 1;
            Logger.debug(TAG, "update to version " + newLibVersion);

            String jsonString = AppUtils.readRawResource(context,
                    context.getResources().getIdentifier("music_version_" + newLibVersion, "raw", context.getPackageName()));

            List<Song> songs = JsonUtils.DEFAULT.fromJson(jsonString, new TypeToken<ArrayList<Song>>() {
            }.getType());
            if (songs == null || songs.isEmpty()) {
                // Stops at the first version with no songs, so later versions are not tried this
                // run and the stored version stays at the last one that was saved.
                break;
            } else {
                newAudioList.addAll(songs);
                database.saveAll(songs);
                // The version is saved only after its songs are. If reading or saving throws, or the
                // file yields no songs, it stays unsaved and is read again on a later run.
                this.libraryVersion = newLibVersion;

                PreferenceManager
                        .getDefaultSharedPreferences(context)
                        .edit()
                        .putInt(LIBRARY_VERSION, this.libraryVersion)
                        .apply();
                Logger.debug(TAG, "added " + songs.size() + " new audio files");
            }
        }
        return newAudioList;
    }

    public List<MediaMetadataCompat> getMusicsByCategory(String category) {
        Logger.debug(TAG, "getMusicsByCategory category " + category);
        if (state != State.INITIALIZED) {
            Logger.debug(TAG, "list is empty");
            return Collections.emptyList();
        }

        List<MediaMetadataCompat> list = new ArrayList<>();

        // Any category string containing "-1" returns every song; all others need an exact key in
        // the index.
        if (category.contains("-1")) {
            list.addAll(musicById.values());

        } else {
            if (!mediaIdsByCategory.containsKey(category)) {
                Logger.debug(TAG, "list is empty");
                return Collections.emptyList();
            }

            // Builds a fresh list, so the sort below never reorders the index itself.
            for (String mediaId : mediaIdsByCategory.get(category)) {
                list.add(musicById.get(mediaId));
            }
        }
        Logger.debug(TAG, "list.size = " + list.size());

        // Favourites first
        Collections.sort(list, (metadata1, metadata2) -> {
            // A larger flag sorts earlier. Collections.sort is stable, so songs with equal flags
            // keep their load order.
            long favourite1 = metadata1.getLong(METADATA_IS_FAVOURITE);
            long favourite2 = metadata2.getLong(METADATA_IS_FAVOURITE);
            if (favourite1 == favourite2) {
                return 0;
            } else if (favourite2 > favourite1) {
                return 1;
            } else {
                return -1;
            }
        });

        return list;
    }

    public boolean isInitialized() {
        return state == State.INITIALIZED;
    }

    /**
     * Synchronized so that concurrent callers do not load twice; a caller that waited finds
     * INITIALIZED and does nothing. If loading throws, the finally block resets the state to
     * NON_INITIALIZED so a later call retries; entries already put are then overwritten by id.
     */
    public final synchronized void initialize() {
        try {
            if (state == State.NON_INITIALIZED) {
                state = State.INITIALIZING;

                for (MediaMetadataCompat metadata : loadLocalMusic()) {
                    String musicId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                    musicById.put(musicId, metadata);
                }

                rebuildCategoryIndex();

                state = State.INITIALIZED;
            }
        } finally {
            if (state != State.INITIALIZED) {
                state = State.NON_INITIALIZED;
            }
        }
    }

    public final synchronized void rebuildCategoryIndex() {
        // A ConcurrentHashMap rejects null keys, so every song must carry a genre.
        Map<String, List<String>> newMusicListByCategory = new ConcurrentHashMap<>();

        for (MediaMetadataCompat m : musicById.values()) {
            String genre = m.getString(MediaMetadataCompat.METADATA_KEY_GENRE);
            List<String> list = newMusicListByCategory.get(genre);
            if (list == null) {
                list = new ArrayList<>();
                newMusicListByCategory.put(genre, list);
            }
            list.add(m.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        }
        // The new map is published with one reference swap, so readers see either the old index or
        // the new one, never a half-built one.
        mediaIdsByCategory = newMusicListByCategory;
    }

    public final MediaBrowserCompat.MediaItem createCategoryItem(MediaMetadataCompat metadata, String category) {
        // The copy carries the hierarchical id while the stored metadata keeps the plain id;
        // getMetadata, toggleFavourite and removeCustomSong reverse this with extractMusicId.
        String hierarchicalMediaId = MediaControllerChecks.createMediaId(metadata.getDescription().getMediaId(), MEDIA_ID_BY_CATEGORY, category);
        MediaMetadataCompat copy = new MediaMetadataCompat.Builder(metadata)
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, hierarchicalMediaId)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION,
                        metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION))
                .build();
        return new MediaBrowserCompat.MediaItem(copy.getDescription(),
                MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }

    public void retrieveMediaAsync(final ReadyCallback callback) {
        Logger.debug(TAG, "retrieveMediaAsync called");

        // When already loaded, the callback runs at once on the caller's thread; otherwise it runs
        // later in onPostExecute on the main thread.
        if (state == State.INITIALIZED) {
            if (null != callback) {
                callback.onReady(true);
            }
            return;
        }

        new AsyncTask<Void, Void, State>() {
            @Override
            public State doInBackground(Void... params) {
                // If another thread is inside initialize, this blocks on its lock and then returns
                // without loading again.
                initialize();
                return state;
            }

            @Override
            public void onPostExecute(State current) {
                if (callback != null) {
                    callback.onReady(current == State.INITIALIZED);
                }
            }
        }.execute();
    }

    public boolean toggleFavourite(String mediaId) {
        // The song must exist both in the database and in musicById. The index holds only ids, so
        // replacing the metadata needs no rebuild.
        mediaId = MediaControllerChecks.extractMusicId(mediaId);
        Song song = database.getById(mediaId);
        song.setIsStared(!song.getIsStared());
        database.save(song);
        // Copies the stored metadata and changes only the flag and id, so the other fields stay as
        // loaded.
        MediaMetadataCompat metadataCompat = new MediaMetadataCompat.Builder(musicById.get(mediaId))
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                        mediaId)
                .putLong(METADATA_IS_FAVOURITE, song.getIsStared() ? 1 : 0)
                .build();

        musicById.put(mediaId, metadataCompat);
        return song.getIsStared();
    }

    public void removeCustomSong(MediaBrowserCompat.MediaItem mediaItem, OperationCallback callback) {
        String id = MediaControllerChecks.extractMusicId(mediaItem.getMediaId());
        MediaMetadataCompat metadata = musicById.get(id);
        String category = metadata.getString(MediaMetadataCompat.METADATA_KEY_GENRE);

        // Only songs in the custom genre "10" are removed from the index, musicById and the
        // database; any other song leaves everything unchanged and reports failure.
        if (category.contentEquals("10")) {
            mediaIdsByCategory.get(category).remove(id);
            musicById.remove(id);
            database.delete(id);
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    public void addSong(Song song, OperationCallback callback) {
        // A media id that is already loaded is rejected before anything is saved.
        if (musicById.get(song.getMediaId()) != null) {
            callback.onFailure();
        } else {
            database.save(song);

            MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, song.getMediaId())
                    .putString(METADATA_MUSIC_SOURCE, song.getSource())
                    .putString(MediaMetadataCompat.METADATA_KEY_GENRE, song.getCategory())
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.getArtist())
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, song.getDuration())
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.getTitle())
                    .putLong(METADATA_IS_FAVOURITE, song.getIsStared() ? 1 : 0)
                    .build();

            musicById.put(song.getMediaId(), metadata);

            // The first song of a genre creates its list, so the new song shows in
            // getMusicsByCategory without a rebuild.
            List<String> mediaIds = mediaIdsByCategory.get(song.getCategory());
            if (mediaIds == null) {
                mediaIds = new ArrayList<>();
                mediaIdsByCategory.put(song.getCategory(), mediaIds);
            }
            mediaIds.add(song.getMediaId());
            callback.onSuccess();
        }
    }
}
