/*
 * Shows one configured page of elements, and initViews must run before loadContent because
 * loadContent relies on the page it reads from the "data" extra. loadContent builds a DataLoader
 * for that page id and asks it for the page-type elements. The loader's callback hands the
 * elements to showElements, which rebuilds the content column. Every scroll is forwarded to the
 * shared ElementViewFactory's listener. A network error shows the retry view; tapping it hides the
 * view and loads again through the same loader.
 */
package com.selveno.bdelements.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdviews.function.NetErrView;

import java.util.List;

import element.ElementViewFactory;
import loader.DataLoader;
import statusbar.StatusBarUtil;
import toast.ToastUtil;

/**
 * A configured page opened by id (the "data" extra holds its Page): under its title, the views of
 * its elements in order, each with its optional title bar and bottom space. Elements whose data
 * gives no view are left out.
 */
public class PageActivity extends BaseActivity {
    /** The place type of a page's elements when the page is shown on its own. */
    public static final int ELEMENT_TYPE_PAGE = 2;

    /**
     * Null when the "data" extra is missing; initViews then closes the screen and loadContent
     * returns without loading.
     */
    public Page page;
    public LinearLayout contentLayout;
    public NestedScrollView scrollView;
    public TextView titleView;
    public NetErrView netErrView;
    /**
     * Built once in loadContent and reused by the retry tap, so a retry asks for the same page id
     * again.
     */
    public DataLoader dataLoader;
    /**
     * One factory makes every element view and is told of every scroll of the page.
     */
    public final ElementViewFactory elementViewFactory = new ElementViewFactory();

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_page);
        StatusBarUtil.setDarkIcons(this);
        contentLayout = findViewById(R.id.content);
        scrollView = findViewById(R.id.scroll);
        titleView = findViewById(R.id.title);
        netErrView = findViewById(R.id.net_err);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
    }

    @Override
    public void initViews() {
        page = (Page) getIntent().getParcelableExtra("data");
        if (page == null) {
            finish();
            return;
        }
        titleView.setText(page.getTitle());
        // The cast selects NestedScrollView's own listener type; each scroll change, whatever its
        // offsets, reaches the factory's listener.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (v, x, y, oldX, oldY) -> elementViewFactory.getListener().onScroll());
        // The error view is hidden before reloading and is made visible again only by this
        // loader's onNetError.
        netErrView.setClickListener(() -> {
            netErrView.setVisibility(View.GONE);
            dataLoader.load(ELEMENT_TYPE_PAGE);
        });
    }

    @Override
    public void loadContent() {
        if (page == null) {
            return;
        }
        // The page's Long id is narrowed to an int for the loader.
        dataLoader = new DataLoader(page.getId().intValue(), this, this, new DataLoader.ElementListCallback() {
            @Override
            public void onLoaded(List elements) {
                showElements((List<Element>) elements);
            }

            @Override
            public void onNetError() {
                netErrView.setVisibility(View.VISIBLE);
            }

            @Override
            public void error(int code, String msg) {
                // An error with a null or empty message shows nothing.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void finish() {
            }
        });
        dataLoader.load(ELEMENT_TYPE_PAGE);
    }

    private void showElements(List<Element> elements) {
        // Clearing first makes each load replace the column instead of appending to earlier
        // elements.
        contentLayout.removeAllViews();
        for (Element element : elements) {
            if (element == null) {
                continue;
            }
            // The content view decides whether an element appears at all; its header and footer
            // are only made once it has one. For example, [A, null, B] where B gives no view adds
            // only A's header, A and A's footer.
            View content = elementViewFactory.createView(element, this, contentLayout);
            if (content == null) {
                continue;
            }
            View header = ElementViewFactory.createHeaderView(element, this);
            View footer = ElementViewFactory.createFooterView(element, this);
            if (header != null) {
                contentLayout.addView(header);
            }
            contentLayout.addView(content);
            if (footer != null) {
                contentLayout.addView(footer);
            }
        }
    }

    @Override
    public void onTopInset(int topInset) {
        // Pads the top of page_out by the inset handed in, so the page starts below it.
        findViewById(R.id.page_out).setPadding(0, topInset, 0, 0);
    }
}
