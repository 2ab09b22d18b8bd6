/*
 * Dark two-row panel. initBeautyView must run before initTabs, because initTabs reads the tab list
 * it fills. initTabs puts one label per tab and a close button in the top row, then selects the
 * first tab. Selecting a tab fills the lower row with that tab's items and reports item taps to
 * the listener. The listener should be set before initTabs so that it hears the first tab being
 * selected.
 */
package com.selveno.bdlivepush.beauty.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdlivepush.R;

import java.util.Arrays;
import java.util.List;

import beauty.BeautyItem;
import beauty.BeautyTab;
import beauty.BeautyTabListener;

/**
 * Stands in for the beauty filter SDK's panel: a row of tabs ("美颜", "滤镜") whose items, when
 * tapped, are reported to the listener, and a close button. No filter runs here.
 */
public class BeautyContainerView extends LinearLayout {
    private final LinearLayout tabRow;
    private final LinearLayout itemRow;
    private BeautyTabListener listener;
    private List<BeautyTab> tabs;
    private BeautyTab currentTab;

    public BeautyContainerView(Context context) {
        this(context, null);
    }

    public BeautyContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xCC000000);
        tabRow = new LinearLayout(context);
        itemRow = new LinearLayout(context);
        addView(tabRow);
        addView(itemRow);
    }

    /** Binds the panel to the filter engine (none here). */
    public void initBeautyView(Object engine) {
        tabs = Arrays.asList(
                new BeautyTab(getContext().getString(R.string.beauty_beauty), Arrays.asList(new BeautyItem("磨皮", 50), new BeautyItem("美白", 50))),
                new BeautyTab(getContext().getString(R.string.beauty_lut), Arrays.asList(new BeautyItem("原图", 0), new BeautyItem("清新", 60))));
    }

    public void setBeautyTabListener(BeautyTabListener listener) {
        this.listener = listener;
    }

    /** Shows the tabs and the first tab's items. */
    public void initTabs() {
        tabRow.removeAllViews();
        for (BeautyTab tab : tabs) {
            TextView view = new TextView(getContext());
            view.setText(tab.getName());
            view.setTextColor(0xFFFFFFFF);
            view.setPadding(24, 16, 24, 16);
            view.setOnClickListener(v -> selectTab(tab));
            tabRow.addView(view);
        }
        Button close = new Button(getContext());
        close.setText(R.string.ok);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose(currentTab);
            }
        });
        tabRow.addView(close);
        selectTab(tabs.get(0));
    }

    private void selectTab(BeautyTab tab) {
        currentTab = tab;
        itemRow.removeAllViews();
        for (BeautyItem item : tab.getItems()) {
            TextView view = new TextView(getContext());
            view.setText(item.getName());
            view.setTextColor(0xFFFFFFFF);
            view.setPadding(24, 16, 24, 16);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemSelected(tab, item);
                }
            });
            itemRow.addView(view);
        }
        if (listener != null) {
            listener.onTabSelected(tab);
        }
    }

    /** Shows or hides the panel with a short slide. */
    public void setVisibilityWithAnimation(boolean visible) {
        if (visible) {
            setVisibility(VISIBLE);
            setTranslationY(getHeight());
            animate().translationY(0).setDuration(200).start();
        } else {
            animate().translationY(getHeight()).setDuration(200).withEndAction(() -> setVisibility(INVISIBLE)).start();
        }
    }
}
