/*
 * Single-method interface whose get() returns an untyped Object.
 */
package pl.zenteno.android.musicbox;

public interface Supplier {
    Object get();
}
