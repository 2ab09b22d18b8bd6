/*
 * Shows a console's components as a row of toggle labels fetched by setCasterId, and keeps the
 * chosen component ids in currents. A tap flips one id and reports a copy of the choice to the
 * listener. setCurrents replaces the choice without reporting it. refresh recomputes the highlight
 * by matching each label's tag against the stored ids.
 */
package com.selveno.bdlivepush.caster.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlivepush.R;
import com.selveno.bdlivepush.caster.entity.CasterItem;

import java.util.ArrayList;
import java.util.List;

import api.LivePushApi;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * The director console's components (captions, logos ...) as toggles; each change tells the
 * listener the ids now chosen.
 */
public class ComponentView extends LinearLayout {
    public interface ComponentListener {
        void onComponentsChanged(List components);
    }

    /**
     * Stores the ids as strings so they compare equal to the String tags on the labels.
     */
    private final List<String> currents = new ArrayList<>();
    private ComponentListener listener;

    public ComponentView(Context context) {
        this(context, null);
    }

    public ComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.color.live_push_panel);
    }

    public void setComponentListener(ComponentListener listener) {
        this.listener = listener;
    }

    /** Loads the console's components. */
    public void setCasterId(String casterId) {
        new BasePresenter(getContext(), null) {
            @Override
            public void onResult(Result result) {
                if (result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
                    // A failed reply leaves the existing labels in place.
                    show((List<CasterItem>) result.getData());
                }
            }

            @Override
            public void onFinish() {
            }
        }.execute(ApiClient.getInstance(getContext()).getRetrofit(false, false).create(LivePushApi.class).getComponents(casterId));
    }

    private void show(List<CasterItem> components) {
        // Rebuilds every label, but the choice survives a reload because currents is kept apart
        // from the views.
        removeAllViews();
        for (CasterItem item : components) {
            TextView view = new TextView(getContext());
            view.setText(item.getName());
            view.setTag(item.getId());
            view.setTextColor(getResources().getColor(R.color.live_push_text, null));
            view.setPadding(24, 16, 24, 16);
            view.setOnClickListener(v -> toggle(item.getId()));
            addView(view);
        }
        refresh();
    }

    private void toggle(String id) {
        // remove returns true when the id was present. So a tap on a chosen component deselects
        // it, and a tap on an unchosen one appends it.
        if (!currents.remove(id)) {
            currents.add(id);
        }
        refresh();
        if (listener != null) {
            // Passes a copy, so the listener cannot change the view's state through the list it
            // receives.
            listener.onComponentsChanged(new ArrayList<>(currents));
        }
    }

    /** Marks these component ids as chosen. */
    public void setCurrents(List components) {
        currents.clear();
        for (Object id : components) {
            // String.valueOf lets a numeric id such as 7 match the tag "7"; a null id becomes the
            // string "null".
            currents.add(String.valueOf(id));
        }
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setBackgroundResource(currents.contains(child.getTag()) ? R.color.live_push_selected : android.R.color.transparent);
        }
    }

    public void expand() {
        setVisibility(VISIBLE);
    }

    public void collapse() {
        setVisibility(GONE);
    }
}
