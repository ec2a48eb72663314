package pl.zenteno.android.musicbox;

/**
 * Provided by MainModule for the graph; nothing reads it.
 */
public final class ConsentStore {
}
