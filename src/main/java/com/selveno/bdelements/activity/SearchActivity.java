/*
 * Runs an article search. A word can come from the search button, the keyboard's search action, or
 * a "text" extra given at launch or, through single-top, by a later start. search trims the word,
 * hides the keyboard and asks the element API for matching articles. The reply replaces the shared
 * results list that ResultAdapter reads, and the empty view shows whenever that list ends up
 * empty. The voice button is visible only with voice search enabled. Its first tap attaches a
 * FictionSearchFragment in voiceContainer.
 */
package com.selveno.bdelements.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.ElementConfig;
import com.selveno.bdelements.R;
import com.selveno.bdelements.fragment.FictionSearchFragment;

import java.util.ArrayList;
import java.util.List;

import app.router.AppRouter;
import keyboard.KeyboardUtils;
import loader.ElementApi;
import network.ApiClient;
import presenter.BasePresenter;
import statusbar.StatusBarUtil;
import toast.ToastUtil;

/**
 * Article search: a typed word (or one handed in by start, e.g. from voice search) lists the
 * articles whose titles hold it; tapping one opens it. An empty word asks for one. With voice
 * search on (ElementConfig), the microphone button shows the hold-to-talk search.
 */
public class SearchActivity extends BaseActivity {
    public EditText input;
    public RecyclerView resultList;
    public TextView emptyView;
    public View voiceButton;
    public View voiceContainer;
    /**
     * Shared with ResultAdapter; only search's reply changes it, always clearing before adding.
     */
    public final List<Article> results = new ArrayList<>();
    public ResultAdapter adapter;

    /**
     * Opens with no word, so the page waits for input.
     */
    public static void start(Context context) {
        start(context, null, 0);
    }

    /** Opens the search with a word to look for at once; type 0 searches articles. */
    public static void start(Context context, String text, int type) {
        Intent intent = new Intent(context, SearchActivity.class);
        // Starting an activity from a context that is not an Activity needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // With SINGLE_TOP, a search already at the top of the stack gets the new word through
        // onNewIntent instead of opening a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("text", text);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_search);
        StatusBarUtil.setDarkIcons(this);
        input = findViewById(R.id.search_input);
        resultList = findViewById(R.id.result_list);
        emptyView = findViewById(R.id.empty);
        voiceButton = findViewById(R.id.voice_btn);
        voiceContainer = findViewById(R.id.voice_container);
    }

    @Override
    public void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        findViewById(R.id.search_btn).setOnClickListener(v -> search(input.getText().toString()));
        input.setOnEditorActionListener(this::onEditorAction);
        adapter = new ResultAdapter();
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.setAdapter(adapter);
        // When voice search is off the button is gone, so showVoiceSearch cannot be reached from
        // it.
        voiceButton.setVisibility(ElementConfig.getInstance().isVoiceSearch() ? View.VISIBLE : View.GONE);
        voiceButton.setOnClickListener(v -> showVoiceSearch());
    }

    @Override
    public void loadContent() {
        handleText(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent in step with the word just handled.
        setIntent(intent);
        handleText(intent);
    }

    /**
     * A null or empty "text" does nothing; otherwise the voice panel closes, the word goes into
     * the box and is searched.
     */
    private void handleText(Intent intent) {
        String text = intent.getStringExtra("text");
        if (!TextUtils.isEmpty(text)) {
            voiceContainer.setVisibility(View.GONE);
            input.setText(text);
            search(text);
        }
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the search action; other actions are left to the default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search(input.getText().toString());
            return true;
        }
        return false;
    }

    private void showVoiceSearch() {
        voiceContainer.setVisibility(View.VISIBLE);
        // Only the first tap adds the fragment; later taps just show the container again.
        if (getSupportFragmentManager().findFragmentById(R.id.voice_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.voice_container, new FictionSearchFragment())
                    .commit();
        }
    }

    /** Looks the word up; an empty word only asks for one. */
    public void search(String word) {
        // Null counts as empty: "  news " becomes "news", while "   " only shows the
        // ask-for-a-word message and sends nothing.
        String keyword = word == null ? "" : word.trim();
        if (keyword.isEmpty()) {
            ToastUtil.show(getString(R.string.search_empty_word));
            return;
        }
        KeyboardUtils.hideKeyboard(input);
        // Each search makes a fresh presenter for its one call, and its onResult rebuilds the
        // list.
        new BasePresenter(this, this) {
            @Override
            public void onResult(Result result) {
                // Clearing first means a failed reply leaves the list empty, so the empty view
                // shows along with the message.
                results.clear();
                // Success needs a non-null code equal to 200 and non-null data; anything else
                // toasts the reply's message.
                if (result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
                    results.addAll((List<Article>) result.getData());
                } else {
                    ToastUtil.show(result.getMsg());
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFinish() {
            }
        }.execute(ApiClient.getInstance(this).getRetrofit(false, false)
                .create(ElementApi.class).searchArticles(keyword));
    }

    public class ResultAdapter extends RecyclerView.Adapter<ResultHolder> {
        @NonNull
        @Override
        public ResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ResultHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_result_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ResultHolder holder, int position) {
            Article article = results.get(position);
            holder.title.setText(article.getTitle());
            // A tap opens the article by its client content id and divcol.
            holder.itemView.setOnClickListener(v -> AppRouter.openArticleById(article.getClientContentId(),
                    article.getDivcol(), SearchActivity.this));
        }

        @Override
        public int getItemCount() {
            return results.size();
        }
    }

    /**
     * Holds the title view looked up once per inflated row.
     */
    public static class ResultHolder extends RecyclerView.ViewHolder {
        public final TextView title;

        public ResultHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.result_title);
        }
    }
}
