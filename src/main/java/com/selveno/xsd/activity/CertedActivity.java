/*
 * Shows a certification card filled from the launching intent's name, card number and photo
 * extras, and routes taps: close finishes the screen, the info button opens the supply page and
 * the card opens the application detail page. The views are looked up in initLayout and used in
 * initViews, so initLayout has to run first or the setText and listener calls hit null fields.
 * Fold state changes only switch the allowed screen orientation.
 */
package com.selveno.xsd.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.xsd.R;

import config.AppConfig;

import image.ImageLoader;

import app.router.AppRouter;

import statusbar.StatusBarUtil;

public class CertedActivity extends BaseActivity implements View.OnClickListener {

    private BaseImageView closeButton;
    private RelativeLayout cardContainer;
    private TextView nameText;
    private TextView cardNumText;
    private CircleImageView photoView;

    private TextView infoButton;
    /**
     * Built once when the activity instance is created, from the host AppConfig returns at that
     * moment, so a later host change is not seen by this screen.
     */
    private final String supplyUrl = "https://"
            + AppConfig.getInstance().getUrl()
            + "/pages/xsdfront/#/pages/pageU/supply";
    private final String applyDetailUrl = "https://"
            + AppConfig.getInstance().getUrl()
            + "/pages/xsdfront/#/pages/apply/applydetail";

    @Override
    public void loadContent() {

    }

    @Override
    public void initViews() {
        // A missing name or card number extra shows as empty text, while the photo extra is passed
        // to ImageLoader unchanged.
        Intent intent = getIntent();
        if (intent != null) {
            String name = intent.getStringExtra("name");
            String cardNum = intent.getStringExtra("cardNum");
            String photo = intent.getStringExtra("photo");

            nameText.setText(name != null ? name : "");
            cardNumText.setText(cardNum != null ? cardNum : "");

            ImageLoader.load(this, photo, photoView);
        }

        // Listeners are attached even when there is no intent, so all three taps still work on an
        // empty card.
        closeButton.setOnClickListener(this);
        cardContainer.setOnClickListener(this);
        infoButton.setOnClickListener(this);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_certed);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);

        closeButton = findViewById(R.id.close_btn);
        cardContainer = findViewById(R.id.card_container);
        nameText = findViewById(R.id.name);
        cardNumText = findViewById(R.id.card_num);
        photoView = findViewById(R.id.photo);
        infoButton = findViewById(R.id.info_btn);
    }

    @Override
    public void onUnfolded() {
        // Unfolded locks the screen to portrait; folded, below, lets the sensor pick any
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onFolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close_btn) {
            finish();
        } else if (id == R.id.info_btn) {
            AppRouter.openLinkAuto(supplyUrl, this);
        } else if (id == R.id.card_container) {
            AppRouter.openLinkAuto(applyDetailUrl, this);
        }
    }
}
