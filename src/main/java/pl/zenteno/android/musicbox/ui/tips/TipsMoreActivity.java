/*
 * Shows one tip in detail. createIntent packs the title, description and drawable name as extras.
 * onCreate picks the theme, inflates the layout and binds the toolbar, copies the extras into
 * fields with readExtras, then fills the views with setupViews. setupViews must come second since
 * it only displays those fields.
 */
package pl.zenteno.android.musicbox.ui.tips;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import pl.zenteno.android.musicbox.R;

public class TipsMoreActivity extends AppCompatActivity {

    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_DESCRIPTION = "EXTRA_DESCRIPTION";
    private static final String EXTRA_IMAGE = "EXTRA_IMAGE";
    public String title;
    public String description;
    /**
     * Used when no image name arrives in the extras.
     */
    public int imageResId = R.drawable.tips_1;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    public static Intent createIntent(Context context, String title, String description, String image) {
        return new Intent(context, TipsMoreActivity.class).putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_DESCRIPTION, description).putExtra(EXTRA_IMAGE, image);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // setTheme runs before super.onCreate so the views are inflated with it. A stored value of
        // 0 picks the blue theme, and a missing key reads as 1 and keeps the activity's own theme.
        if (PreferenceManager.getDefaultSharedPreferences(this).getInt("app_color_number", 1) == 0)
            setTheme(R.style.AppTheme_Blue);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tips_more);
        ButterKnife.bind(this);
        readExtras(getIntent());
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow enabled in setupViews.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void readExtras(Intent intent) {
        // Without extras the activity finishes, but onCreate still calls setupViews, which skips
        // filling the views on the same check.
        if (intent != null && intent.getExtras() != null) {
            title = intent.getExtras().getString(EXTRA_TITLE, "");
            description = intent.getExtras().getString(EXTRA_DESCRIPTION, "");
            String image = intent.getExtras().getString(EXTRA_IMAGE, null);
            // getIdentifier yields 0 when no drawable has that name.
            if (image != null)
                imageResId = getResources().getIdentifier(image,
                        "drawable", getPackageName());

        } else {
            finish();
        }
    }

    public final void setupViews() {

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        if (getIntent().getExtras() != null) {
            ((TextView) findViewById(R.id.tips_title)).setText(title);
            ((TextView) findViewById(R.id.tips_description)).setText(description);
            ((ImageView) findViewById(R.id.image_tips)).setImageResource(imageResId);
        }
    }

}
