/*
 * initData loads the lives through LoadPresenter, calling getLives with the category read in
 * initArguments. The result goes into the lives list, which the inner LiveAdapter reads by
 * position. A success replaces the whole list and redraws every row. An error only shows its
 * message and leaves the old rows on screen. Subclasses can change category in initArguments,
 * after super, before initData uses it.
 */
package com.selveno.bdlive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.PageFragment;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.HDLive;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import api.LiveApiService;
import app.live.LiveConfig;
import callback.LoadCallback;
import image.ImageLoader;
import network.ApiClient;
import presenter.LoadPresenter;
import toast.ToastUtil;

/**
 * A page listing event lives (of the config's "category", all when none): cover, title and state;
 * a tap opens the live (LiveConfig.openLive).
 */
public class LiveListFragment extends PageFragment {
    /**
     * Shared by the load callback, which refills it, and the adapter, which indexes into it. It is
     * final, so both always work on the same list object.
     */
    public final List<HDLive> lives = new ArrayList<>();
    public final LiveAdapter adapter = new LiveAdapter();
    public RecyclerView listView;
    /**
     * Stays 0 when there is no config, when the config is not valid JSON, or when it has no
     * "category" key. It is passed unchanged to getLives.
     */
    public int category;

    public static LiveListFragment newInstance(Bundle bundle) {
        LiveListFragment fragment = new LiveListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_live_list;
    }

    @Override
    public void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        if (pageConfig != null) {
            try {
                // optInt returns 0 for a missing key, so such a config loads the same lives as
                // ActivityLiveNoTypeFragment.
                category = new JSONObject(pageConfig).optInt("category", 0);
            } catch (JSONException e) {
                category = 0;
            }
        }
    }

    @Override
    public void initViews(View view) {
        listView = view.findViewById(R.id.live_list);
        listView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        new LoadPresenter<List<HDLive>>(activity, this, new LoadCallback<List<HDLive>>() {
            @Override
            public void success(List<HDLive> data) {
                // The list is cleared before adding, so a null result empties the list instead of
                // keeping the previous lives.
                lives.clear();
                if (data != null) {
                    lives.addAll(data);
                }
                // A full refresh, because the new list may differ from the old one in size and in
                // every row.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(int code, String msg) {
                // The list is not touched, so the rows of the last success stay visible.
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
            }
        }) {
        }.execute(ApiClient.getInstance(activity).getRetrofit().create(LiveApiService.class).getLives(category));
    }

    public class LiveAdapter extends RecyclerView.Adapter<LiveHolder> {
        @NonNull
        @Override
        public LiveHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LiveHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull LiveHolder holder, int position) {
            HDLive live = lives.get(position);
            holder.title.setText(live.getName());
            // A null status counts as 0. For example, 2 shows the ended text, 3 the replay text,
            // and 0 or any unknown value the coming text.
            int status = live.getStatus() == null ? 0 : live.getStatus();
            holder.status.setText(status == 1 ? R.string.live_status_live : status == 3 ? R.string.live_status_replay
                    : status == 2 ? R.string.live_status_ended : R.string.live_status_coming);
            ImageLoader.loadRounded(holder.itemView.getContext(), live.getFirstPhoto(), holder.cover,
                    com.selveno.bdviews.R.drawable.pic_loading_r6,
                    holder.itemView.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6));
            // live is captured at bind time, so a recycled row opens the live it was last bound
            // to.
            holder.itemView.setOnClickListener(v -> LiveConfig.openLive(v.getContext(), live));
        }

        @Override
        public int getItemCount() {
            return lives.size();
        }
    }

    public static class LiveHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;
        public final TextView title;
        public final TextView status;

        public LiveHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.live_list_cover);
            title = itemView.findViewById(R.id.live_list_title);
            status = itemView.findViewById(R.id.live_list_status);
        }
    }
}
