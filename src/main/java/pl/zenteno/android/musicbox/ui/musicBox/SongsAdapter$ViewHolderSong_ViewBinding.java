/*
 * Assigns a song row's title text view and star image view to its view holder, and clears both
 * again on unbind, which throws if called a second time.
 */
package pl.zenteno.android.musicbox.ui.musicBox;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.zenteno.android.musicbox.R;

public class SongsAdapter$ViewHolderSong_ViewBinding implements Unbinder {
  public SongsAdapter.ViewHolderSong target;

  public SongsAdapter$ViewHolderSong_ViewBinding(SongsAdapter.ViewHolderSong target, View source) {
    this.target = target;

    // Throws if the row layout lacks item_title or the view is not a TextView; the quoted text
    // names the field in the error.
    target.name = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'name'", TextView.class);
    target.star = Utils.findRequiredViewAsType(source, R.id.item_star_rate, "field 'star'", ImageView.class);
  }

  @Override
  public void unbind() {
    SongsAdapter.ViewHolderSong target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.star = null;
  }
}
