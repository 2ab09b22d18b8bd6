/*
 * Shows who entered the signed-in user's invite code, one row per person with their name, the
 * formatted time and a fixed "invited" label. It shares the records layout with the points history
 * and only changes the title. loadAfterLogin fetches the list on the IO scheduler and handles it
 * on the main scheduler within this activity's lifecycle scope. Any reply whose code is missing or
 * not 200 goes to onFailure.
 */
package com.selveno.bdintegral.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import api.ApiService;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.R;
import com.selveno.bdintegral.entity.InviteRecord;

import java.util.List;

import dispose.AutoDisposeHelper;
import format.DateFormatter;
import iothread.IoScheduler;
import mainthread.MainScheduler;
import network.ApiClient;
import network.ResultObserver;

/**
 * The users who entered the signed-in user's invite code, latest first, with when they did.
 */
public class InviteRecordActivity extends NeedLoginActivity {
    private LinearLayout recordList;
    private TextView emptyText;

    @Override
    public void initLayout() {
        setContentView(R.layout.integral_activity_records);
        ((TextView) findViewById(R.id.record_page_title)).setText(R.string.integral_invite_record_title);
        recordList = findViewById(R.id.record_list);
        emptyText = findViewById(R.id.record_empty);
    }

    @Override
    public void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
    }

    @Override
    public void loadAfterLogin() {
        ApiClient.getInstance(this).getRetrofit(false, false).create(ApiService.class).getInviteRecords()
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .to(AutoDisposeHelper.bind(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResultObserver<Result<List<InviteRecord>>>(this) {
                    @Override
                    public void onResult(Result<List<InviteRecord>> result) {
                        if (result.getCode() == null || result.getCode() != 200) {
                            onFailure(result.getMsg());
                            return;
                        }
                        // Rows are rebuilt from scratch on each successful reply, so a second load
                        // does not duplicate them.
                        recordList.removeAllViews();
                        for (InviteRecord record : result.getData()) {
                            // The value column always holds the same string resource here, unlike
                            // the points history, which shows the amount.
                            RecordRows.add(recordList, record.getName(), new DateFormatter(record.getTime()).format(),
                                    getString(R.string.integral_invited));
                        }
                        // The empty text is visible only when the list has no entries.
                        emptyText.setVisibility(result.getData().isEmpty() ? TextView.VISIBLE : TextView.GONE);
                    }
                });
    }
}
