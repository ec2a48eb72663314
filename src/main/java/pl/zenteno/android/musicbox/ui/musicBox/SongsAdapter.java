/*
 * Shows media browser items as RecyclerView rows, each with a title and a favourite star, and
 * passes taps, long taps and star taps to a SongActionListener. The listener also supplies the
 * media controller and per-item metadata. The adapter reads both while binding a row to work out
 * whether the item is the current one and whether it is a favourite. A state code computed at bind
 * time picks the title style and tells the listener whether a tapped item is active.
 */
package pl.zenteno.android.musicbox.ui.musicBox;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import pl.zenteno.android.musicbox.R;
import pl.zenteno.android.musicbox.MediaControllerChecks;
import pl.zenteno.android.musicbox.Logger;

public class SongsAdapter extends RecyclerView.Adapter<SongsAdapter.ViewHolderSong> {
    public static final String TAG = Logger.tagFor("SongsAdapter");

    /**
     * The adapter keeps the list passed in, not a copy, so replaceItems empties and refills the
     * same list object the caller handed over.
     */
    public List<MediaBrowserCompat.MediaItem> items;

    public SongActionListener listener;

    public SongsAdapter(List<MediaBrowserCompat.MediaItem> items, SongActionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Maps the controller's playback state to the codes getItemState uses: 0 when there is no
     * state or it is an error, 3 when playing, and 2 for any other state such as paused or
     * buffering.
     */
    public static int getPlaybackStateCode(MediaControllerCompat mediaController) {
        int state = 0;
        PlaybackStateCompat playbackState = mediaController.getPlaybackState();
        if (playbackState != null && playbackState.getState() != PlaybackStateCompat.STATE_ERROR) {
            if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) state = 3;
            else state = 2;
        }
        return state;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolderSong holder, final int position) {
        MediaBrowserCompat.MediaItem item = items.get(position);
        MediaDescriptionCompat description = item.getDescription();
        holder.name.setText(description.getTitle());
        // The state is computed once here and captured by the click lambdas, so a tap reports the
        // state from the row's last bind.
        int itemState = getItemState(item);
        holder.itemView.setOnClickListener(v -> SongsAdapter.this.onItemClick(item, itemState, v));
        MediaMetadataCompat metadata = listener.getMetadata(item);
        // A stored 0, or an absent key, which getLong reads as 0, means not a favourite; any other
        // value shows the filled star.
        boolean isFavourite = metadata.getLong("METADATA_IS_FAVOURITE") != 0;
        holder.star.setImageResource(isFavourite ? R.drawable.ic_star_rate_white_24dp : R.drawable.ic_star_border_white_24px);
        holder.star.setOnClickListener(v -> SongsAdapter.this.onFavouriteClick(item, holder, v));
        // Codes 2 and 3 both mean the current item, so the accent style marks it whether it is
        // playing or paused; codes 0 and 1 get the secondary text style.
        TextViewCompat.setTextAppearance(holder.name, itemState == 3 || itemState == 2 ?
                R.style.TextStyle_Subhead_Accent : R.style.TextStyle_Subhead_SecondaryText);
        holder.itemView.setOnLongClickListener(v -> SongsAdapter.this.onItemLongClick(item, itemState, v));
    }

    @Override
    public ViewHolderSong onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolderSong(inflater.inflate(R.layout.item_song, parent, false));
    }

    /**
     * Clears and refills the held list, then redraws every row, since no per-item change set is
     * computed.
     */
    public void replaceItems(List<MediaBrowserCompat.MediaItem> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    private void onItemClick(MediaBrowserCompat.MediaItem item, int itemState, View v) {
        // The flag is true only for the current item (code 2 or 3); for example, a paused current
        // song with code 2 is reported as active.
        listener.onSongClicked(item, itemState == 3 || itemState == 2);
    }

    private void onFavouriteClick(MediaBrowserCompat.MediaItem mediaItem, ViewHolderSong holder, View v) {
        listener.onFavouriteToggled(mediaItem);
        // Rebinding the row after the listener toggles the favourite makes onBindViewHolder read
        // the updated metadata and swap the star icon.
        notifyItemChanged(holder.getAdapterPosition());
    }

    private boolean onItemLongClick(MediaBrowserCompat.MediaItem item, int itemState, View v) {
        listener.onSongLongClicked(item, itemState == 3 || itemState == 2);
        // Returning true consumes the long press, so the same gesture does not also fire the
        // item's click listener.
        return true;
    }

    // 0: not playable, 1: playable but not current, 2/3: current item (3 when playing)
    public int getItemState(MediaBrowserCompat.MediaItem item) {
        int itemState = 0;
        if (item.isPlayable()) {
            itemState = 1;
            MediaControllerCompat mediaController = listener.getMediaController();
            // A playable item that is not the current one keeps state 1.
            if (MediaControllerChecks.isCurrentItem(mediaController, item)) {
                itemState = getPlaybackStateCode(mediaController);
            }
        }
        return itemState;
    }

    public class ViewHolderSong extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title)
        TextView name;
        @BindView(R.id.item_star_rate)
        ImageView star;

        public ViewHolderSong(View view) {
            super(view);
            // Binding in the constructor fills name and star once per holder, and recycled holders
            // reuse those same views.
            ButterKnife.bind(this, view);
        }
    }

    public interface SongActionListener {
        void onSongClicked(MediaBrowserCompat.MediaItem mediaItem, boolean active);

        void onSongLongClicked(MediaBrowserCompat.MediaItem mediaItem, boolean active);

        void onFavouriteToggled(MediaBrowserCompat.MediaItem mediaItem);

        MediaControllerCompat getMediaController();

        MediaMetadataCompat getMetadata(MediaBrowserCompat.MediaItem item);
    }
}
