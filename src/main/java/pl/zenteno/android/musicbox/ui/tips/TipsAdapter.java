/*
 * Feeds a list of TipItem to a RecyclerView. onCreateViewHolder inflates item_tips and wires in
 * the click listener given to the adapter, and onBindViewHolder fills the title and an image found
 * by drawable name. A tap hands the item at the holder's current position to that listener. The
 * list passed to the constructor is kept by reference and refilled in place by replaceTips.
 */
package pl.zenteno.android.musicbox.ui.tips;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import pl.zenteno.android.musicbox.R;
import pl.zenteno.android.musicbox.TipItem;

public class TipsAdapter extends RecyclerView.Adapter<TipsAdapter.ViewHolderTip> {


    public OnTipClickListener listener;
    public List<TipItem> tips;

    public TipsAdapter(List<TipItem> tips, OnTipClickListener listener) {
        this.tips = tips;
        this.listener = listener;
    }

    /**
     * Refills the same list object rather than replacing the field, so the holders' click lookups
     * read the new items.
     */
    public void replaceTips(List<TipItem> tipItems) {
        tips.clear();
        tips.addAll(tipItems);
        // notify observers about the range of new items
        notifyItemRangeInserted(0, tipItems.size());
    }

    @Override
    public int getItemCount() {
        return tips.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TipsAdapter.ViewHolderTip holder, int position) {
        TipItem tipItem = tips.get(position);
        holder.title.setText(tipItem.getTitle());
        int imageId = 0;
        // The image is stored as a drawable name. getIdentifier turns it into a resource id, or 0
        // when no drawable has that name, and a null name falls back to tips_1.
        if (tipItem.getImage() != null) {
            imageId = holder.image.getContext().getResources().getIdentifier(tipItem.getImage(),
                    "drawable", holder.image.getContext().getPackageName());
            holder.image.setImageResource(imageId);
        } else {
            holder.image.setImageResource(R.drawable.tips_1);
        }
    }

    @NonNull
    @Override
    public TipsAdapter.ViewHolderTip onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tips, parent, false);
        return new ViewHolderTip(item, listener);
    }

    public interface OnTipClickListener {
        void onTipClick(TipItem tip);
    }

    /**
     * Non-static so dispatchClick can read the enclosing adapter's tips list.
     */
    public class ViewHolderTip extends RecyclerView.ViewHolder {

        @BindView(R.id.tips_title)
        TextView title;
        @BindView(R.id.image_tips)
        ImageView image;

        public ViewHolderTip(@NonNull View itemView, OnTipClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener((v) -> dispatchClick(listener, v));
        }

        private void dispatchClick(OnTipClickListener listener, View view) {
            // getAdapterPosition() gives this holder's position in the list
            listener.onTipClick(tips.get(getAdapterPosition()));
        }
    }
}
