/*
 * Shows a list of picture URLs in a SimpleImageBanner with an "n/total" counter. start passes the
 * list and the starting index, and initViews fills the pager and jumps to that index without
 * animation. A page listener keeps the counter in step, and a tap on any picture closes the
 * screen.
 */
package com.selveno.bdcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdcircle.R;
import com.selveno.bdcircle.views.SimpleImageBanner;

import java.util.ArrayList;

/**
 * A post's pictures full screen, from the one at position; a swipe moves on, a tap closes.
 */
public class ImageWatchActivity extends BaseActivity {
    public SimpleImageBanner pager;
    public TextView indexText;
    public ArrayList<String> images;

    public static void start(Context context, ArrayList<String> images, int position) {
        Intent intent = new Intent(context, ImageWatchActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putStringArrayListExtra("images", images);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_image_watch);
        pager = findViewById(R.id.image_watch_pager);
        indexText = findViewById(R.id.image_watch_index);
    }

    @Override
    public void initViews() {
        images = getIntent().getStringArrayListExtra("images");
        // Without the extra, an empty list keeps setImages and images.size() working; the counter
        // then reads "1/0".
        if (images == null) {
            images = new ArrayList<>();
        }
        pager.setImages(images, false);
        // Any tap closes the screen, whatever the picture's position.
        pager.setListener(position -> finish());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        pager.setCurrentItem(position, false);
        // ViewPager does not report onPageSelected when it already shows the item, as for position
        // 0, so the counter is set here directly.
        showIndex(position);
    }

    private void showIndex(int position) {
        // The counter is one-based: position 2 of 5 pictures shows "3/5".
        indexText.setText((position + 1) + "/" + images.size());
    }

    @Override
    public void loadContent() {
    }
}
