/*
 * start packs the anchor id, the duration in milliseconds and the visitor count into the intent.
 * loadContent reads the duration and visitors back and formats them into two text views through
 * string resources. The close button finishes the screen.
 */
package com.selveno.bdregionlive.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdregionlive.R;

import format.DurationFormatter;

/** Shown after an anchor ends a live: how long it ran and how many people watched. */
public class LiveFinishActivity extends BaseActivity {

    public static void start(Context context, String anchorId, long durationMs, int visitorCount) {
        context.startActivity(new Intent(context, LiveFinishActivity.class)
                .putExtra("anchorId", anchorId)
                .putExtra("duration", durationMs)
                .putExtra("visitors", visitorCount));
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_live_finish);
    }

    @Override
    public void initViews() {
        findViewById(R.id.finish_close).setOnClickListener(v -> finish());
    }

    @Override
    public void loadContent() {
        // Missing extras default to 0, so the screen then shows a zero duration and zero visitors.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.finish_duration)).setText(getString(R.string.live_finish_duration,
                DurationFormatter.format(intent.getLongExtra("duration", 0))));
        ((TextView) findViewById(R.id.finish_visitors)).setText(getString(R.string.live_finish_visitors,
                intent.getIntExtra("visitors", 0)));
    }
}
