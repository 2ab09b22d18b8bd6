/*
 * Receives a plate id as an extra and hands it to a LivelihoodFragment in fragment_container; the
 * activity itself loads nothing, since loadContent is empty.
 */
package com.selveno.bdelements.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdelements.R;
import com.selveno.bdelements.fragment.LivelihoodFragment;

import statusbar.StatusBarUtil;

/** The livelihood (tips and requests) page of a plate, shown by a LivelihoodFragment. */
public class LivelihoodActivity extends BaseActivity {

    public static void start(Context context, int plateId) {
        Intent intent = new Intent(context, LivelihoodActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("plateId", plateId);
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_livelihood);
        StatusBarUtil.setDarkIcons(this);
    }

    @Override
    public void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        Bundle args = new Bundle();
        // A missing extra reads as 0, and that 0 is passed to the fragment under KEY_ID.
        args.putInt(LivelihoodFragment.KEY_ID, getIntent().getIntExtra("plateId", 0));
        // replace removes any fragment already in the container, so after the activity is
        // recreated only the new fragment remains.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, LivelihoodFragment.newInstance(args))
                .commit();
    }

    @Override
    public void loadContent() {
    }
}
