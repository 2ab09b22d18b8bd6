/*
 * Shows whether a study session is running and lets the user start or end one. initViews reads the
 * channel id from the launching intent, asks the router for the current article and draws that
 * state, then registers on the EventBus so each later PlayingEvent redraws the buttons and
 * animation. Start loads the first page of study records for the channel and opens them as an
 * article list; end opens the article list screen. onDestroy undoes the bus registration and
 * releases the animated drawable.
 */
package com.selveno.bdarticles.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveno.bdarticles.R;
import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdviews.apng.APNGDrawable;

import loader.StudyLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.PlayingEvent;

import app.router.AppRouter;

import toast.ToastUtil;

public class HangActivity extends NeedLoginActivity implements View.OnClickListener{
    public RelativeLayout pageLayout;
    public ImageView backView;
    public ImageView animView;
    public TextView startView;
    public TextView endView;
    public StudyLoader studyLoader;
    public APNGDrawable hangDrawable;

    /**
     * Channel read from the "channelId" extra; it is 0 when the extra is absent, and the start
     * button refuses any value of 0 or below.
     */
    public int channelId;

    /**
     * The loader is created on the first click and reused on later ones; every call asks for page
     * 1 with 10 items for the current channel. A null or empty result shows a toast instead of
     * opening the list, and an error shows the message it carries.
     */
    private void loadRecords() {
        if(studyLoader ==null){
            studyLoader = new StudyLoader(this, new StudyLoader.Callback() {

                @Override
                public void onLoaded(List items, boolean isMore,int total, long lastTime) {
                    if(items == null || items.isEmpty()){
                        ToastUtil.show("当前没有学习信息");
                        return;
                    }
                    AppRouter.openArticleItems(HangActivity.this, items);
                }

                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {

                }
            });
        }
        studyLoader.load(1, 10, channelId);

    }

    /**
     * A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity; caller
     * flags are added only when positive, so passing 0 adds none.
     */
    public static void launch(Context context, int flags, int channelId){
        Intent intent = new Intent(context, HangActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if(flags>0){
            intent.addFlags(flags);
        }
        intent.putExtra("channelId", channelId);
        context.startActivity(intent);
    }

    @Override
    public void loadContent(){
        super.loadContent();
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_hang);

        pageLayout=(RelativeLayout)findViewById(R.id.page_out);

        backView=(ImageView)findViewById(R.id.hang_back);
        animView=(ImageView)findViewById(R.id.hang_anim);
        startView=(TextView)findViewById(R.id.hang_start);
        endView=(TextView)findViewById(R.id.hang_end);
        TextView describeView=(TextView)findViewById(R.id.hang_describe);
        // Loaded once per screen and shown only while a session runs; onDestroy releases it.
        hangDrawable=APNGDrawable.fromAsset(this, "hanging.png");
        SpannableString styledText = new SpannableString("当您进行学习时，点击开始学习记录时长\n当您退出学习时，点击结束学习完成统计");
        // highlight the two button names inside the description
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#3484F5")), 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#3484F5")), 29, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        describeView.setText(styledText);
    }

    @Override
    public void loadAfterLogin() {

    }

    /**
     * Exactly one of the two buttons is enabled at a time: start while idle, end while playing. A
     * null event counts as idle, so the static image is shown.
     */
    public final void updatePlayState(PlayingEvent event){
        // a running session is an item of type 99 that has an id
        boolean isPlaying = event != null  && event.getType()==99 &&  event.getId() != null;
        startView.setEnabled(!isPlaying);
        endView.setEnabled(isPlaying);
        if(isPlaying){
            animView.setImageDrawable(hangDrawable);
        }else {
            animView.setImageResource(R.mipmap.hang_static);
        }
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            channelId = intent.getIntExtra("channelId", 0);
        }
        PlayingEvent event = AppRouter.getCurrentArticle(this);
        updatePlayState(event);

        // The check keeps a second registration from happening, since EventBus throws when a
        // subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        backView.setOnClickListener(this);
        startView.setOnClickListener(this);
        endView.setOnClickListener(this);
    }

    /**
     * Delivered on the main thread because the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doPlayingEvent(PlayingEvent event) {
        updatePlayState(event);
    }

    @Override
    public void onClick(View view) {
        if( view ==backView){
            finish();
        }else if(view == startView){
            // A missing or non-positive channel would make the loader request nothing useful, so
            // the user gets the same toast as for an empty result.
            if(channelId<=0){
                ToastUtil.show("当前没有学习信息");
                return;
            }
            loadRecords();
        }else if(view == endView){
            AppRouter.openArticleList(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching views of a destroyed screen.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if(hangDrawable!=null){
            hangDrawable.release();
        }
    }

    @Override
    public void onTopInset(int topInset) {
        // Pushes the page content below the top system inset.
        pageLayout.setPadding(0, topInset, 0, 0);
    }
}
