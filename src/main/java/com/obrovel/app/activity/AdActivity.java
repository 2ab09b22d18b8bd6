package com.obrovel.app.activity;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.obrovel.app.R;
import com.selveno.bdbase.activity.BaseActivity;

import image.ImageLoader;

/**
 * The splash ad: shows the picture named by the "pic" extra for three seconds (or until "跳过" is
 * tapped), then hands on to the main screen like the splash does.
 */
public class AdActivity extends BaseActivity {
    public static final String EXTRA_PIC = "pic";
    private static final long SHOW_MILLIS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean done;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_ad);
        setNewMain(true);
    }

    @Override
    public void initViews() {
        ImageLoader.load(this, getIntent().getStringExtra(EXTRA_PIC), (ImageView) findViewById(R.id.ad_image));
        findViewById(R.id.ad_skip).setOnClickListener(v -> handOn());
    }

    @Override
    public void loadContent() {
        handler.postDelayed(this::handOn, SHOW_MILLIS);
    }

    private void handOn() {
        if (done) {
            return;
        }
        done = true;
        handler.removeCallbacksAndMessages(null);
        if (agreementCallback != null && agreementCallback.checkRefuseFinish(this, newMain)) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
