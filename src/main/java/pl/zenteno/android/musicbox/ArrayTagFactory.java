/*
 * Declares a tag string, an item count, index lookup and creation of T by size.
 */
package pl.zenteno.android.musicbox;

public interface ArrayTagFactory<T> {
    int count();

    int indexOf(T item);

    String getTag();

    T newArray(int size);
}
