/*
 * A hand-built subcomponent. The builder takes the app component, and inject gives the diary
 * fragment a DiaryPresenter over that component's diary store.
 */
package pl.zenteno.android.musicbox;

import pl.zenteno.android.musicbox.ui.diary.DiaryFragment;

/**
 * Gives the diary screen a presenter over the app component's diary store.
 */
public final class DiaryComponent {
    private final AppComponent appComponent;

    private DiaryComponent(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void inject(DiaryFragment fragment) {
        // Each inject builds a new presenter. The builder must have been given an app component,
        // or this dereference fails.
        fragment.presenter = new DiaryPresenter(appComponent.getDiaryRepository());
    }

    public static final class Builder {
        private AppComponent appComponent;

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = appComponent;
            return this;
        }

        public DiaryComponent build() {
            return new DiaryComponent(appComponent);
        }
    }
}
