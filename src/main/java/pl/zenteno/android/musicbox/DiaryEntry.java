/*
 * A mutable diary row. DiaryRepository fills it from a cursor or reads it for an insert, and the
 * two string getters format it for display.
 */
package pl.zenteno.android.musicbox;

import android.text.format.DateUtils;

import java.text.DateFormat;
import java.util.Date;

/**
 * One sleep session: when it was recorded (ms), how long it lasted (s) and what was playing.
 */
public class DiaryEntry {
    /**
     * The id is boxed so an entry that has not been inserted has none; insert sets it to the new
     * row id.
     */
    private Long id;
    private long timestamp;
    private long duration;
    private String title;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        // Formats with the device locale, as a medium date and a short time.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                .format(new Date(timestamp));
    }

    public String getDurationString() {
        // Formats seconds as H:MM:SS, or MM:SS under an hour, so 5415 gives 1:30:15.
        return DateUtils.formatElapsedTime(duration);
    }
}
