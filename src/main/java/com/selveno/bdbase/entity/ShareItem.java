package com.selveno.bdbase.entity;

import com.selveno.bdbase.R;

/**
 * One entry of the share sheet: an icon, a title and the id the sheet's listener is told. The
 * WeChat entries share the sheet's content to WeChat; other entries are the screen's own actions.
 */
public class ShareItem {
    public static final int ID_WECHAT_CHAT = 1;
    public static final int ID_WECHAT_CIRCLE = 2;

    public static final ShareItem WechatChat = new ShareItem(R.mipmap.share_icon_wechat, "微信好友", ID_WECHAT_CHAT);
    public static final ShareItem WechatCircle = new ShareItem(R.mipmap.share_icon_pengyouquan, "朋友圈", ID_WECHAT_CIRCLE);

    private final int icon;
    private final String title;
    private final int id;

    public ShareItem(int icon, String title, int id) {
        this.icon = icon;
        this.title = title;
        this.id = id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    /** Whether this entry shares to WeChat rather than running a screen action. */
    public boolean isWechat() {
        return id == ID_WECHAT_CHAT || id == ID_WECHAT_CIRCLE;
    }
}
