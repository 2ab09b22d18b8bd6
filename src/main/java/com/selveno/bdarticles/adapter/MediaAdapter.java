/*
 * Shows a list of media accounts, each row with a name, a description, a logo and one action
 * button. The constructor flag picks the button's role for every row. In one mode it opens the
 * media's own app. In the other it toggles a subscription through the subscribe API. A successful
 * toggle is posted on the EventBus as a SubscribeEvent. onSubscribeChanged then flips the matching
 * item's local flag and redraws the list. requestStates is shared between subscribe() and its
 * observer so each row has at most one toggle request in flight.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.text.FontTextView;

import api.SubscribeApi;

import java.util.HashMap;
import java.util.List;

import app.router.AppRouter;

import image.ImageLoader;

import account.AccountManager;

import event.SubscribeEvent;

import network.ApiClient;
import network.ResultObserver;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MediaAdapter extends ArrayAdapter {
    /**
     * Maps a list position to whether a toggle request for it is running. A missing key or false
     * lets a new request start.
     */
    public final HashMap requestStates = new HashMap<>();
    public final int itemLayoutId;
    public final Context context;
    public final boolean openMode;
    public ItemClickListener itemClickListener;


    public MediaAdapter(Context context, boolean openMode) {
        super(context, R.layout.single_media_item);
        itemLayoutId = R.layout.single_media_item;
        this.context = context;
        this.openMode = openMode;
    }

    /**
     * Replaces the whole contents rather than appending, then redraws once.
     */
    public void setItems(List items) {
        this.clear();
        this.addAll(items);
        notifyDataSetChanged();
    }

    public final void subscribe(String id, int position) {
        // Skip while a request for this position is still running
        if (requestStates.containsKey(position) && (boolean) requestStates.get(position)) {
            return;
        }
        // The flag is set before the call is built, so repeated taps on the same row return early
        // until onFinish clears it.
        requestStates.put(position, true);
        ApiClient.getInstance(context)
                .getRetrofit()
                .create(SubscribeApi.class)
                .toggleSubscribe(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Result>(context) {
                    @Override
                    public void onResult(Result result) {
                        // The null check comes first because comparing a null code with 200 would
                        // fail when unboxed.
                        if (result.getCode() != null && result.getCode() == 200) {
                            // The item's flag is not changed here. A receiver of this event, such
                            // as onSubscribeChanged, is expected to flip it once the server has
                            // accepted the toggle.
                            EventBus.getDefault()
                                    .post(new SubscribeEvent(id, System.currentTimeMillis()));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Clearing the flag here, not inside the 200 branch, frees the row
                        // whatever code came back.
                        requestStates.put(position, false);
                    }
                });
    }

    /**
     * Only the first item whose id matches is flipped: a flag of 1 becomes 0 and 0 becomes 1. The
     * list is redrawn even when no id matches.
     */
    public void onSubscribeChanged(SubscribeEvent event) {
        for (int i = 0; i < getCount(); i++) {
            Media m = (Media) getItem(i);
            if (m.getId().equals(event.getId())) {
                m.setSubscribe(1 - m.getSubscribe());
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Media media = (Media) getItem(position);
        // A new row is inflated on every call, so the listeners set below belong to this position
        // alone.
        View convertViewMixin = View.inflate(context, itemLayoutId, null);
        FontTextView name = convertViewMixin.findViewById(R.id.name);
        FontTextView describe = convertViewMixin.findViewById(R.id.describe);
        CircleImageView pic = convertViewMixin.findViewById(R.id.pic);
        Button subscribe = convertViewMixin.findViewById(R.id.subscribe);
        RelativeLayout container = convertViewMixin.findViewById(R.id.main_container);
        name.setText(media.getName());

        // The logo is preferred. The media picture is used only when there is no logo. With
        // neither, the image view keeps whatever the layout gives it.
        if (media.getLogo() != null) {
            ImageLoader.load(
                    context,
                    media.getLogo(),
                    pic,
                    R.mipmap.not_logged_in_icon,
                    R.mipmap.not_logged_in_icon);
        } else {
            if (media.getMediaPic() != null) {
                ImageLoader.load(context, media.getMediaPic(),
                        pic, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
            }
        }
        if (openMode) {
            subscribe.setText("打开");
            describe.setText(media.getName() + "官方融媒号");
            subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Open the media's own app through its custom scheme; fall back to the item click
                    String url = media.getShowName() + "://portal.example";
                    try {
                        final Uri uri = Uri.parse(url);
                        Intent intent = new Intent("android.lnyun.action.open", uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position);
                        }
                    }
                }
            });
        } else {
            describe.setText(media.getDescribes());

            // Only a value of 1 counts as subscribed, with the gray background. Any other value
            // shows the theme-coloured subscribe button.
            if (media.getSubscribe() == 1) {
                subscribe.setBackground(
                        ResourcesCompat.getDrawable(
                                context.getResources(), R.drawable.btn_bg_gray, context.getTheme()));
                subscribe.setText("已订阅");

            } else {
                subscribe.setBackground(
                        ResourcesCompat.getDrawable(
                                context.getResources(), R.drawable.btn_bg_theme, context.getTheme()));
                subscribe.setText("订阅");
            }

            subscribe.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logged-out users are sent to login and no request is made.
                            if (!AccountManager
                                    .getInstance(context)
                                    .isLogin()) {
                                AppRouter.toLogin(context);
                                return;
                            }
                            String mediaId = media.getId();
                            // The row position is passed along so the in-flight guard in
                            // subscribe() applies per row.
                            subscribe(mediaId, position);
                        }
                    });
        }

        // A row tap reaches the listener only if one has been set. Without one it does nothing.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        return convertViewMixin;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Receives the list position of the row that was tapped.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
