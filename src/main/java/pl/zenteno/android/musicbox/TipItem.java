/*
 * Carries one tip's title, description and image name for reading. Nothing in this class sets the
 * fields, so they stay null unless they are filled from outside.
 */
package pl.zenteno.android.musicbox;

/**
 * One entry of res/raw/app_tips. The image is a drawable name, or null.
 */
public class TipItem {
    private String title;
    private String description;
    private String image;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
