/*
 * Reads the page id in initArguments, keeps the content layout in initViews, and fills that layout
 * in initData. The RevealView goes in first, then one view per element that DataLoader returns for
 * the page. The ElementViewFactory is shared between building element views and scrolling: each
 * scroll change of the NestedScrollView calls the factory listener's onScroll.
 */
package com.selveno.bdelements.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.PageFragment;
import com.selveno.bdelements.R;
import com.selveno.bdelements.activity.PageActivity;
import com.selveno.bdelements.view.RevealView;

import java.util.List;

import element.ElementViewFactory;
import loader.DataLoader;

/**
 * The livelihood page (page type 3): the tip and request entry (RevealView) above the elements of
 * its page (the "id" argument).
 */
public class LivelihoodFragment extends PageFragment {
    public static final String KEY_ID = "id";

    public int pageId;
    public LinearLayout contentLayout;
    public final ElementViewFactory elementViewFactory = new ElementViewFactory();

    public static LivelihoodFragment newInstance(Bundle bundle) {
        LivelihoodFragment fragment = new LivelihoodFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_livelihood;
    }

    @Override
    public void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // Without arguments or without the key, the page id is 0, which is Bundle.getInt's
        // default.
        pageId = arguments == null ? 0 : arguments.getInt(KEY_ID);
    }

    @Override
    public void initViews(View view) {
        contentLayout = view.findViewById(R.id.content);
        NestedScrollView scroll = view.findViewById(R.id.scroll);
        // The cast selects the NestedScrollView listener overload for the lambda.
        scroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (v, x, y, oldX, oldY) -> elementViewFactory.getListener().onScroll());
    }

    @Override
    public void initData() {
        // Clearing first keeps a repeated initData from stacking a second RevealView and duplicate
        // element views.
        contentLayout.removeAllViews();
        contentLayout.addView(new RevealView(activity));
        // Requests the PageActivity.ELEMENT_TYPE_PAGE elements of pageId; results arrive through
        // the callback below.
        new DataLoader(pageId, activity, this, new DataLoader.ElementListCallback() {
            @Override
            public void onLoaded(List elements) {
                // The raw list is treated as Element objects, and its order is the order on
                // screen.
                for (Element element : (List<Element>) elements) {
                    View content = elementViewFactory.createView(element, activity, contentLayout);
                    // Elements the factory returns no view for are skipped.
                    if (content != null) {
                        contentLayout.addView(content);
                    }
                }
            }

            // Errors change nothing on screen; the RevealView stays.
            @Override
            public void error(int code, String msg) {
            }

            @Override
            public void finish() {
            }
        }).load(PageActivity.ELEMENT_TYPE_PAGE);
    }
}
