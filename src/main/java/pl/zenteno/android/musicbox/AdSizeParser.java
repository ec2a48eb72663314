/*
 * Turns a text list of ad sizes into the ads library's AdSize objects, one per comma-separated
 * pair, in the same order.
 */
package pl.zenteno.android.musicbox;

import com.google.android.gms.ads.AdSize;

public final class AdSizeParser {
    /**
     * Reads comma-separated WIDTHxHEIGHT pairs: "300x250,336x280" gives two sizes.
     */
    public static AdSize[] parse(String sizes) {
        String[] parts = sizes.split(",");
        AdSize[] adSizes = new AdSize[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Spaces around a pair are trimmed. A pair without an x, or with a part that is not a
            // number, throws instead of being skipped.
            String[] widthHeight = parts[i].trim().split("x");
            adSizes[i] = new AdSize(Integer.parseInt(widthHeight[0]), Integer.parseInt(widthHeight[1]));
        }
        return adSizes;
    }
}
