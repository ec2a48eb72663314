/*
 * A SQLiteOpenHelper for the file "musicbox.db" at schema version 1. onCreate builds both tables
 * the first time the database is opened. DiaryRepository reaches this helper through
 * IdentityScope.
 */
package pl.zenteno.android.musicbox;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database: the song table (bundled and custom songs) and the sleep diary table.
 */
public class AudioFocusManager extends SQLiteOpenHelper {
    public static final String TABLE_SONG = "song";
    public static final String TABLE_DIARY = "diary";

    public AudioFocusManager(Context context) {
        super(context, "musicbox.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // media_id is UNIQUE, so inserting a second song with an existing media id fails with a
        // constraint error.
        db.execSQL("CREATE TABLE " + TABLE_SONG + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "media_id TEXT NOT NULL UNIQUE, title TEXT, artist TEXT, duration INTEGER, "
                + "source TEXT, category TEXT, is_stared INTEGER)");
        // timestamp holds milliseconds and duration holds seconds, which is how DiaryEntry formats
        // them.
        db.execSQL("CREATE TABLE " + TABLE_DIARY + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "timestamp INTEGER, duration INTEGER, title TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
