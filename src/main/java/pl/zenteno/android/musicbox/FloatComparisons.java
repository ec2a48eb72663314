/*
 * Tells whether the first float has the larger magnitude, ignoring sign; e.g. -3 against 2 gives
 * true.
 */
package pl.zenteno.android.musicbox;

public final class FloatComparisons {
    public static boolean isAbsGreater(float left, float right) {
        return Math.abs(left) > Math.abs(right);
    }
}
