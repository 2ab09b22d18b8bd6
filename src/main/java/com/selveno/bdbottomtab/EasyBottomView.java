/*
 * Turns a list of BottomTabData into tab views inside the inherited BottomView. setData stores the
 * list and calls buildTabs. buildTabs clears the existing children and, for each entry, picks a
 * tab class from its TabType and up flag, gives it icons according to its image source and a text
 * color according to its color source, then adds it at the entry's position. Entries are handled
 * in list order, and a type without a matching case is skipped. A null list leaves the current tab
 * views untouched.
 */
package com.selveno.bdbottomtab;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import source.ImageSource;
import source.TextColorSource;

import com.selveno.bdbottomtab.entity.BottomTabData;
import com.selveno.bdbottomtab.tabs.AnimTab;
import com.selveno.bdbottomtab.tabs.AnimTabUp;
import com.selveno.bdbottomtab.tabs.ApngTab;
import com.selveno.bdbottomtab.tabs.ApngTabUp;
import com.selveno.bdbottomtab.tabs.BigImageChangeTab;
import com.selveno.bdbottomtab.tabs.BigImageChangeTabUp;
import com.selveno.bdbottomtab.tabs.BigImageTab;
import com.selveno.bdbottomtab.tabs.BigImageTabUp;
import com.selveno.bdbottomtab.tabs.NormalTab;
import com.selveno.bdbottomtab.tabs.NormalTabUp;

import java.util.List;

public class EasyBottomView extends BottomView {
    /**
     * Assigning this field directly has no visible effect until buildTabs runs; setData does both.
     */
    public List<BottomTabData> tabs;

    public EasyBottomView(Context context) {
        super(context);
    }

    public EasyBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EasyBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void buildTabs() {
        if (tabs != null) {
            // Clearing first lets buildTabs run repeatedly without stacking duplicate tabs.
            removeAllViews();
            for (BottomTabData tab : tabs) {
                ImageSource imageType = tab.getImageType();
                TextColorSource textType = tab.getTextType();
                switch (tab.getType()) {
                    case NORMAL: {
                        // Each Up class is assignable to the base tab type, so the rest of the
                        // branch configures either variant the same way.
                        NormalTab normalTab = tab.isUp() ? new NormalTabUp(context) : new NormalTab(context);
                        // NET passes the two image URLs plus the icon and unIcon resource ids.
                        // ATTR passes only the icon id. Any other source, including null, goes to
                        // the drawable setter.
                        if (imageType == ImageSource.NET) {
                            normalTab.setNetTabData(tab.getNetSelIcon(), tab.getNetUnSelIcon(),
                                    tab.getText(), tab.getIcon(), tab.getUnIcon());
                        } else if (imageType == ImageSource.ATTR) {
                            normalTab.setTabData(tab.getIcon(), tab.getText());
                        } else {
                            normalTab.setTabDataDrawable(tab.getIcon(), tab.getText());
                        }
                        // TEXT uses the separate selected and unselected color ints. SELECTOR and
                        // RES resolve textColor as a resource id against the current theme, and
                        // ResourcesCompat throws if it is not one. Anything else, such as COLOR or
                        // null, treats textColor as a raw color int.
                        if (textType == TextColorSource.TEXT) {
                            normalTab.setTextColors(tab.getSelTextColor(), tab.getUnTextColor());
                        } else if (textType == TextColorSource.SELECTOR) {
                            normalTab.setTextColor(ResourcesCompat.getColorStateList(getResources(), tab.getTextColor(), getContext().getTheme()));
                        } else if (textType == TextColorSource.RES) {
                            normalTab.setTextColor(ResourcesCompat.getColor(getResources(), tab.getTextColor(), getContext().getTheme()));
                        } else {
                            normalTab.setTextColor(tab.getTextColor());
                        }
                        addTab(normalTab, tab.getPosition());
                        break;
                    }
                    case CHANGE: {
                        BigImageChangeTab changeTab = tab.isUp() ? new BigImageChangeTabUp(context) : new BigImageChangeTab(context);
                        if (imageType == ImageSource.NET) {
                            changeTab.setNetChangeData(tab.getNetSelIcon(), tab.getNetUnSelIcon(), tab.getText(), tab.getIcon(),
                                    tab.getUnIcon());
                        } else if (imageType == ImageSource.ATTR) {
                            changeTab.setChangeData(tab.getIcon(), tab.getText());
                        } else {
                            changeTab.setChangeDataDrawable(tab.getIcon(), tab.getText());
                        }
                        if (textType == TextColorSource.TEXT) {
                            // A change tab takes only the unselected color here, so the selected
                            // text color in the data is not read for this type.
                            changeTab.setTextColor(tab.getUnTextColor());
                        } else if (textType == TextColorSource.SELECTOR) {
                            changeTab.setTextColor(ResourcesCompat.getColorStateList(getResources(), tab.getTextColor(), getContext().getTheme()));
                        } else if (textType == TextColorSource.RES) {
                            changeTab.setTextColor(ResourcesCompat.getColor(getResources(), tab.getTextColor(), getContext().getTheme()));
                        } else {
                            changeTab.setTextColor(tab.getTextColor());
                        }
                        addTab(changeTab, tab.getPosition());
                        break;
                    }
                    case BIG: {
                        // Big image tabs have no text, so the text color source is not read.
                        BigImageTab imageTab = tab.isUp() ? new BigImageTabUp(context) : new BigImageTab(context);
                        if (imageType == ImageSource.NET) {
                            imageTab.setNetViewData(tab.getNetSelIcon(), tab.getNetUnSelIcon(), tab.getIcon(), tab.getUnIcon());
                        } else if (imageType == ImageSource.ATTR) {
                            imageTab.setViewData(tab.getIcon());
                        } else {
                            imageTab.setViewDataDrawable(tab.getIcon());
                        }
                        addTab(imageTab, tab.getPosition());
                        break;
                    }
                    case APNG: {
                        ApngTab apngTab = tab.isUp() ? new ApngTabUp(context) : new ApngTab(context);
                        // Only the animation string is used; the image and text sources are not
                        // read.
                        apngTab.setViewData(tab.getAnim());
                        addTab(apngTab, tab.getPosition());
                        break;
                    }
                    case ANIM: {
                        AnimTab animTab = tab.isUp() ? new AnimTabUp(context) : new AnimTab(context);
                        // The frame segment and delay are passed through as stored. They are null
                        // and 0 when the entry was built with only an animation string.
                        animTab.setAnimation(tab.getAnim(), tab.getAnimFrame(), tab.getAnimDelay());
                        addTab(animTab, tab.getPosition());
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Passing null keeps the views from the previous list, since buildTabs then skips its work.
     */
    public void setData(List<BottomTabData> tabs) {
        this.tabs = tabs;
        buildTabs();
    }
}
