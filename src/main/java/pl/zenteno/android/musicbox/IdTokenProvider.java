/*
 * Supplies an id and an id token as Play services Tasks, the token call taking a forceRefresh
 * flag.
 */
package pl.zenteno.android.musicbox;

import com.google.android.gms.tasks.Task;

public interface IdTokenProvider {
    Task<String> getId();

    Task<TokenResult> getIdToken(boolean forceRefresh);
}
