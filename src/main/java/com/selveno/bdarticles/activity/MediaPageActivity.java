/*
 * Profile page for a media source, with article and video tabs and a subscribe toggle. initViews
 * reads the Media, its list position and an area flag from the intent, then init fills the header
 * and gives both tab fragments the same arguments. A subscribe tap sends a toggle request; on a
 * 200 result the local flag flips, the button is redrawn and a SubscribeEvent is posted. finish
 * hands a changed subscription back to the caller with the position, and the three intent values
 * are also kept across a saved instance state.
 */
package com.selveno.bdarticles.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import image.ImageLoader;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdarticles.fragment.MediaArticleFragment;
import com.selveno.bdarticles.fragment.MediaVideoFragment;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.others.MaqeeTextView;
import com.google.android.material.tabs.TabLayout;

import screen.ScreenUtil;

import api.SubscribeApi;

import java.util.ArrayList;
import java.util.List;

import account.AccountManager;

import event.SubscribeEvent;

import app.router.AppRouter;

import network.ApiClient;
import network.ResultObserver;

import org.greenrobot.eventbus.EventBus;

import statusbar.StatusBarUtil;

import dispose.AutoDisposeHelper;

import mainthread.MainScheduler;
import iothread.IoScheduler;

public class MediaPageActivity extends BaseActivity {
    public LinearLayout backView;
    public CircleImageView logoView;
    public MaqeeTextView nameView;
    public MaqeeTextView describeView;
    public Button subscribeButton;
    public LinearLayout pageLayout;

    public TabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Tab labels, in the same order as the fragments list: index 0 articles, index 1 videos.
     */
    public String[] titles ;
    public List fragments;

    public Media media;
    /**
     * Position of this media in the calling list, -1 when not given; it is sent back in the result
     * so the caller can update that row.
     */
    public int position;
    /**
     * In area mode the subscribe button is hidden, and the flag is passed to both fragments.
     */
    public boolean areaMode;

    /**
     * Set after each successful toggle and never cleared, so two toggles that cancel out still
     * return RESULT_OK.
     */
    public boolean subscribeChanged = false;
    /**
     * True while a toggle request is in flight; it keeps repeated taps from sending overlapping
     * requests.
     */
    public boolean subscribing = false;

    /**
     * Needs media to be non-null, since every step reads it. Both fragments get one shared Bundle
     * holding the media id, name and area flag.
     */
    private void init() {

        nameView.setText(media.getName());
        describeView.setText(media.getDescribes());
        ImageLoader.load(MediaPageActivity.this, media.getLogo(), logoView, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if(areaMode){
            subscribeButton.setVisibility(View.GONE);
        }else {
            updateSubscribeButton();
            subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    subscribeMedia(media.getId());
                }
            });
        }
        titles= new String[]{"文章", "视频"};
        fragments = new ArrayList();
        Fragment fragment1 = new MediaArticleFragment();
        Fragment fragment2 = new MediaVideoFragment();
        Bundle data = new Bundle();
        data.putString("mediaId", media.getId());
        data.putBoolean("isArea", areaMode);
        data.putString("mediaName", media.getName());

        fragment1.setArguments(data);
        fragment2.setArguments(data);
        fragments.add(fragment1);
        fragments.add(fragment2);

        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        // The pager is sized to the full screen height minus 64dp, converted to pixels by
        // ScreenUtil, rather than to what the layout gives it.
        layoutParams.height =ScreenUtil.getScreenHeight(this)-ScreenUtil.dp2px(this,64.0F);
        viewPager.setLayoutParams(layoutParams);

        // The adapter pairs fragments with titles by index, and setupWithViewPager builds the tabs
        // from the adapter's pages.
        QuickFragmentPageAdapter adapter = new QuickFragmentPageAdapter(getSupportFragmentManager(), fragments,titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_media_page);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        backView =(LinearLayout)findViewById(R.id.back);
        logoView =(CircleImageView)findViewById(R.id.logo);
        nameView =(MaqeeTextView)findViewById(R.id.name);
        describeView = (MaqeeTextView)findViewById(R.id.describes);
        subscribeButton= (Button)findViewById(R.id.scribe);
        tabLayout  = (TabLayout)findViewById(R.id.tab);
        viewPager = (ViewPager)findViewById(R.id.tab_viewpager);
        pageLayout =(LinearLayout)findViewById(R.id.page_out);
    }

    @Override
    public void loadContent(){
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            media = (Media) intent.getSerializableExtra("data");
            position = intent.getIntExtra("position",-1);
            areaMode = intent.getBooleanExtra("isArea",false);
        }
        init();
    }

    /**
     * Locks to portrait when the device is unfolded, and allows any sensor orientation once it is
     * folded again.
     */
    @Override
    public void onUnfolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onFolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    /**
     * A null subscribe value leaves the button as the layout set it; 1 means subscribed and any
     * other value means not subscribed.
     */
    public final void updateSubscribeButton(){
        if (media.getSubscribe() != null) {
            if (media.getSubscribe() == 1) {
                subscribeButton.setSelected(true);
                subscribeButton.setText("已订阅");
            } else {
                subscribeButton.setSelected(false);
                subscribeButton.setText("订阅");
            }
        }
    }


    public final void subscribeMedia(String mediaId){
        // Logged-out users are sent to login instead, and the subscribing flag is not touched.
        if(!AccountManager.getInstance(MediaPageActivity.this).isLogin()){
            AppRouter.toLogin(MediaPageActivity.this);
            return;
        }
        // ignore clicks while a request is still running
        if(subscribing){
            return;
        }
        subscribing = true;
        // The request runs on the IO scheduler and its callbacks on the main thread, and the
        // AutoDispose binding disposes it with this activity's lifecycle.
        ApiClient.getInstance(MediaPageActivity.this).getRetrofit(false, false).
                create(SubscribeApi.class).toggleSubscribe(mediaId).
                subscribeOn(IoScheduler.get()).
                observeOn(MainScheduler.get()).to(AutoDisposeHelper.bind(
                        AndroidLifecycleScopeProvider.from(MediaPageActivity.this))).
                subscribe(new ResultObserver<Result<Object>>(MediaPageActivity.this) {

                    @Override
                    public void onFinish(){
                        // Clearing the flag here lets a later tap send a new request.
                        subscribing = false;
                    }

                    @Override
                    public void onResult(Result<Object> result){
                        // Only code 200 changes state; any other code leaves the flag and button
                        // as they were. Examples: null becomes 1, 1 becomes 0, 0 becomes 1.
                        if (result.getCode().intValue() == 200) {
                            // toggle between subscribed (1) and not subscribed (0)
                            media.setSubscribe(media.getSubscribe() == null ? 1 : 1 - media.getSubscribe());
                            updateSubscribeButton();
                            subscribeChanged = true;
                            // The event carries the media id and the current time in milliseconds,
                            // so other screens can learn the subscription changed.
                            EventBus.getDefault().post(new SubscribeEvent(media.getId(),System.currentTimeMillis()));
                        }
                    }
                });
    }

    /**
     * The result is set before super.finish so the caller receives it, including when the back
     * view triggers finish.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        // RESULT_OK hands the new subscription state back to the caller, RESULT_CANCELED means nothing changed
        if (subscribeChanged) {
            intent.putExtra("position", position);
            intent.putExtra("scribe", media.getSubscribe());
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    /**
     * Reads back the same three keys that onSaveInstanceState writes below, with the same defaults
     * as the intent reads.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        media = (Media)savedInstanceState.getSerializable("data");
        position =savedInstanceState.getInt("position", -1);
        areaMode = savedInstanceState.getBoolean("isArea",false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putSerializable("data",media);
        outState.putInt("position",position);
        outState.putBoolean("isArea",areaMode);
    }

    /**
     * Pushes the page content below the top system inset, since the status bar is made transparent
     * in initLayout.
     */
    @Override
    public void onTopInset(int topInset) {
        pageLayout.setPadding(0, topInset, 0, 0);
    }
}
