/*
 * Started through start, which passes the catalog's audio url and title as extras. initViews reads
 * them back, sets the title (falling back to the configured anchor name), sets the anchor image
 * from ElementConfig and puts a FictionSearchFragment in voice_container. The play button toggles
 * through the shared FictionPlayer: it stops playback when the playing item's id equals the
 * catalog title, and otherwise starts the catalog if playback is enabled.
 */
package com.selveno.bdelements.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdelements.ElementConfig;
import com.selveno.bdelements.R;
import com.selveno.bdelements.fragment.FictionSearchFragment;

import fiction.FictionPlayer;
import statusbar.StatusBarUtil;

/**
 * The listening page: the reading anchor, the catalog handed in (its audio address and title),
 * which the play button plays or stops through the FictionPlayer, and the hold-to-talk search
 * for articles to listen to.
 */
public class FictionPlayActivity extends BaseActivity {
    public String url;
    public String catalog;
    public TextView playButton;

    /** url is the audio of the catalog to play (may be null), catalog its title. */
    public static void start(Context context, String url, String catalog) {
        Intent intent = new Intent(context, FictionPlayActivity.class);
        // A context that is not an Activity needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("url", url);
        intent.putExtra("catalog", catalog);
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_fiction_play);
        StatusBarUtil.setDarkIcons(this);
        playButton = findViewById(R.id.play_btn);
    }

    @Override
    public void initViews() {
        url = getIntent().getStringExtra("url");
        catalog = getIntent().getStringExtra("catalog");
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        TextView title = findViewById(R.id.title);
        title.setText(TextUtils.isEmpty(catalog) ? ElementConfig.getInstance().getFictionAnchorName() : catalog);
        ImageView person = findViewById(R.id.anchor_person);
        if (ElementConfig.getInstance().getFictionPerson() != null) {
            person.setImageBitmap(ElementConfig.getInstance().getFictionPerson());
        }
        // With no url the button is disabled, so togglePlay never runs with an empty url.
        playButton.setEnabled(!TextUtils.isEmpty(url));
        playButton.setOnClickListener(v -> togglePlay());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.voice_container, new FictionSearchFragment())
                .commit();
    }

    @Override
    public void loadContent() {
    }

    private void togglePlay() {
        FictionPlayer player = FictionPlayer.get(this);
        // The playing item's id is compared with the catalog title, so this page uses the title as
        // the catalog's id.
        if (catalog != null && catalog.equals(player.getPlaying().getId())) {
            player.stop();
            playButton.setText(R.string.fiction_play);
        } else if (FictionPlayer.isEnabled(this)) {
            // The label switches to stop at once, and the callback sets it back to play. If
            // FictionPlayer.isEnabled is false, nothing happens and the label is left unchanged.
            player.playCatalog(url, catalog, () -> playButton.setText(R.string.fiction_play));
            playButton.setText(R.string.fiction_stop);
        }
    }
}
