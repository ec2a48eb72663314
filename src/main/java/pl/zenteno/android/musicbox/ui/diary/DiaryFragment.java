/*
 * Shows diary entries in a list, and shows an empty-state view and a banner ad when there are
 * none. onCreate injects the presenter, prepares the ad request and creates the adapter once.
 * onCreateView binds the views, attaches the presenter and sets that adapter on the list, and
 * onDestroyView undoes these steps. The presenter delivers entries to showEntries; they are
 * reloaded on each resume and on each update_diary broadcast received while the fragment is
 * resumed. A single delete goes from the adapter's listener to presenter.deleteEntry, and
 * delete-all goes through a confirmation dialog to presenter.deleteAll.
 */
package pl.zenteno.android.musicbox.ui.diary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import pl.interia.rodo.RodoAppConnector;
import pl.zenteno.android.musicbox.AnalyticsLogger;
import pl.zenteno.android.musicbox.DiaryComponent;
import pl.zenteno.android.musicbox.DiaryEntry;
import pl.zenteno.android.musicbox.DiaryItem;
import pl.zenteno.android.musicbox.DiaryPresenter;
import pl.zenteno.android.musicbox.DiaryView;
import pl.zenteno.android.musicbox.R;
import pl.zenteno.android.musicbox.analytics.TrackingEvent;
import pl.zenteno.android.musicbox.root.App;

public class DiaryFragment extends Fragment implements DiaryView {

    public static DiaryFragment newInstance() {
        return new DiaryFragment();
    }

    @BindView(R.id.rv_diary)
    RecyclerView recyclerDiary;

    @BindView(R.id.empty_view)
    View emptyView;

    /**
     * This view is optional in the layout and may be null, so each use checks for null first.
     */
    @BindView(R.id.adViewEmpty)
    AdManagerAdView publisherAdView;

    private AdManagerAdRequest.Builder adRequestBuilder;

    private Unbinder unbinder;
    public DiaryPresenter presenter;

    private DiaryAdapter adapter;

    private FirebaseAnalytics analytics;

    /**
     * It is registered only between onResume and onPause, and it runs on the main thread, so the
     * presenter and the views exist when it fires.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.loadEntries();
        }
    };

    @Override
    public void showEntries(List<DiaryItem> entries) {
        // The count is read after the replace, so an empty list shows the empty view. The ad loads
        // on each empty result, not just once.
        adapter.replaceItems(entries);
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            if (publisherAdView != null) {
                publisherAdView.loadAd(adRequestBuilder.build());
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.diary_delete_all)
    public void deleteAllHistoryClick() {
        // The count includes ad rows, so a list holding only ads still opens the dialog.
        if (recyclerDiary.getAdapter().getItemCount() != 0) {
            new AlertDialog.Builder(getActivity(), R.style.AppTheme_AlertDialog)
                    .setTitle(R.string.history_delete_dialog_title)
                    .setMessage(R.string.history_delete_dialog_message)
                    .setNegativeButton(R.string.dialog_cancel, (dialog, which) -> {
                        dialog.cancel();
                    })
                    .setPositiveButton(R.string.dialog_accept, (dialog, which) -> {
                        // The toast is shown before presenter.deleteAll is called, whatever the
                        // outcome of that call.
                        Toast.makeText(getContext(), getString(R.string.history_deleted), Toast.LENGTH_SHORT).show();
                        presenter.deleteAll();
                    }).create().show();
        } else {
            Toast.makeText(getContext(), getString(R.string.history_no_elements_to_delete), Toast.LENGTH_SHORT).show();
        }
        // Logged on each click, whether or not the dialog was confirmed or anything was deleted.
        AnalyticsLogger.logEvent(analytics, TrackingEvent.CLICK_14);
    }

    private void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter("pl.zenteno.android.musicbox.update_diary");
        getContext().registerReceiver(updateReceiver, filter);
    }

    private void unregisterUpdateReceiver() {
        // Must pair with registerUpdateReceiver, because unregistering a receiver that was never
        // registered throws IllegalArgumentException. The onResume/onPause pairing keeps the two
        // matched.
        getContext().unregisterReceiver(updateReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before onCreateView, which calls presenter.attachView, so the presenter
        // must be set here.
        DiaryComponent.builder().appComponent(((App) getActivity().getApplication()).getComponent()).build().inject(this);
        Pair<String, String> keyword = RodoAppConnector.INSTANCE.getDFPKeyword();
        // The keyword pair is read once. The Builder is kept, and build() is called again for each
        // empty-list load.
        adRequestBuilder = new AdManagerAdRequest.Builder().addCustomTargeting(keyword.first, keyword.second);
        // The adapter is created once per fragment instance and reused each time the view is
        // recreated. It owns the mutable list that replaceItems fills in place.
        adapter = new DiaryAdapter(getContext(), new ArrayList<>(), entry -> requestDelete(entry));
        analytics = FirebaseAnalytics.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_diary, container, false);
        unbinder = ButterKnife.bind(this, v);
        presenter.attachView(this);
        recyclerDiary.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerDiary.setHasFixedSize(true);
        recyclerDiary.setAdapter(adapter);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ad view goes with the view, before unbind nulls its field.
        if (publisherAdView != null) {
            publisherAdView.destroy();
        }
        // The kept adapter lets go of the old list; onCreateView sets it on the new one.
        recyclerDiary.setAdapter(null);
        unbinder.unbind();
        presenter.detachView();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterUpdateReceiver();
        if (publisherAdView != null) {
            publisherAdView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerUpdateReceiver();
        // Reloads on each resume because the receiver is not registered while paused, so this load
        // covers broadcasts missed in that time.
        presenter.loadEntries();
        if (publisherAdView != null) {
            publisherAdView.resume();
        }
    }

    private void requestDelete(DiaryEntry entry) {
        presenter.deleteEntry(entry);
    }
}
