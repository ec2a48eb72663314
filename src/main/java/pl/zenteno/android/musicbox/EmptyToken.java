/*
 * Final class with no fields, constructors or methods of its own.
 */
package pl.zenteno.android.musicbox;

public final class EmptyToken {
}
