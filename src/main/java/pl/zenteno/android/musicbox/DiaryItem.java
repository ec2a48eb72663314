/*
 * Wraps a diary entry for the list adapter; a null entry marks the ad row, which is how
 * DiaryPresenter adds one.
 */
package pl.zenteno.android.musicbox;

/**
 * A row of the diary list: a diary entry, or an ad row when there is no entry.
 */
public class DiaryItem {
    private final DiaryEntry entry;

    public DiaryItem(DiaryEntry entry) {
        this.entry = entry;
    }

    public boolean isAd() {
        return entry == null;
    }

    public DiaryEntry getEntry() {
        return entry;
    }
}
