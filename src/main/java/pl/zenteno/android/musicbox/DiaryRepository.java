/*
 * Reads and writes the diary table through the database helper taken from the identity scope. Each
 * call opens the database as needed and runs one statement. Nothing is cached, so getAll reflects
 * every earlier write.
 */
package pl.zenteno.android.musicbox;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The sleep diary store.
 */
public class DiaryRepository {
    private final AudioFocusManager database;

    public DiaryRepository(IdentityScope scope) {
        // Only the database helper is kept from the scope.
        this.database = scope.store.database;
    }

    public void insert(DiaryEntry entry) {
        ContentValues values = new ContentValues();
        values.put("timestamp", entry.getTimestamp());
        values.put("duration", entry.getDuration());
        values.put("title", entry.getTitle());
        // insertOrThrow throws on failure instead of returning -1, so the id set here is always a
        // real row id.
        entry.setId(database.getWritableDatabase()
                .insertOrThrow(AudioFocusManager.TABLE_DIARY, null, values));
    }

    /**
     * Newest first.
     */
    public List<DiaryEntry> getAll() {
        List<DiaryEntry> entries = new ArrayList<>();
        try (Cursor c = database.getReadableDatabase().query(AudioFocusManager.TABLE_DIARY,
                new String[]{"id", "timestamp", "duration", "title"}, null, null, null, null,
                "timestamp DESC, id DESC")) {
            while (c.moveToNext()) {
                DiaryEntry entry = new DiaryEntry();
                entry.setId(c.getLong(0));
                entry.setTimestamp(c.getLong(1));
                entry.setDuration(c.getLong(2));
                entry.setTitle(c.getString(3));
                entries.add(entry);
            }
        }
        return entries;
    }

    public void delete(DiaryEntry entry) {
        // Rows are matched by id only; a null id becomes the string "null" and matches no row.
        database.getWritableDatabase().delete(AudioFocusManager.TABLE_DIARY, "id = ?",
                new String[]{String.valueOf(entry.getId())});
    }

    public void deleteAll() {
        database.getWritableDatabase().delete(AudioFocusManager.TABLE_DIARY, null, null);
    }
}
