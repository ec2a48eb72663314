/*
 * Shows a list of Category items in a RecyclerView, one row per list entry showing its title, and
 * reports taps to a CategoryListener. Each holder made in onCreateViewHolder binds its title view
 * through ButterKnife and sets a click handler. On a tap, that handler first stores the tapped
 * category's id in the adapter's selectedId and then calls the listener, so getSelectedId returns
 * the id of the most recent tap.
 */
package pl.zenteno.android.musicbox.ui.musicBox;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import pl.zenteno.android.musicbox.R;
import pl.zenteno.android.musicbox.Category;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolderCategories> {
    private final CategoryListener listener;
    /**
     * The list is kept by reference, so getItemCount and each bind read its current size and
     * entries.
     */
    private List<Category> categories;

    // Id of the last clicked category, "-1" until one is chosen
    private String selectedId = "-1";

    public CategoriesAdapter(final List<Category> categories, final CategoryListener listener) {
        this.categories = categories;
        this.listener = listener;
    }


    @NonNull
    @Override
    public ViewHolderCategories onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new ViewHolderCategories(View.inflate(parent.getContext(), R.layout.item_category, null), listener);
    }

    @Override
    public void onBindViewHolder(final ViewHolderCategories holder, final int position) {
        Category category = categories.get(position);
        holder.tvTitle.setText(category.title);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class ViewHolderCategories extends RecyclerView.ViewHolder {

        @BindView(R.id.title_view)
        TextView tvTitle;

        public ViewHolderCategories(final View itemView, final CategoryListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(v -> onCategoryClicked(listener, v));
        }

        private void onCategoryClicked(final CategoryListener listener, final View v) {
            // The position is read at click time, so both the stored id and the category given to
            // the listener come from the entry now at this holder's place.
            selectedId = categories.get(getAdapterPosition()).id;
            listener.onCategorySelected(categories.get(getAdapterPosition()));
        }
    }

    public String getSelectedId() {
        return selectedId;
    }

    public interface CategoryListener {
        void onCategorySelected(final Category category);
    }
}
