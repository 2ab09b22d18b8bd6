/*
 * Shows a list of media entries, each with a circular picture, name, description and subscribe
 * button, and lets the user toggle a subscription or open the entry's page. A button tap goes
 * through onSubscribeClick to requestSubscribe, which calls the toggle endpoint on an IO thread
 * and, on a 200 result, posts a SubscribeEvent on the default EventBus. The list itself changes
 * only when onSubscribeChanged is given that event and flips the matching item's flag. items is
 * filled by appendItems or replaceItems. loadingStates, keyed by adapter position, blocks a second
 * request for a position while one is running.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import image.ImageLoader;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.MediaPageActivity;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.list.LoadingRecyclerView;
import com.selveno.bdviews.text.FontTextView;

import api.SubscribeApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import account.AccountManager;

import event.SubscribeEvent;

import app.router.AppRouter;

import network.ApiClient;
import network.ResultObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class MediaItemLoadingAdapter extends LoadingRecyclerView.LoadingAdapter {
    public final Context context;
    /**
     * Maps an adapter position to whether a subscribe request for it is running; a missing key
     * counts as not running.
     */
    public final HashMap loadingStates = new HashMap<>();
    /**
     * Holds Media objects in display order; binding, the click handlers and onSubscribeChanged all
     * index into it.
     */
    public final List items = new ArrayList<>();

    public MediaItemLoadingAdapter(Context context) {
        this.context = context;
    }

    private void requestSubscribe(String mediaId, final int position) {
        // skip while a request for this position is still running
        if (this.loadingStates.containsKey(position) && ((Boolean) this.loadingStates.get(position)).booleanValue()) {
            return;
        }
        // Set before the call starts so taps that arrive while it runs hit the early return above.
        this.loadingStates.put(position, true);
        ApiClient.getInstance(this.context).getRetrofit().create(SubscribeApi.class).toggleSubscribe(mediaId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver(this.context) {
            @Override
            public void onFinish() {
                // Clears the flag for this position once the request ends, so the next tap can
                // send a new request.
                MediaItemLoadingAdapter.this.loadingStates.put(position, false);
            }

            @Override
            public void onResult(Object data) {
                handleResult((Result) data);
            }

            public void handleResult(Result result) {
                // Only code 200 posts the event; any other code leaves the list unchanged.
                if (result.getCode().intValue() == 200) {
                    EventBus.getDefault().post(new SubscribeEvent(mediaId, System.currentTimeMillis()));
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(View view, int i) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Holders of any other type are left as they are.
        if (viewHolder instanceof ViewHolder) {
            final Media media = (Media) this.items.get(i);
            ViewHolder viewHolder2 = (ViewHolder) viewHolder;
            viewHolder2.nameView.setText(media.getName());
            // The logo takes precedence over the media picture. When both are null, the row shows
            // the default icon.
            if (media.getLogo() != null) {
                ImageLoader.loadCircle(this.context, media.getLogo(), viewHolder2.picView, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
            } else if (media.getMediaPic() != null) {
                ImageLoader.loadCircle(this.context, media.getMediaPic(), viewHolder2.picView, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
            } else {
                viewHolder2.picView.setImageResource(R.mipmap.not_logged_in_icon);
            }
            viewHolder2.describeView.setText(media.getDescribes());
            // A subscribe value of 1 gets the gray background and one label; any other value gets
            // the theme background and the other label.
            if (media.getSubscribe().intValue() == 1) {
                viewHolder2.subscribeButton.setBackground(ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.btn_bg_gray, this.context.getTheme()));
                viewHolder2.subscribeButton.setText("已订阅");
            } else {
                viewHolder2.subscribeButton.setBackground(ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.btn_bg_theme, this.context.getTheme()));
                viewHolder2.subscribeButton.setText("订阅");
            }
            // Listeners are set again on every bind so they capture this row's Media and position.
            viewHolder2.subscribeButton.setOnClickListener(view -> onSubscribeClick(media, i, view));
            viewHolder2.mainContainer.setOnClickListener(view -> openMediaPage(media, i, view));
        }
    }

    @Override
    public int getDataCount() {
        return this.items.size();
    }

    @Override
    public int getItemLayout(int i) {
        return R.layout.single_media_item;
    }

    public void appendItems(List list) {
        this.items.addAll(list);
        // Both appendItems and replaceItems redraw the whole list rather than announcing a range.
        notifyDataSetChanged();
    }

    /**
     * When logged out, login opens and no request is sent.
     */
    public final void onSubscribeClick(Media media, int i, View view) {
        if (!AccountManager.getInstance(this.context).isLogin()) {
            AppRouter.toLogin(this.context);
            return;
        }
        requestSubscribe(media.getId(), i);
    }

    /**
     * Hands the tapped Media under "data" and its position under "position" to MediaPageActivity.
     */
    public final void openMediaPage(Media media, int i, View view) {
        Intent intent = new Intent(this.context, MediaPageActivity.class);
        intent.putExtra("data", media);
        intent.putExtra("position", i);
        this.context.startActivity(intent);
    }

    public void replaceItems(List list) {
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Scans items in order and flips only the first entry whose id equals the event id, computing
     * 1 minus the flag, so 1 becomes 0 and 0 becomes 1. The list is redrawn even when no entry
     * matches.
     */
    public void onSubscribeChanged(SubscribeEvent subscribeEvent) {
        int i = 0;
        while (true) {
            if (i >= this.items.size()) {
                break;
            }
            Media media = (Media) this.items.get(i);
            if (media.getId().equals(subscribeEvent.getId())) {
                media.setSubscribe(1 - media.getSubscribe().intValue());
                break;
            }
            i++;
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views by id once, when the holder is created, so binding only sets their
     * contents and listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public Button subscribeButton;
        public CircleImageView picView;
        public FontTextView nameView;
        public FontTextView describeView;
        public RelativeLayout mainContainer;

        public ViewHolder(View view) {
            super(view);
            this.nameView = (FontTextView) view.findViewById(R.id.name);
            this.describeView = (FontTextView) view.findViewById(R.id.describe);
            this.picView = (CircleImageView) view.findViewById(R.id.pic);
            this.subscribeButton = (Button) view.findViewById(R.id.subscribe);
            this.mainContainer = (RelativeLayout) view.findViewById(R.id.main_container);
        }
    }
}
