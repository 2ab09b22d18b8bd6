/*
 * The arguments give the channel list, the current stream, the channel id and the key. initData
 * then asks the listener to play the current stream. A tap on a row goes through select. For the
 * playing channel, select asks for a retry. For another channel, it parses that channel's pull
 * JSON, pauses, stores the new id and stream, redraws the rows and asks the listener to play.
 * domainId is the state shared by select and the adapter's selection mark. The listener has to be
 * set before initData, or nothing starts.
 */
package com.selveno.bdlive.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.entity.Domain;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdlive.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import image.ImageLoader;
import playback.PlayInfo;
import toast.ToastUtil;

/**
 * The lower part of a channel screen without a program guide (arguments: "list" the other
 * channels, "url" the stream, "domainId" the channel, "auth" the key): it starts the channel's live
 * stream when shown and lists the channels; a tap switches to one, a tap on the playing one plays
 * it again.
 */
public class NoProgramFragment extends BaseFragment {

    /** What the list asks of its screen. */
    public interface NoProgramListener {
        /** Play the live stream; data is the channel to switch to, null for the current one. */
        void onNoProgramInfo(PlayInfo playInfo, boolean live, Domain data);

        /**
         * Called in select before a switch, ahead of the new onNoProgramInfo.
         */
        void onPauseVideo();

        /** Play the current channel again. */
        void onRetry();
    }

    /**
     * Filled once from the "list" argument. Each item is cast to Domain, so any other Parcelable
     * type in that list throws ClassCastException.
     */
    public final List<Domain> domains = new ArrayList<>();
    public String url;
    /**
     * Id of the channel now playing. select compares it to tell a retry from a switch, and each
     * row compares it to mark itself selected.
     */
    public String domainId;
    /**
     * Passed unchanged into every PlayInfo built here, for the first channel and for switched ones
     * alike.
     */
    public String auth;
    public NoProgramListener noProgramListener;
    public final ChannelAdapter adapter = new ChannelAdapter();

    @Override
    public int getLayout() {
        return R.layout.fragment_no_program;
    }

    public void setNoProgramListener(NoProgramListener noProgramListener) {
        this.noProgramListener = noProgramListener;
    }

    @Override
    public void initArguments(Bundle arguments) {
        // Without arguments, the fields stay null and the list stays empty, so initData starts
        // nothing.
        if (arguments != null) {
            ArrayList<Parcelable> list = arguments.getParcelableArrayList("list");
            if (list != null) {
                for (Parcelable item : list) {
                    domains.add((Domain) item);
                }
            }
            url = arguments.getString("url");
            domainId = arguments.getString("domainId");
            auth = arguments.getString("auth");
        }
    }

    @Override
    public void initViews(View view) {
        RecyclerView list = view.findViewById(R.id.no_program_list);
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        list.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // With no stream, or with no listener set yet, the screen gets no first play call.
        if (url != null && noProgramListener != null) {
            noProgramListener.onNoProgramInfo(liveInfo(url), true, null);
        }
    }

    public PlayInfo liveInfo(String stream) {
        // Milliseconds are turned into seconds, and the window runs from one hour back to now. For
        // example, now = 1,000,000 gives a start of 996,400 and an end of 1,000,000.
        long now = System.currentTimeMillis() / 1000L;
        return new PlayInfo(stream, now - 3600, now, auth);
    }

    public void select(Domain domain) {
        if (noProgramListener == null) {
            return;
        }
        // Tapping the channel already playing replays it instead of switching. getId() must be
        // non-null here, or equals throws.
        if (domain.getId().equals(domainId)) {
            noProgramListener.onRetry();
            return;
        }
        String stream;
        try {
            // Any failure to read the "m3u8" address ends in a toast before state changes, so the
            // old channel keeps playing and stays marked.
            stream = new JSONObject(domain.getPull()).getString("m3u8");
        } catch (JSONException | NullPointerException e) {
            ToastUtil.show(getString(R.string.live_play_url_failed));
            return;
        }
        // Playback is paused first. The new id and url are stored before the redraw, so the mark
        // moves to the tapped row.
        noProgramListener.onPauseVideo();
        domainId = domain.getId();
        url = stream;
        adapter.notifyDataSetChanged();
        // The tapped domain is passed along, unlike the null of the first play, so the listener
        // can tell a switch from the start.
        noProgramListener.onNoProgramInfo(liveInfo(stream), true, domain);
    }

    public class ChannelAdapter extends RecyclerView.Adapter<ChannelHolder> {
        @NonNull
        @Override
        public ChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ChannelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_program_channel, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ChannelHolder holder, int position) {
            Domain domain = domains.get(position);
            holder.name.setText(domain.getShowName());
            // Marks the playing channel. After select changes domainId and redraws, the mark moves
            // to the new row.
            holder.itemView.setSelected(domain.getId().equals(domainId));
            ImageLoader.loadRounded(holder.itemView.getContext(), domain.getCover(), holder.cover,
                    com.selveno.bdviews.R.drawable.pic_loading_r4,
                    holder.itemView.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp4));
            // Each row's listener captures its own domain, so a recycled row selects the channel
            // it was last bound to.
            holder.itemView.setOnClickListener(v -> select(domain));
        }

        @Override
        public int getItemCount() {
            return domains.size();
        }
    }

    public static class ChannelHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;
        public final TextView name;

        public ChannelHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.no_program_cover);
            name = itemView.findViewById(R.id.no_program_name);
        }
    }
}
