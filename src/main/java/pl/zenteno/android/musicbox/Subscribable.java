/*
 * Accepts an Observer of T or any supertype through subscribe.
 */
package pl.zenteno.android.musicbox;

public interface Subscribable<T> {
    void subscribe(Observer<? super T> observer);
}
