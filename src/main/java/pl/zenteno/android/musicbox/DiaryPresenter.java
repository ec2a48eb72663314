/*
 * Sits between the diary store and the screen. The view is held only between attachView and
 * detachView. A load while detached still reads the store but shows nothing.
 */
package pl.zenteno.android.musicbox;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the diary store for the attached view: entries newest first, then one ad row when there
 * are any.
 */
public class DiaryPresenter {
    private final DiaryRepository repository;
    private DiaryView view;

    public DiaryPresenter(DiaryRepository repository) {
        this.repository = repository;
    }

    public void attachView(DiaryView view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public void loadEntries() {
        List<DiaryItem> items = new ArrayList<>();
        for (DiaryEntry entry : repository.getAll()) {
            items.add(new DiaryItem(entry));
        }
        if (!items.isEmpty()) {
            // The ad row goes last, and only when there is at least one entry, so an empty diary
            // shows an empty list.
            items.add(new DiaryItem(null));
        }
        if (view != null) {
            view.showEntries(items);
        }
    }

    /**
     * The adapter removes the row itself, so the view is not reloaded here.
     */
    public void deleteEntry(DiaryEntry entry) {
        repository.delete(entry);
    }

    public void deleteAll() {
        repository.deleteAll();
        // The list is reloaded here because the whole list changes, unlike in deleteEntry.
        loadEntries();
    }
}
