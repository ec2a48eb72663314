package pl.zenteno.android.musicbox.ui.diary;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdSize;

import java.util.List;

import pl.interia.rodo.RodoAppConnector;
import pl.zenteno.android.musicbox.AdSizeParser;
import pl.zenteno.android.musicbox.AdViewHolder;
import pl.zenteno.android.musicbox.DiaryEntry;
import pl.zenteno.android.musicbox.DiaryItem;
import pl.zenteno.android.musicbox.R;

/**
 * Lists diary entries mixed with ad rows. The list given to the constructor is kept and changed in
 * place, never copied.
 */
public class DiaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface DeleteListener {
        void onItemDeleted(DiaryEntry entry);
    }

    /**
     * -1 means no row shows its delete button; otherwise it is the getAdapterPosition() value of the long-pressed
     * row.
     */
    private int selectedPosition = -1;
    private AdSize[] adSizes;
    private Pair<String, String> dfpKeyword;

    private List<DiaryItem> items;
    private DeleteListener listener;

    public DiaryAdapter(Context context, List<DiaryItem> items, DeleteListener listener) {
        this.items = items;
        this.listener = listener;
        this.dfpKeyword = RodoAppConnector.INSTANCE.getDFPKeyword();
        // Parsed once per adapter and shared by every ad holder it creates.
        this.adSizes = AdSizeParser.parse(context.getString(R.string.dfp_rectangle_sizes));
    }

    /**
     * Copies into the existing list so the constructor's list stays the backing list. The argument
     * must not be this.items itself, because that list is cleared before the copy. The selection is
     * cleared, so no new row shows a delete button.
     */
    public void replaceItems(List<DiaryItem> items) {
        selectedPosition = -1;
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 0: ad item, 2: diary entry
    @Override
    public int getItemViewType(int position) {
        // These values must match the check in onCreateViewHolder(): anything other than 0 inflates a diary row.
        return items.get(position).isAd() ? 0 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int pos) {
        DiaryItem item = this.items.get(vh.getAdapterPosition());
        DiaryEntry entry = item.getEntry();
        // An item with neither an entry nor the ad flag is left unbound.
        if (entry != null) {
            ViewHolderDiary diaryVh = (ViewHolderDiary) vh;
            diaryVh.date.setText(entry.getDate());
            diaryVh.duration.setText(entry.getDurationString());
            diaryVh.name.setText(entry.getTitle());
            // Visibility is set on every bind in both branches because holders are reused;
            // otherwise a reused row could keep a stale delete button.
            if (pos == this.selectedPosition) {
                diaryVh.delete.setVisibility(View.VISIBLE);
            } else {
                diaryVh.delete.setVisibility(View.INVISIBLE);
            }
        } else if (item.isAd()) {
            ((AdViewHolder) vh).bind();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view;
        if (type == 0) {
            view = inflater.inflate(R.layout.item_rectangle_ad, viewGroup, false);
            return new AdViewHolder(view, dfpKeyword, adSizes);
        } else {
            view = inflater.inflate(R.layout.item_sleepy_diary, viewGroup, false);
            return new ViewHolderDiary(view, listener);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only ad holders have anything to release.
        if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).release();
        }
    }

    public class ViewHolderDiary extends RecyclerView.ViewHolder {

        @BindView(R.id.diary_date)
        TextView date;

        @BindView(R.id.diary_duration)
        TextView duration;

        @BindView(R.id.diary_name)
        TextView name;

        @BindView(R.id.diary_delete)
        ImageView delete;

        public ViewHolderDiary(final View v, final DeleteListener listener) {
            super(v);
            ButterKnife.bind(this, v);
            delete.setOnClickListener(view -> onDeleteClicked(listener, view));
            v.setOnLongClickListener(view -> onItemLongClicked(view));
            v.setOnClickListener(this::onItemClicked);
        }


        /**
         * The listener gets the entry before removal, because removing first would shift getAdapterPosition() onto
         * the next item. The selection is cleared so no row keeps the delete button.
         */
        private void onDeleteClicked(DeleteListener listener, View view) {
            listener.onItemDeleted(items.get(getAdapterPosition()).getEntry());
            selectedPosition = -1;
            items.remove(getAdapterPosition());
            DiaryAdapter.this.notifyItemRemoved(getAdapterPosition());
        }

        /**
         * Returning true consumes the long press, so no click is also delivered for it. A row selected
         * before is refreshed, so it hides its delete button.
         */
        private boolean onItemLongClicked(View view) {
            delete.setVisibility(View.VISIBLE);
            int previous = selectedPosition;
            selectedPosition = getAdapterPosition();
            if (previous != -1) {
                DiaryAdapter.this.notifyItemChanged(previous);
            }
            DiaryAdapter.this.notifyItemChanged(getAdapterPosition());
            return true;
        }

        private void onItemClicked(View view) {
            // A plain click clears the selection only on the selected row; other rows ignore
            // clicks.
            if (selectedPosition == getAdapterPosition()) {
                selectedPosition = -1;
                DiaryAdapter.this.notifyItemChanged(getAdapterPosition());
            }
        }

    }
}
