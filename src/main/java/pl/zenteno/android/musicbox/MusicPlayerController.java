/*
 * Reads and writes Song rows in the song table of the database that AudioFocusManager opens, and
 * matches rows by their media_id column. Writes go through save, which updates first and inserts
 * only when no row matched; saveAll wraps many saves in one transaction. Every read goes through
 * query, which builds one Song per row in id order.
 */
package pl.zenteno.android.musicbox;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The song store MusicLibrary reads and writes; songs are keyed by media id.
 */
public class MusicPlayerController {
    /**
     * Lookup, update and delete share this selection, so they match a song the same way; the media
     * id is bound as an argument, not pasted into the SQL.
     */
    private static final String BY_MEDIA_ID = "media_id = ?";
    public final AudioFocusManager database;

    public MusicPlayerController(AudioFocusManager database) {
        this.database = database;
    }

    /**
     * In the order the songs were first saved; the list may be changed by the caller.
     */
    public List<Song> getAll() {
        return query(null, null);
    }

    public Song getById(String mediaId) {
        List<Song> songs = query(BY_MEDIA_ID, new String[]{mediaId});
        // If several rows share a media id, the one with the lowest id wins, because query orders
        // by id.
        return songs.isEmpty() ? null : songs.get(0);
    }

    public void saveAll(List<Song> songs) {
        SQLiteDatabase db = database.getWritableDatabase();
        // The saves run inside this transaction. If any of them throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back every save.
        db.beginTransaction();
        try {
            for (Song song : songs) {
                save(song);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Updates the song with the same media id, or inserts it when there is none.
     */
    public void save(Song song) {
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("media_id", song.getMediaId());
        values.put("title", song.getTitle());
        values.put("artist", song.getArtist());
        values.put("duration", song.getDuration());
        values.put("source", song.getSource());
        values.put("category", song.getCategory());
        // Stored as 1 or 0; query treats only exactly 1 as true.
        values.put("is_stared", song.getIsStared() ? 1 : 0);
        // update returns the number of rows it changed. A result of 0 means no row has this media
        // id yet; insertOrThrow then raises an error rather than failing quietly.
        if (db.update(AudioFocusManager.TABLE_SONG, values, BY_MEDIA_ID,
                new String[]{song.getMediaId()}) == 0) {
            db.insertOrThrow(AudioFocusManager.TABLE_SONG, null, values);
        }
    }

    public void delete(String mediaId) {
        database.getWritableDatabase()
                .delete(AudioFocusManager.TABLE_SONG, BY_MEDIA_ID, new String[]{mediaId});
    }

    private List<Song> query(String selection, String[] selectionArgs) {
        List<Song> songs = new ArrayList<>();
        // The column order here fixes the indexes read below, from 0 for id to 7 for is_stared.
        // The try block closes the cursor even when reading fails.
        try (Cursor c = database.getReadableDatabase().query(AudioFocusManager.TABLE_SONG,
                new String[]{"id", "media_id", "title", "artist", "duration", "source", "category",
                        "is_stared"}, selection, selectionArgs, null, null, "id")) {
            while (c.moveToNext()) {
                songs.add(new Song(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getLong(4), c.getString(5), c.getString(6), c.getInt(7) == 1));
            }
        }
        return songs;
    }
}
