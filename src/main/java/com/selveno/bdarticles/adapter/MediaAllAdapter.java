/*
 * Shows media accounts grouped under type headers; the list mixes MediaTypeGroup header items and
 * Media rows, and the view type is chosen per item. Each Media row shows a name, a picture and one
 * button whose role depends on openMode. In open mode the button tries to launch the media's own
 * app through an intent and falls back to the item click listener; otherwise it subscribes or
 * unsubscribes. Subscribe taps need a logged-in account, go through SubscribeApi on an io thread,
 * and on success flip the matching item's subscribe value and refresh. subscribeRequests blocks
 * repeat taps at a position until that position's request finishes.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdarticles.entity.MediaTypeGroup;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import image.ImageLoader;

import api.SubscribeApi;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.router.AppRouter;

import account.AccountManager;

import network.ApiClient;

import network.ResultObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MediaAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Mixed list of MediaTypeGroup and Media objects; any element that is not a MediaTypeGroup is
     * bound as a Media row and cast to Media.
     */
    public List items;
    public final Context context;
    /**
     * True makes each row's button open the media's app instead of subscribing.
     */
    public final boolean openMode;

    /**
     * Maps an adapter position to whether a subscribe request for it is still running.
     */
    public HashMap<Integer, Boolean> subscribeRequests = new HashMap<>();

    public void setItems(List items) {
        // The list is taken as is and the whole view is redrawn.
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, so onCreateViewHolder inflates it directly and
        // picks the holder by comparing it with the divider layout.
        return items.get(position) instanceof MediaTypeGroup ? R.layout.media_type_divider : R.layout.single_media_item;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.media_type_divider) {
            return new TypeViewHolder(inflate);
        } else {
            return new MediaViewHolder(inflate);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TypeViewHolder) {
            MediaTypeGroup item = (MediaTypeGroup) items.get(position);
            TypeViewHolder typeViewHolder = (TypeViewHolder) holder;
            typeViewHolder.typeView.setText(item.getName());
        } else {
            Media media = (Media) items.get(position);
            MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;
            mediaViewHolder.nameView.setText(media.getName());
            // Picture order is the logo, then the media picture, then the fixed icon; only null
            // counts as missing.
            if (media.getLogo() != null) {
                ImageLoader.load(context, media.getLogo(), mediaViewHolder.photoView, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
            } else {
                if (media.getMediaPic() != null) {
                    ImageLoader.load(context, media.getMediaPic(), mediaViewHolder.photoView, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
                } else {
                    mediaViewHolder.photoView.setImageResource(R.mipmap.not_logged_in_icon);
                }
            }
            if (openMode) {
                mediaViewHolder.subscribeButton.setText("打开");
                // Open mode shows the media name followed by a fixed suffix as the description.
                mediaViewHolder.describeView.setText(media.getName() + "官方融媒号");
                mediaViewHolder.subscribeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // try to open the media's own app, fall back to the item click
                        try {
                            // The URI scheme is the media's show name; any exception while
                            // building or starting the intent, such as no activity handling it,
                            // routes to the item click listener with the holder's current
                            // position.
                            Uri uri = Uri.parse(media.getShowName() + "://portal.example");
                            Intent intent = new Intent("android.lnyun.action.open", uri);
                            // NEW_TASK lets startActivity work when the adapter's context is not
                            // an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Exception ex) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(holder.getAbsoluteAdapterPosition());
                            }
                        }

                    }
                });
            } else {
                mediaViewHolder.describeView.setText(media.getDescribes());
                // A subscribe value of 1 shows the gray subscribed button; any other value shows
                // the themed subscribe button.
                if (media.getSubscribe() == 1) {
                    mediaViewHolder.subscribeButton.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_gray));
                    mediaViewHolder.subscribeButton.setText("已订阅");
                } else {
                    mediaViewHolder.subscribeButton.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_theme, context.getTheme()));
                    mediaViewHolder.subscribeButton.setText("订阅");
                }
                mediaViewHolder.subscribeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logged-out users are sent to login, and no request is made.
                        if (!AccountManager.getInstance(context).isLogin()) {
                            AppRouter.toLogin(context);
                            return;
                        }
                        String id = media.getId();
                        // The position is read at tap time, so it reflects where the row is now
                        // rather than where it was bound.
                        subscribeMedia(id, holder.getAbsoluteAdapterPosition());
                    }
                });
            }

            // Row taps are reported by adapter position, and nothing happens when no listener is
            // set.
            mediaViewHolder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder.getAbsoluteAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * The lock is per position: tapping position 3 twice puts true for 3, and the second tap
     * returns at once; once onFinish puts false for 3, a new tap is accepted. Other positions are
     * never blocked by it.
     */
    private void subscribeMedia(String id, int position) {
        // ignore taps while a request for this position is still running
        if (subscribeRequests.containsKey(position) && subscribeRequests.get(position)) {
            return;
        }
        subscribeRequests.put(position, true);
        // The request runs on the io scheduler and its callbacks on the main thread, so the list
        // and views are changed on the UI thread.
        ApiClient.getInstance(context).getRetrofit().create(SubscribeApi.class).toggleSubscribe(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(context) {

                    @Override
                    public void onFinish() {
                        // Releases the position's lock so a later tap at that position can start a
                        // new request.
                        subscribeRequests.put(position, false);
                    }

                    @Override
                    public void onResult(Object o) {
                        // The result is cast to Result before its code is checked.
                        handleResult((Result) o);
                    }

                    private void handleResult(Result o) {
                        // On code 200 the item's subscribe value flips: 1 - x turns 0 into 1 and 1
                        // into 0. The item is looked up by its media id in the current list.
                        if (o.getCode() != null && o.getCode() == 200) {
                            for (Object item : items) {
                                if (item instanceof Media && Objects.equals(id, ((Media) item).getId())) {
                                    ((Media) item).setSubscribe(1 - ((Media) item).getSubscribe());
                                    break;
                                }
                            }
                            // The whole list is redrawn because the changed item's position is not
                            // tracked here.
                            notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * The listener receives the row's adapter position for row taps and for failed app launches in
     * open mode.
     */
    public void setItemClickListener(MediaAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public MediaAdapter.ItemClickListener itemClickListener;

    /**
     * openMode is fixed for the adapter's lifetime, and the items list is used directly.
     */
    public MediaAllAdapter(List items, Context context, boolean openMode) {
        this.items = items;
        this.context = context;
        this.openMode = openMode;
    }

    /**
     * Holder for Media rows, with its views found by id in the single media layout.
     */
    public static class MediaViewHolder extends RecyclerView.ViewHolder {
        public FontTextView nameView;
        public FontTextView describeView;
        public BaseImageView photoView;
        public Button subscribeButton;
        public RelativeLayout containerView;

        public MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            describeView = itemView.findViewById(R.id.describe);
            photoView = itemView.findViewById(R.id.pic);
            subscribeButton = itemView.findViewById(R.id.subscribe);
            containerView = itemView.findViewById(R.id.main_container);
        }
    }

    /**
     * Holder for the type header rows, which shows the group name.
     */
    public static class TypeViewHolder extends RecyclerView.ViewHolder {
        public FontTextView typeView;

        public TypeViewHolder(@NonNull View itemView) {
            super(itemView);
            typeView = itemView.findViewById(R.id.type);
        }
    }
}
