/*
 * Hosts a live list fragment for one category on its own screen. launch puts the category into the
 * intent, and loadContent turns it into the fragment's config once.
 */
package com.selveno.bdlive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdlive.R;
import com.selveno.bdlive.fragment.LiveListFragment;

/** The event lives of a category on a screen of their own (the live index the router opens). */
public class LiveListActivity extends BaseActivity {

    public static void launch(Context context, int categoryType) {
        Intent intent = new Intent(context, LiveListActivity.class);
        // Starting an activity from a context that is not an activity, such as the application
        // context, needs a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("categoryType", categoryType);
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_live_list);
        findViewById(R.id.live_list_back).setOnClickListener(v -> finish());
    }

    @Override
    public void initViews() {
    }

    @Override
    public void loadContent() {
        // After a recreation the fragment manager restores the fragment, so adding it again would
        // stack a second list.
        if (getSupportFragmentManager().findFragmentById(R.id.live_list_container) != null) {
            return;
        }
        Bundle args = new Bundle();
        // A category of 3 gives the config {"category":3}; a missing extra gives category 0.
        args.putString("config", "{\"category\":" + getIntent().getIntExtra("categoryType", 0) + "}");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.live_list_container, LiveListFragment.newInstance(args))
                .commitNow();
    }
}
