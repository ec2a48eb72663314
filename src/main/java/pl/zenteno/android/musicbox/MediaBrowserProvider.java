/*
 * Fragments reach their host's shared MediaBrowserManager through this.
 */
package pl.zenteno.android.musicbox;

/**
 * Implemented by the activity that owns the MediaBrowserManager its fragments use.
 */
public interface MediaBrowserProvider {

    MediaBrowserManager getMediaBrowserManager();
}
