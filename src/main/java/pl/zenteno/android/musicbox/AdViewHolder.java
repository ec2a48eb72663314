/*
 * Shows one rectangle ad as a list row. The constructor fixes the ad view's unit id and sizes
 * once. bind resumes the view and loads a new request that carries the keyword pair as custom
 * targeting. release pauses the view, and a recycled holder can go through bind and release again.
 */
package pl.zenteno.android.musicbox;

import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

/**
 * Row holding one rectangle ad, targeted with the consent keyword.
 */
public class AdViewHolder extends RecyclerView.ViewHolder {
    private final AdManagerAdView adView;
    /**
     * The one targeting pair sent with every request: first is the key and second the value.
     */
    private final Pair<String, String> keyword;

    public AdViewHolder(View itemView, Pair<String, String> keyword, AdSize[] sizes) {
        super(itemView);
        this.keyword = keyword;
        // The row layout passed in must contain a view with id adViewRectangle of this type.
        adView = itemView.findViewById(R.id.adViewRectangle);
        // The unit id can be set only once per view, so it is set here and not on every bind.
        adView.setAdUnitId(itemView.getContext().getString(R.string.dfp_rectangle_unit_id));
        adView.setAdSizes(sizes);
    }

    public void bind() {
        // Resuming before the load restarts a view that release paused on an earlier recycle.
        adView.resume();
        adView.loadAd(new AdManagerAdRequest.Builder()
                .addCustomTargeting(keyword.first, keyword.second)
                .build());
    }

    /**
     * Pauses rather than destroys, because a recycled holder can be bound again.
     */
    public void release() {
        adView.pause();
    }
}
