/*
 * Holds one song's values as the song store writes and reads them. Every field except isStared is
 * fixed after construction; isStared can be flipped in place through its setter and then saved
 * again.
 */
package pl.zenteno.android.musicbox;

/**
 * One playable song: a bundled one read from music_version_N.json or a custom one picked by the
 * user (category "10"). Gson reads and writes it by these field names.
 */
public class Song {
    /**
     * Boxed so it may be null. The store fills it only when it builds a Song from a row, save
     * never writes it, and this class has no getter for it.
     */
    private Long id;
    private String mediaId;
    private String title;
    private String artist;
    private long duration;
    private String source;
    private String category;
    /**
     * The song store writes this as 1 or 0 in the is_stared column.
     */
    private boolean isStared;

    public Song(Long id, String mediaId, String title, String artist, long duration,
                String source, String category, boolean isStared) {
        this.id = id;
        this.mediaId = mediaId;
        this.title = title;
        this.artist = artist;
        this.duration = duration;
        this.source = source;
        this.category = category;
        this.isStared = isStared;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public long getDuration() {
        return duration;
    }

    public String getSource() {
        return source;
    }

    public String getCategory() {
        return category;
    }

    public boolean getIsStared() {
        return isStared;
    }

    public void setIsStared(boolean isStared) {
        this.isStared = isStared;
    }
}
