/*
 * The callback that receives the complete list of rows, ad row included.
 */
package pl.zenteno.android.musicbox;

import java.util.List;

/**
 * The screen DiaryPresenter shows the diary on.
 */
public interface DiaryView {
    void showEntries(List<DiaryItem> entries);
}
