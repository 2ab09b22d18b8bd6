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
    private final int selectedIcon;
    private final String selectedTitle;
    private boolean selected;

    public ShareItem(int icon, String title, int id) {
        this(icon, icon, title, title, id);
    }

    /**
     * A two-state entry (e.g. hide/show comments): it shows icon and title, and selectedIcon and
     * selectedTitle after a tap, switching back on the next.
     */
    public ShareItem(int icon, int selectedIcon, String title, String selectedTitle, int id) {
        this.icon = icon;
        this.selectedIcon = selectedIcon;
        this.title = title;
        this.selectedTitle = selectedTitle;
        this.id = id;
    }

    public int getIcon() {
        return selected ? selectedIcon : icon;
    }

    public String getTitle() {
        return selected ? selectedTitle : title;
    }

    /** Whether the entry is in its second state. */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Whether the entry has two states. */
    public boolean isToggle() {
        return selectedIcon != icon || !title.equals(selectedTitle);
    }

    public int getId() {
        return id;
    }

    /** Whether this entry shares to WeChat rather than running a screen action. */
    public boolean isWechat() {
        return id == ID_WECHAT_CHAT || id == ID_WECHAT_CIRCLE;
    }
}
