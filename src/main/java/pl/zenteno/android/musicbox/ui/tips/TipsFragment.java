/*
 * Shows the bundled tips as a vertical list and opens TipsMoreActivity with a tapped tip's title,
 * description and image name. The adapter is built once in onCreate with an empty list and
 * outlives the view. Each onCreateView binds the views and attaches that adapter, then parses the
 * raw app_tips resource as a JSON array of TipItem and passes it to replaceTips. onDestroyView
 * undoes the attach and the binding.
 */
package pl.zenteno.android.musicbox.ui.tips;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import pl.zenteno.android.musicbox.R;
import pl.zenteno.android.musicbox.JsonUtils;
import pl.zenteno.android.musicbox.TipItem;
import pl.zenteno.android.musicbox.AppUtils;

public class TipsFragment extends Fragment {

    @BindView(R.id.rv_tips)
    RecyclerView recyclerTips;

    public Unbinder unbinder;

    public TipsAdapter adapter;

    public static TipsFragment newInstance() {
        return new TipsFragment();
    }

    public void onTipClicked(TipItem tip) {
        startActivity(TipsMoreActivity.createIntent(getContext(), tip.getTitle(), tip.getDescription(), tip.getImage()));
    }

    public final void loadTips() {
        // The raw resource id is looked up by name at runtime.
        int tipsResId = getResources().getIdentifier("app_tips", "raw", getContext().getPackageName());
        String tipsString = AppUtils.readRawResource(getContext(), tipsResId);
        // The anonymous TypeToken subclass carries the full ArrayList<TipItem> type, so Gson
        // builds TipItem elements.
        List<TipItem> tips = JsonUtils.DEFAULT.fromJson(tipsString, new TypeToken<ArrayList<TipItem>>() {}.getType());
        showTips(tips);
    }

    public void showTips(List<TipItem> tips) {
        adapter.replaceTips(tips);
    }

    public final void setupRecycler() {
        recyclerTips.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerTips.setHasFixedSize(true);
        recyclerTips.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, so setupRecycler always finds an adapter to
        // attach.
        adapter = new TipsAdapter(new ArrayList<>(), this::onTipClicked);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tips, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Must follow ButterKnife.bind, since recyclerTips is null until then.
        setupRecycler();
        loadTips();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The kept adapter lets go of the old list; onCreateView sets it on the new one.
        recyclerTips.setAdapter(null);
        unbinder.unbind();
    }

}
