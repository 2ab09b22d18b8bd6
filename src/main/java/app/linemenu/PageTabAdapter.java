/*
 * Builds the tab views that a SmartTabLayout shows for a view pager from a map of tab infos keyed
 * by position, and restyles those views when the selection moves. createTabView makes an image tab
 * when the info's navType is 1; otherwise it makes a text tab, titled from the info or, when no
 * info exists for that position, from the pager adapter's page title. The selected index is shared
 * state: createTabView styles each tab from it, and updateSelected has to be called on each page
 * change to move it and restyle the tabs already built.
 */
package app.linemenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.Map;

import image.ImageLoader;
import screen.ScreenUtil;

/**
 * The channel tabs of a tab page: a text tab (a TextView, bold and larger while selected) or, for
 * navType 1, an image tab that shows navImageSel while selected and navImageNor otherwise. The tab
 * infos are keyed by the tab's position.
 */
public class PageTabAdapter implements SmartTabLayout.TabProvider {
    /**
     * The navType value that makes createTabView build an image tab instead of a text tab.
     */
    public static final int NAV_TYPE_IMAGE = 1;

    /**
     * Height of an image tab; its width is derived from the tab's imageRatio.
     */
    private static final int TAB_HEIGHT_DP = 28;
    private static final int PADDING_DP = 10;

    private final Context context;
    private Map<Integer, PageTabInfo> tabDataMap;
    /**
     * The position styled as selected; set by the constructor and by updateSelected.
     */
    private int selected;
    private float textSize = 16;
    private float selectedTextSize = 18;
    private int textColor = Color.parseColor("#666666");
    private int selectedTextColor = Color.parseColor("#222222");

    public PageTabAdapter(Context context, Map<Integer, PageTabInfo> tabDataMap, int selected) {
        this.context = context;
        this.tabDataMap = tabDataMap;
        this.selected = selected;
    }

    /**
     * Affects only tabs created or restyled afterwards; views already built keep their content.
     */
    public void setTabDataMap(Map<Integer, PageTabInfo> tabDataMap) {
        this.tabDataMap = tabDataMap;
    }

    /** Text sizes in sp of a tab and of the selected tab; -1 keeps the default. */
    public void setTabSize(float textSize, float selectedTextSize) {
        // Values of zero or below are ignored. Tabs already built change only at the next
        // updateSelected.
        if (textSize > 0) {
            this.textSize = textSize;
        }
        if (selectedTextSize > 0) {
            this.selectedTextSize = selectedTextSize;
        }
    }

    /** Text colours of a tab and of the selected tab. */
    public void setColors(int textColor, int selectedTextColor) {
        this.textColor = textColor;
        this.selectedTextColor = selectedTextColor;
    }

    @Override
    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        PageTabInfo info = tabDataMap == null ? null : tabDataMap.get(position);
        int padding = ScreenUtil.dp2px(context, PADDING_DP);
        // navType is boxed, so it is checked for null first, because unboxing a null would throw.
        if (info != null && info.navType != null && info.navType == NAV_TYPE_IMAGE) {
            ImageView image = new ImageView(context);
            int height = ScreenUtil.dp2px(context, TAB_HEIGHT_DP);
            // An imageRatio of 0 (a null ratio in the constructor) falls back to a square image.
            // For example, at density 2 the height is 56 px and the padding 20 px, so a ratio of
            // 2.5 gives a width of 140 + 40 = 180 px.
            double ratio = info.imageRatio > 0 ? info.imageRatio : 1;
            image.setLayoutParams(new ViewGroup.LayoutParams((int) (height * ratio) + 2 * padding, height));
            image.setPadding(padding, 0, padding, 0);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            bindImage(image, info, position == selected);
            return image;
        }
        TextView text = new TextView(context);
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        text.setGravity(Gravity.CENTER);
        text.setPadding(padding, 0, padding, 0);
        // A tab without an info takes the pager adapter's page title.
        CharSequence title = info != null ? info.title : adapter.getPageTitle(position);
        text.setText(title);
        bindText(text, position == selected);
        return text;
    }

    /** Marks the tab at position as selected in the tab layout's views. */
    public void updateSelected(int position, SmartTabLayout tabLayout) {
        selected = position;
        // Walks the tabs from 0 until getTabAt returns null, so the loop stops at the first
        // missing index.
        for (int i = 0; tabLayout.getTabAt(i) != null; i++) {
            View view = tabLayout.getTabAt(i);
            if (view instanceof TextView) {
                bindText((TextView) view, i == position);
            } else if (view instanceof ImageView && tabDataMap != null && tabDataMap.get(i) != null) {
                bindImage((ImageView) view, tabDataMap.get(i), i == position);
            }
        }
    }

    private void bindText(TextView text, boolean isSelected) {
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelected ? selectedTextSize : textSize);
        text.setTextColor(isSelected ? selectedTextColor : textColor);
        text.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
    }

    private void bindImage(ImageView image, PageTabInfo info, boolean isSelected) {
        // Runs for every image tab on each selection change, so each image tab's url is passed to
        // ImageLoader again every time.
        ImageLoader.load(context, isSelected ? info.navImageSel : info.navImageNor, image);
    }

    /** One tab's look, and the header it gives its page while selected. */
    public static class PageTabInfo {
        public long pageId;
        public Integer navType;
        public String navImageNor;
        public String navImageSel;
        public String title;
        public double imageRatio;
        public double backRatio;
        public String navBackImg;
        public Integer navLogoStyle;
        /** The header's background colour; 0 (transparent) unless the page type asks for another. */
        public int navBackColor;

        public PageTabInfo(Long pageId, Integer navType, String navImageNor, String navImageSel, String title,
                           Double imageRatio, Double backRatio) {
            // Null boxed arguments become 0 so that the primitive fields can hold them, while
            // navType stays boxed and can still be null.
            this.pageId = pageId == null ? 0 : pageId;
            this.navType = navType;
            this.navImageNor = navImageNor;
            this.navImageSel = navImageSel;
            this.title = title;
            this.imageRatio = imageRatio == null ? 0 : imageRatio;
            this.backRatio = backRatio == null ? 0 : backRatio;
        }
    }
}
