/*
 * Turns a list of track metadata into session queue items and finds an item again by its media id.
 * Items keep the list's order, so a lookup by id yields the same position that the queue id holds
 * as long as the list is not reordered.
 */
package pl.zenteno.android.musicbox;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds play queues whose items carry hierarchical media ids, as the browsed items do.
 */
public final class QueueUtils {

    private QueueUtils() {
    }

    /**
     * Each item's media id is the track's id under the given categories, and its queue id is its
     * index.
     */
    public static List<MediaSessionCompat.QueueItem> buildQueue(List<MediaMetadataCompat> tracks,
                                                                String... categories) {
        List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
        for (MediaMetadataCompat track : tracks) {
            // MediaControllerChecks.createMediaId composes the new id from the track's plain media
            // id and the categories, which may be empty.
            String hierarchicalMediaId = MediaControllerChecks.createMediaId(
                    track.getDescription().getMediaId(), categories);
            MediaMetadataCompat copy = new MediaMetadataCompat.Builder(track)
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, hierarchicalMediaId)
                    .build();
            // Taking the size before adding gives the running position; three tracks get queue ids
            // 0, 1 and 2.
            queue.add(new MediaSessionCompat.QueueItem(copy.getDescription(), queue.size()));
        }
        return queue;
    }

    /**
     * The position of the item with this media id, or -1 when the queue has none.
     */
    public static int indexOf(List<MediaSessionCompat.QueueItem> queue, String mediaId) {
        for (int i = 0; i < queue.size(); i++) {
            // mediaId must not be null, because equals is called on it. Items without a media id
            // never match, and when ids repeat the first item wins.
            if (mediaId.equals(queue.get(i).getDescription().getMediaId())) {
                return i;
            }
        }
        return -1;
    }
}
