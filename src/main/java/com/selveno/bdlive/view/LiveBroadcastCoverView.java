/*
 * Inflates its layout into itself and holds two pieces of state: domains, a list of the channels
 * given to setData, and current, the channel on show. setCurrent fills in the name, the program
 * and the picture from one Domain. setData only stores the list and redraws nothing. No code here
 * checks that current is one of domains.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdbase.entity.Domain;
import com.selveno.bdlive.R;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

/**
 * The head of a radio page: the current channel's picture (its back, else its cover), its name and
 * the program on air; setData keeps the page's channels, the current one must be one of them.
 */
public class LiveBroadcastCoverView extends RelativeLayout {
    public final ImageView imageView;
    public final TextView nameView;
    public final TextView programView;
    /**
     * Its own list, so clearing or refilling it does not touch the caller's list.
     */
    public final List<Domain> domains = new ArrayList<>();
    public Domain current;

    public LiveBroadcastCoverView(Context context) {
        this(context, null);
    }

    public LiveBroadcastCoverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_broadcast_cover, this);
        imageView = findViewById(R.id.broadcast_cover_image);
        nameView = findViewById(R.id.broadcast_cover_name);
        programView = findViewById(R.id.broadcast_cover_program);
    }

    public void setData(List<Domain> list) {
        domains.clear();
        // A null list leaves it empty.
        if (list != null) {
            domains.addAll(list);
        }
    }

    public void setCurrent(Domain domain) {
        current = domain;
        // A null channel is recorded, but the previous name, program and picture stay on screen.
        if (domain == null) {
            return;
        }
        nameView.setText(domain.getShowName());
        // A null or empty program name shows the live_no_program text instead.
        programView.setText(TextUtils.isEmpty(domain.getProgramName())
                ? getContext().getString(R.string.live_no_program) : domain.getProgramName());
        // The back picture is chosen whenever it is non-null, even if it is empty. pic_loading
        // serves as both the placeholder and the error image.
        ImageLoader.load(getContext(), domain.getBack() != null ? domain.getBack() : domain.getCover(), imageView,
                R.mipmap.pic_loading, R.mipmap.pic_loading);
    }
}
