/*
 * An immutable pair of a category's id and its display title, both fixed at construction.
 */
package pl.zenteno.android.musicbox;

/**
 * A song category: its id is the songs' genre ("-1" stands for all of them).
 */
public class Category {
    public final String id;
    public final String title;

    public Category(String id, String title) {
        this.id = id;
        this.title = title;
    }
}
