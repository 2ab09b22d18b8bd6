/*
 * Runs a hold-to-talk voice search: pressing the search button starts recognition through
 * VoiceHelper, and releasing it stops recognition. Partial and final recognition text is shown in
 * searchText, and when recognition finishes a non-empty result opens SearchActivity. updateState
 * switches the screen between state 1 (idle), state 2 (recording, with an animated loading image)
 * and state 3 (article list shown). The recording flag is shared by the touch handler,
 * startListening, stopListening and the timeout callback. voiceHelper is created on first use and
 * released in onDestroy together with the animated drawable.
 */
package com.selveno.bdelements.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.router.AppRouter;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.R;
import com.selveno.bdelements.activity.SearchActivity;
import com.selveno.bdviews.adapter.decoration.VertSpaceItemDecoration;
import com.selveno.bdviews.apng.APNGDrawable;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;

import java.util.ArrayList;
import java.util.List;

import toast.ToastUtil;
import voice.VoiceHelper;

public class FictionSearchFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    public CornerImageView cover;
    public RecyclerView textList;
    public BaseImageView reVoice;
    public LinearLayout searchBtn;
    public TextView searchText;
    public TextView searchBtnText;
    public ImageView loadingIcon;
    public LinearLayout searchTextLay;
    public LinearLayout funcLay;

    @Override
    public void initArguments(Bundle savedInstanceState) {

    }

    @Override
    public int getLayout() {
        return R.layout.fragment_fiction_search;
    }

    @Override
    public void initViews(View view) {
        cover = view.findViewById(R.id.cover);
        textList = view.findViewById(R.id.text_list);
        searchBtn = view.findViewById(R.id.search_btn);
        searchText = view.findViewById(R.id.search_text);
        reVoice = view.findViewById(R.id.re_voice);
        searchBtnText = view.findViewById(R.id.search_btn_text);
        loadingIcon = view.findViewById(R.id.loading);
        searchTextLay = view.findViewById(R.id.search_text_lay);
        funcLay = view.findViewById(R.id.gong_neng);
        // updateState touches the views looked up above, so it can only run after all of them are
        // found.
        updateState(1);
    }

    public ArticleAdapter2 adapter;
    public List<Article> articles = new ArrayList<>();

    @Override
    public void initListener() {
        adapter=new ArticleAdapter2();
        textList.setLayoutManager(new LinearLayoutManager(activity));
        textList.setAdapter(adapter);
        textList.addItemDecoration(new VertSpaceItemDecoration(12));
        // The search button reacts to press and release rather than to clicks, while reVoice
        // starts recording with a single tap.
        searchBtn.setOnTouchListener(this);
        reVoice.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v==searchBtn||v==reVoice){
            updateState(2);
            startListening();
        }
    }

    public class ArticleAdapter2 extends RecyclerView.Adapter<TextHolder>{

        public void bindItem(TextHolder vh, int position) {
            Article article = articles.get(position);
            vh.titleView.setText(article.getTitle());
            // A "nodata" id marks a placeholder row, which is not clickable. Clearing the listener
            // also removes one left on a recycled holder by an earlier real article.
            if ("nodata".equals(article.getClientContentId())){
                vh.itemView.setOnClickListener(null);
            }else{
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each bind attaches a fresh listener that captures this row's article, so
                        // recycled holders open the right item.
                        AppRouter.openArticleById(article.getClientContentId(),
                                article.getDivcol(), activity);
                    }
                });
            }
        }

        @NonNull
        @Override
        public TextHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fiction_search_text_item, parent, false);
            return new TextHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // A null list is shown as empty instead of failing.
            return articles == null ? 0 : articles.size();
        }

        @Override
        public void onBindViewHolder(@NonNull TextHolder holder, int position) {
            bindItem(holder,position);
        }
    }
    public static class TextHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public TextHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text);
        }
    }
    public VoiceHelper voiceHelper;
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voiceHelper!=null){
            // Releases the recognizer and the animated drawable. Nulling frameDrawable keeps it
            // from being released twice.
            voiceHelper.release();
        }
        if (frameDrawable!=null){
            frameDrawable.release();
            frameDrawable=null;
        }
    }
    //加载语音识别器
    private void initVoice(){
        voiceHelper=new VoiceHelper(activity, activity,
                new VoiceHelper.Callback() {
                    @Override
                    public void onTimeout() {
                        ToastUtil.show("长时间没有接收到声音，如需继续使用重新点击搜索后开始说话");
                        // Clearing the flag here matters: without it, startListening's guard would
                        // block every later press.
                        recording=false;
                        updateState(1);
                    }

                    @Override
                    public void onPartialResult(String s) {
                        searchText.setText(s);
                    }
                    @Override
                    public void onSuccess(String text) {
                        searchText.setText(text);
                    }

                    @Override
                    public void onFinish() {
                        // Both branches return the screen to state 1. Only non-empty text is sent
                        // on to SearchActivity, with a flag of 0.
                        if (!TextUtils.isEmpty(searchText.getText().toString())){
                            SearchActivity.start(activity,searchText.getText().toString(),0);
                            updateState(1);
                        }else {
                            updateState(1);
                            ToastUtil.show("未识别到语音内容");
                        }
                    }
                });
        // Auto-finish is turned off on the helper.
        voiceHelper.setAutoFinish(false);
    }
    private void startListening(){
        // The recognizer is created lazily on the first recording.
        if (voiceHelper==null){
            initVoice();
        }
        // A second start while already recording is ignored.
        if (recording)return;
        voiceHelper.start();
        recording=true;
    }
    private void stopListening(){
        // Stopping does nothing if nothing was started.
        if ((voiceHelper==null)||!recording)return;
        voiceHelper.stop();
        recording=false;
    }
    public boolean recording=false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true on ACTION_DOWN is what makes Android deliver the later ACTION_UP or
        // ACTION_CANCEL of the same gesture to this listener. ACTION_CANCEL, for example when a
        // parent takes the touch, stops recording just like a release.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            if (!recording){
                updateState(2);
                startListening();
            }
        }else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            if (recording){
                stopListening();
            }
        }
        return true;
    }
    /**
     * Any state other than 1, 2 or 3 leaves the views unchanged.
     */
    public final void updateState(int state){
        switch (state){
            case 1:
                searchBtnText.setText("按住说话");
                searchTextLay.setVisibility(View.GONE);
                textList.setVisibility(View.GONE);
                cover.setVisibility(View.VISIBLE);
                funcLay.setVisibility(View.VISIBLE);
                break;
            case 2:
                searchText.setText("");
                searchBtnText.setText("松开发送");
                searchTextLay.setVisibility(View.VISIBLE);
                textList.setVisibility(View.GONE);
                cover.setVisibility(View.VISIBLE);
                funcLay.setVisibility(View.GONE);


                // Each recording start loads a new drawable from "loadings.png", so the previous
                // one is released first.
                if (frameDrawable!=null){
                    frameDrawable.release();
                }
                frameDrawable = APNGDrawable.fromAsset(activity, "loadings.png");
                loadingIcon.setImageDrawable(frameDrawable);
                break;
            case 3:
                // State 3 leaves funcLay at whatever visibility it already had.
                searchBtnText.setText("按住说话");
                searchTextLay.setVisibility(View.GONE);
                textList.setVisibility(View.VISIBLE);
                cover.setVisibility(View.VISIBLE);
                break;
        }
    }
    public APNGDrawable frameDrawable;
}
