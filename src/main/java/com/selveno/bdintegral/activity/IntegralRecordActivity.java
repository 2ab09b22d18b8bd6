/*
 * Shows the signed-in user's points history as a plain list of rows. initLayout sets up the layout
 * and initViews wires the back button. loadAfterLogin then requests the records and hands a
 * successful reply to showRecords, which rebuilds the list. A reply whose code is missing or not
 * 200 goes to onFailure with its message, and the list stays as it was.
 */
package com.selveno.bdintegral.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.R;
import com.selveno.bdintegral.entity.IntegralRecord;

import java.util.List;

import dispose.AutoDisposeHelper;
import format.DateFormatter;
import integral.IntegralApi;
import iothread.IoScheduler;
import mainthread.MainScheduler;
import network.ApiClient;
import network.ResultObserver;

/**
 * The signed-in user's points record: every change of their points, latest first, with what it was
 * for, when, and the points (negative when spent).
 */
public class IntegralRecordActivity extends NeedLoginActivity {
    private LinearLayout recordList;
    private TextView emptyText;

    @Override
    public void initLayout() {
        setContentView(R.layout.integral_activity_records);
        ((TextView) findViewById(R.id.record_page_title)).setText(R.string.integral_record_title);
        recordList = findViewById(R.id.record_list);
        emptyText = findViewById(R.id.record_empty);
    }

    @Override
    public void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
    }

    @Override
    public void loadAfterLogin() {
        // The request runs on the IO scheduler and its result is observed on the main scheduler,
        // because showRecords touches views. The subscription is bound to this activity's
        // lifecycle scope.
        ApiClient.getInstance(this).getRetrofit(false, false).create(IntegralApi.class).getRecords()
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .to(AutoDisposeHelper.bind(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResultObserver<Result<List<IntegralRecord>>>(this) {
                    @Override
                    public void onResult(Result<List<IntegralRecord>> result) {
                        if (result.getCode() == null || result.getCode() != 200) {
                            onFailure(result.getMsg());
                            return;
                        }
                        showRecords(result.getData());
                    }
                });
    }

    private void showRecords(List<IntegralRecord> records) {
        // Clearing first keeps a repeated load from appending a second copy of the rows.
        recordList.removeAllViews();
        for (IntegralRecord record : records) {
            // Only positive amounts get a sign added: 5 becomes "+5", -3 keeps its own minus as
            // "-3", and 0 stays "0".
            String value = (record.getIntegral() > 0 ? "+" : "") + record.getIntegral();
            RecordRows.add(recordList, record.getTitle(), new DateFormatter(record.getTime()).format(), value);
        }
        // The empty text shows only when no records came back, and is hidden again once any row
        // exists.
        emptyText.setVisibility(records.isEmpty() ? TextView.VISIBLE : TextView.GONE);
    }
}
