/*
 * Builds and takes apart the hierarchical media ids, and checks a browse item against the
 * controller's current track by music id.
 */
package pl.zenteno.android.musicbox;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;

/**
 * Hierarchical media ids: the categories joined by '/', then '|' and the music id, for example
 * "__BY_CATEGORY__/-1|42".
 */
public final class MediaControllerChecks {

    private static final String CATEGORY_SEPARATOR = "/";
    private static final char LEAF_SEPARATOR = '|';

    private MediaControllerChecks() {
    }

    public static String createMediaId(String musicId, String... categories) {
        // With no categories the id starts with the leaf separator, so createMediaId("7") gives
        // "|7". A null musicId leaves only the joined categories.
        StringBuilder mediaId = new StringBuilder(String.join(CATEGORY_SEPARATOR, categories));
        if (musicId != null) {
            mediaId.append(LEAF_SEPARATOR).append(musicId);
        }
        return mediaId.toString();
    }

    /**
     * An id without '|' is a music id already and comes back as it is.
     */
    public static String extractMusicId(String mediaId) {
        int pos = mediaId.indexOf(LEAF_SEPARATOR);
        // Everything after the first '|', so "a/b|7" gives "7".
        return pos >= 0 ? mediaId.substring(pos + 1) : mediaId;
    }

    /**
     * The category part only: "__BY_CATEGORY__/-1|42" gives ["__BY_CATEGORY__", "-1"].
     */
    public static String[] splitMediaId(String mediaId) {
        int pos = mediaId.indexOf(LEAF_SEPARATOR);
        // split drops trailing empty strings, so "a/b/|7" gives ["a", "b"].
        return (pos >= 0 ? mediaId.substring(0, pos) : mediaId).split(CATEGORY_SEPARATOR);
    }

    /**
     * The innermost category: "__BY_CATEGORY__/-1|42" gives "-1".
     */
    public static String extractCategory(String mediaId) {
        String[] hierarchy = splitMediaId(mediaId);
        return hierarchy[hierarchy.length - 1];
    }

    /**
     * True when the controller's current track is the item's music; false when either is missing.
     */
    public static boolean isCurrentItem(MediaControllerCompat controller,
                                        MediaBrowserCompat.MediaItem item) {
        if (controller == null || controller.getMetadata() == null || item.getMediaId() == null) {
            return false;
        }
        // The metadata holds the bare music id, so only the item's part after '|' is compared.
        String currentId = controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
        return extractMusicId(item.getMediaId()).equals(currentId);
    }
}
