/*
 * Builds a vertical stack of menu rows, one inflated element_subject_menu per entry, added by
 * setData; tapping a row opens that menu's link through AppRouter.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.SubjectMenu;
import com.selveno.bdviews.text.FontTextView;

import java.util.List;

import app.router.AppRouter;

public class SubjectMenuView extends LinearLayout {

    public final Context context;

    public SubjectMenuView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
    }

    /**
     * Rows are appended without removing existing ones, so a second call adds a second set below
     * the first.
     */
    public void setData(List<SubjectMenu> data) {
        if (data != null) {
            for (final SubjectMenu menu : data) {
                // A null entry or a null title ends the loop, so every later entry is dropped too,
                // not just this one.
                if (menu == null || menu.getTitle() == null) {
                    break;
                }
                View item = View.inflate(context, R.layout.element_subject_menu, null);
                FontTextView title = item.findViewById(R.id.title);
                FontTextView tag = item.findViewById(R.id.tag);
                FontTextView describe = item.findViewById(R.id.describe);

                title.setText(menu.getTitle());
                // Without tags the tag view is hidden and the title may use two lines.
                if (!TextUtils.isEmpty(menu.getTags())) {
                    tag.setText(menu.getTags());
                } else {
                    tag.setVisibility(GONE);
                    title.setMaxLines(2);
                }
                describe.setText(menu.getSubtitle());

                item.setOnClickListener(v -> onItemClick(menu, v));
                addView(item);
            }
        }
    }

    public final void onItemClick(SubjectMenu item, View v) {
        AppRouter.openLinkAuto(item.getLink(), context);
    }
}
