/*
 * Shows the AI service screen. initViews wires the back button and puts ElementConfig's synthesis
 * top person bitmap on top_person when one is set. It then places a FictionSearchFragment in
 * voice_container. loadContent does nothing, so the screen loads no data of its own.
 */
package com.selveno.bdelements.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdelements.ElementConfig;
import com.selveno.bdelements.R;
import com.selveno.bdelements.fragment.FictionSearchFragment;

import statusbar.StatusBarUtil;

/**
 * The AI service page: the assistant's picture (ElementConfig's synthesis top person) above the
 * hold-to-talk search, whose recognised words open the article search.
 */
public class SynthesisServiceActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SynthesisServiceActivity.class);
        // Starting an activity from a context that is not an Activity needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_synthesis_service);
        StatusBarUtil.setDarkIcons(this);
    }

    @Override
    public void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        ImageView person = findViewById(R.id.top_person);
        // Without a configured bitmap, the picture given by the layout stays.
        if (ElementConfig.getInstance().getSynthesisTopPerson() != null) {
            person.setImageBitmap(ElementConfig.getInstance().getSynthesisTopPerson());
        }
        // replace removes any fragment already in the container before adding this one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.voice_container, new FictionSearchFragment())
                .commit();
    }

    @Override
    public void loadContent() {
    }
}
