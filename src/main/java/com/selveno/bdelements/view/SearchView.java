/*
 * Builds a search bar whose layout is chosen once at construction from the ElementConfig search
 * style, with 1 selecting element_search2. Tapping the text opens the URL from setUrl, or the web
 * home when none is set.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveno.bdelements.ElementConfig;
import com.selveno.bdelements.R;

import app.router.AppRouter;

public class SearchView extends RelativeLayout {

    public final Context context;

    public TextView searchText;
    public String url;// 搜索跳转地址

    public SearchView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public final void init() {
        LayoutInflater.from(context).inflate(ElementConfig.getInstance().getSearchStyle() == 1
                ? R.layout.element_search2 : R.layout.element_search, this);
        searchText = findViewById(R.id.search);
        searchText.setOnClickListener(this::onSearchClick);
    }

    /**
     * Only null falls back to the web home; an empty url still goes to openLinkAuto.
     */
    public final void onSearchClick(View v) {
        if (url != null) {
            AppRouter.openLinkAuto(url, context);
        } else {
            AppRouter.openWebHome(context);
        }
    }

    /**
     * Null or empty text keeps whatever the layout already shows.
     */
    public void setData(String text) {
        if (!TextUtils.isEmpty(text)) {
            searchText.setText(text);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
