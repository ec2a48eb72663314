/*
 * Gson instances are thread-safe, so one shared instance serves every caller.
 */
package pl.zenteno.android.musicbox;

import com.google.gson.Gson;

/**
 * The app's one shared Gson instance.
 */
public final class JsonUtils {
    public static final Gson DEFAULT = new Gson();
}
