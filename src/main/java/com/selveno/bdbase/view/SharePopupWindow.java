package com.selveno.bdbase.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selveno.bdbase.R;
import com.selveno.bdbase.entity.ShareItem;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import account.AccountManager;

/**
 * The share sheet at the bottom of a screen: a row of entries and a cancel button. A WeChat entry
 * sends the content (title, link, description, thumbnail) to a WeChat chat or the moments; every
 * tap closes the sheet and tells the listener the entry's id and whether it was a WeChat share (for
 * the collect entry: whether it is selected after the tap).
 */
public class SharePopupWindow extends PopupWindow {
    public interface ItemClickListener {
        void onItemClick(int id, boolean isShare);
    }

    /** Entry ids the sheet adds itself. */
    public static final int ID_COLLECT = 3;
    public static final int ID_REFRESH = 4;

    private final Activity activity;
    private final List<ShareItem> items = new ArrayList<>();
    private final LinearLayout itemContainer;
    private ItemClickListener listener;
    private Runnable shareListener;
    private boolean collected;
    private String title;
    private String url;
    private String description;
    private Bitmap thumb;
    private int thumbLoad;

    public SharePopupWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        View content = getContentView();
        itemContainer = content.findViewById(R.id.share_items);
        content.findViewById(R.id.share_cancel).setOnClickListener(v -> dismiss());
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * A sheet with the WeChat entries, then a refresh entry (id 4) when withRefresh and a collect
     * entry (id 3) when withCollect.
     */
    public SharePopupWindow(Activity activity, boolean withRefresh, boolean withCollect) {
        this(activity);
        items.add(ShareItem.WechatChat);
        items.add(ShareItem.WechatCircle);
        if (withRefresh) {
            items.add(new ShareItem(R.mipmap.share_icon_refresh, "刷新", ID_REFRESH));
        }
        if (withCollect) {
            items.add(new ShareItem(R.mipmap.share_icon_collect, "收藏", ID_COLLECT));
        }
        setShareItemList(new ArrayList<>(items));
    }

    /** Adds an entry at the end of the sheet. */
    public void addItem(ShareItem item) {
        items.add(item);
        setShareItemList(new ArrayList<>(items));
    }

    /**
     * What a WeChat entry shares: the page at url with its title and description; the thumbnail is
     * fetched from picUrl (none when null or unreadable).
     */
    public void setShareData(String title, String url, String description, String picUrl) {
        setContent(title, url, description, null);
        if (picUrl == null || picUrl.isEmpty()) {
            return;
        }
        final int load = thumbLoad;
        Glide.with(activity).asBitmap().load(picUrl).into(new CustomTarget<Bitmap>(150, 150) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (load == thumbLoad) {
                    thumb = resource;
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    public void setShareItemList(List<ShareItem> items) {
        itemContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (ShareItem item : items) {
            View view = inflater.inflate(R.layout.item_share, itemContainer, false);
            ((ImageView) view.findViewById(R.id.share_icon)).setImageResource(item.getIcon());
            ((TextView) view.findViewById(R.id.share_title)).setText(item.getTitle());
            view.setOnClickListener(v -> onItemClick(item));
            itemContainer.addView(view);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /** Whether the article is collected: the collect entry shows selected, and a tap takes it out. */
    public void setCollected(boolean collected) {
        this.collected = collected;
        for (int i = 0; i < itemContainer.getChildCount() && i < items.size(); i++) {
            if (items.get(i).getId() == ID_COLLECT) {
                itemContainer.getChildAt(i).setSelected(collected);
            }
        }
    }

    /** Hears each WeChat share sent from the sheet (e.g. to count shares). */
    public void setShareListener(Runnable shareListener) {
        this.shareListener = shareListener;
    }

    /** What a WeChat entry shares: the page at url, with its title, description and thumbnail. */
    public void setContent(String title, String url, String description, Bitmap thumb) {
        this.title = title;
        this.url = url;
        this.description = description;
        this.thumb = thumb;
        thumbLoad++;
    }

    /** Shows the sheet at the bottom of the window. */
    public void showAt(Window window) {
        showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** For the collect entry the flag told the listener is whether the entry is selected after the tap. */
    private void onItemClick(ShareItem item) {
        dismiss();
        if (item.isWechat()) {
            shareToWechat(item.getId() == ShareItem.ID_WECHAT_CIRCLE);
            if (shareListener != null) {
                shareListener.run();
            }
        }
        boolean flag = item.isWechat();
        if (item.getId() == ID_COLLECT) {
            flag = !collected;
            setCollected(flag);
        }
        if (item.isToggle()) {
            flag = !item.isSelected();
            item.setSelected(flag);
            setShareItemList(new ArrayList<>(items));
        }
        if (listener != null) {
            listener.onItemClick(item.getId(), flag);
        }
    }

    private void shareToWechat(boolean moments) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, AccountManager.getInstance(activity).getWxId());
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = description;
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = "webpage" + System.currentTimeMillis();
        request.message = message;
        request.scene = moments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(request);
    }
}
