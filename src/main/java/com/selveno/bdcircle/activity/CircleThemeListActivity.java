/*
 * Opens a screen holding one CircleListFragment for a circle or subject. start packs type and
 * subjectId into the intent, initViews reads them back (type defaults to 3), and onTopInset moves
 * the list below the status bar.
 */
package com.selveno.bdcircle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdcircle.R;
import com.selveno.bdcircle.fragment.CircleListFragment;

/**
 * The posts of one circle (type 3) or subject (type 4), with a title bar to go back and publish.
 */
public class CircleThemeListActivity extends BaseActivity {

    public static void start(Context context, int flags, int type, String subjectId) {
        Intent intent = new Intent(context, CircleThemeListActivity.class);
        // A context that is not an Activity has no task of its own, so Android requires
        // FLAG_ACTIVITY_NEW_TASK to start from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Zero or negative flags mean no extra flags.
        if (flags > 0) {
            intent.addFlags(flags);
        }
        intent.putExtra("type", type);
        intent.putExtra("subjectId", subjectId);
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_circle_theme_list);
    }

    @Override
    public void initViews() {
        // After the activity is recreated, the fragment manager restores the existing fragment, so
        // a new one is added only when the frame is empty; otherwise two lists would stack.
        if (getSupportFragmentManager().findFragmentById(R.id.circle_theme_frame) == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.circle_theme_frame,
                    CircleListFragment.newInstance(getIntent().getIntExtra("type", 3), null,
                            getIntent().getStringExtra("subjectId"), true)).commit();
        }
    }

    @Override
    public void loadContent() {
    }

    @Override
    public void onTopInset(int topInset) {
        // The inset becomes top padding of the frame, so the list starts below the system bar.
        findViewById(R.id.circle_theme_frame).setPadding(0, topInset, 0, 0);
    }
}
