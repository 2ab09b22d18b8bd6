package com.selveno.bdregion.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrovel.app.R;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.Theme;

import java.util.ArrayList;
import java.util.List;

import circle.RegionCircleApi;
import iothread.IoScheduler;
import mainthread.MainScheduler;
import network.ApiClient;
import network.ResultObserver;

/**
 * Searches the circle posts: the posts whose text holds the keyword, newest first.
 */
public class CircleSearchActivity extends BaseActivity {
    private EditText inputView;
    private TextView emptyView;
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CircleSearchActivity.class));
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_circle_search);
    }

    @Override
    public void initViews() {
        inputView = findViewById(R.id.circle_search_input);
        emptyView = findViewById(R.id.circle_search_empty);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        ((ListView) findViewById(R.id.circle_search_list)).setAdapter(adapter);
        findViewById(R.id.circle_search_go).setOnClickListener(v -> search());
        findViewById(R.id.circle_search_back).setOnClickListener(v -> finish());
    }

    @Override
    public void loadContent() {
    }

    private void search() {
        String keyword = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        ApiClient.getInstance(this).getRetrofit(false, false).create(RegionCircleApi.class).searchThemes(keyword)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ResultObserver<Result<List<Theme>>>(this) {
                    @Override
                    public void onResult(Result<List<Theme>> result) {
                        rows.clear();
                        if (result.getData() != null) {
                            for (Theme theme : result.getData()) {
                                rows.add(theme.getUserName() + "：" + theme.getContent());
                            }
                        }
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
