/*
 * Loads every channel through ChannelLoader, then sorts them into two lists by their commended
 * value: NOT_COMMENDED goes under "more", and anything else, null included, goes under "mine". A
 * tap flips that value and rebuilds both lists from pages, so pages is the only state. The back
 * button and system back both lead to finishWithChannels, which writes every page to ChannelDao on
 * a background thread and returns the shown pages with result 200.
 */
package com.selveno.bdelements.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Page;

import java.util.ArrayList;
import java.util.List;

import channel.ChannelDao;
import channel.ChannelLoader;
import statusbar.StatusBarUtil;

/**
 * Edits which home channels show as tabs: tapping one of "my channels" moves it to the others,
 * tapping another channel adds it (fixed channels, commended 2, stay). Leaving stores the choice
 * and returns result 200 with the channels to show ("mychannels").
 */
public class ChannelEditActivity extends BaseActivity {
    /**
     * This is the result code the caller checks for; it is not RESULT_OK.
     */
    public static final int RESULT_CHANNELS = 200;

    public LinearLayout mineLayout;
    public LinearLayout moreLayout;
    public final List<Page> pages = new ArrayList<>();

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_channel_edit);
        StatusBarUtil.setDarkIcons(this);
        mineLayout = findViewById(R.id.my_channels);
        moreLayout = findViewById(R.id.more_channels);
    }

    @Override
    public void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(v -> finishWithChannels());
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishWithChannels();
            }
        });
    }

    @Override
    public void loadContent() {
        new ChannelLoader(this).load(new ChannelLoader.ChannelCallback() {
            @Override
            public void onLoaded(List<Page> data) {
                // The callback may arrive off the main thread, so pages is changed and the rows
                // are rebuilt only on the UI thread.
                runOnUiThread(() -> {
                    pages.clear();
                    pages.addAll(data);
                    showChannels();
                });
            }

            // On an error the lists stay empty, and leaving then stores nothing and returns an
            // empty list.
            @Override
            public void error() {
            }

            @Override
            public void finish() {
            }
        });
    }

    private void showChannels() {
        mineLayout.removeAllViews();
        moreLayout.removeAllViews();
        for (Page page : pages) {
            boolean shown = isShown(page);
            LinearLayout target = shown ? mineLayout : moreLayout;
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.item_channel_edit, target, false);
            row.setText(page.getTitle());
            // A row is disabled when commended is 2, so fixed channels can never be tapped or
            // moved; null counts as movable.
            row.setEnabled(page.getCommended() == null || page.getCommended() != 2);
            row.setOnClickListener(v -> {
                // Moving a channel in always sets 1, not its earlier value: a channel with
                // commended 3 moves out as NOT_COMMENDED and comes back as 1.
                page.setCommended(shown ? ChannelLoader.NOT_COMMENDED : 1);
                showChannels();
            });
            target.addView(row);
        }
    }

    private static boolean isShown(Page page) {
        return page.getCommended() == null || page.getCommended() != ChannelLoader.NOT_COMMENDED;
    }

    /** The channels shown as tabs, in their order. */
    public ArrayList<Page> shownChannels() {
        ArrayList<Page> shown = new ArrayList<>();
        for (Page page : pages) {
            if (isShown(page)) {
                shown.add(page);
            }
        }
        return shown;
    }

    private void finishWithChannels() {
        // Snapshots the list for the thread. The writes are not awaited, and the result below is
        // built from pages right away.
        List<Page> edited = new ArrayList<>(pages);
        ChannelDao dao = new ChannelDao(this);
        new Thread(() -> {
            for (Page page : edited) {
                dao.update(page);
            }
        }).start();
        // The list keeps the order of pages, and putParcelableArrayListExtra requires Page to be
        // Parcelable.
        setResult(RESULT_CHANNELS, new Intent().putParcelableArrayListExtra("mychannels", shownChannels()));
        finish();
    }
}
