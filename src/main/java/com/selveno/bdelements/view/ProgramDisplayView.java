/*
 * Fills a card with a program's icon, name, cover, title and intro, and makes the whole card
 * clickable. init inflates the layout, finds the child views and registers the view itself as its
 * click listener. setData fills the views and stores the link that onClick later routes through
 * AppRouter.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import image.ImageLoader;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.ProgramDisplay;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import app.router.AppRouter;

public class ProgramDisplayView extends LinearLayout implements View.OnClickListener {

    public Context context;

    public BaseImageView icon;
    public TextView name;
    public BaseImageView cover;
    public FontTextView title;
    public TextView intro;

    /**
     * Null until setData runs; it is read only by onClick.
     */
    public String link;

    public ProgramDisplayView(Context context) {
        this(context, null);
    }

    public ProgramDisplayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgramDisplayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ProgramDisplayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.element_program_display, this);
        icon = findViewById(R.id.program_display_icon);
        name = findViewById(R.id.program_display_name);
        cover = findViewById(R.id.program_display_cover);
        title = findViewById(R.id.program_display_title);
        intro = findViewById(R.id.program_display_intro);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // TextUtils.isEmpty treats null and "" alike, so taps before setData or with an empty link
        // do nothing.
        if (!TextUtils.isEmpty(link)) {
            AppRouter.openLinkAuto(link, context);
        }
    }

    /**
     * data must not be null, since its getters are called without a check.
     */
    public void setData(ProgramDisplay data) {
        // The icon loads plainly, while the cover gets the pic_loading_r4 placeholder and the dp4
        // pixel value as its last argument.
        ImageLoader.load(context, data.getIcon(), icon);
        ImageLoader.loadRounded(context, data.getCover(), cover, com.selveno.bdviews.R.drawable.pic_loading_r4,
                context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp4));
        name.setText(data.getName());
        title.setText(data.getTitle());
        intro.setText(data.getIntro());
        link = data.getLink();
    }

}
