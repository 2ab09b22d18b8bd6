/*
 * Drives a paged list whose content comes from subclasses: they supply the request for a page and,
 * for each record, a title, a detail line, a picture address and a tap action. initData loads on
 * start. Pull to refresh resets page to 1 and loads, and load more loads the current page value.
 * Every accepted page is written into the shared records list that the adapter reads, on the main
 * thread.
 */
package com.selveno.bdarticles.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Single;

import api.ArticleApi;
import iothread.IoScheduler;
import mainthread.MainScheduler;
import network.ApiClient;
import network.ResultObserver;
import toast.ToastUtil;

/**
 * A pulled-to-refresh list of records (articles, outlets, channels) paged 20 at a time from the
 * backend: each row shows a picture, a title and a line of detail, and a tap opens the record. An
 * empty first page shows the empty text.
 */
public abstract class RecordListFragment<T> extends BaseFragment {
    /**
     * Sent as the request size; a page must come back with exactly this many rows for page to move
     * on.
     */
    private static final int PAGE_SIZE = 20;

    public CustomSmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public TextView emptyText;
    public final List<T> records = new ArrayList<>();
    /**
     * The page the next load asks for; it stays the same after a short page, so load more asks for
     * that page again.
     */
    public int page = 1;

    /** The request for one page. */
    public abstract Single<Result<List<T>>> request(ArticleApi api, int page, int size);

    /**
     * These row callbacks are called on each bind, with the record of that row.
     */
    public abstract String titleOf(T record);

    public abstract String detailOf(T record);

    public abstract String pictureOf(T record);

    public abstract void open(T record);

    @Override
    public int getLayout() {
        return R.layout.fragment_record_list;
    }

    @Override
    public void initViews(View view) {
        refreshLayout = view.findViewById(R.id.record_refresh);
        recyclerView = view.findViewById(R.id.record_list);
        emptyText = view.findViewById(R.id.record_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // One adapter over records, made together with the view.
        recyclerView.setAdapter(new RecordAdapter());
    }

    @Override
    public void initListener() {
        // Refresh sets page back to 1 first, so its answer replaces every row.
        refreshLayout.setOnRefreshListener(layout -> {
            page = 1;
            loadPage();
        });
        // Load more keeps page as it is: after a full page it already names the next one, and
        // after a short page it asks for the same page again.
        refreshLayout.setOnLoadMoreListener(layout -> loadPage());
    }

    @Override
    public void initData() {
        loadPage();
    }

    /** A page replaces its own earlier rows and those after them, so page 1 replaces all; page moves on only when one came back full. */
    public void loadPage() {
        // Copied now because a refresh can set page to 1 while this request is still running.
        int requested = page;
        request(ApiClient.getInstance(requireContext()).getRetrofit(false, false).create(ArticleApi.class), requested, PAGE_SIZE)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ResultObserver<Result<List<T>>>(requireContext()) {
                    @Override
                    public void onResult(Result<List<T>> result) {
                        // Any refusal or missing data leaves records and page unchanged and shows
                        // the message.
                        if (result.getCode() == null || result.getCode() != 200 || result.getData() == null) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }
                        // Drops the rows from this page's offset onward before adding the new
                        // ones. With 35 rows and requested 2, rows 20 to 34 are cleared; with
                        // requested 1, all are cleared. Math.min keeps the start inside the list.
                        records.subList(Math.min((requested - 1) * PAGE_SIZE, records.size()), records.size()).clear();
                        records.addAll(result.getData());
                        // Only a full page opens the next one: 20 rows give requested + 1, while
                        // 12 rows keep page where it is.
                        if (result.getData().size() == PAGE_SIZE) {
                            page = requested + 1;
                        }
                        // Shows the empty text only when the list as a whole holds nothing, not
                        // just when this page came back empty.
                        emptyText.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        // Both indicators are stopped because the same loadPage serves both
                        // refresh and load more.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    private class RecordAdapter extends RecyclerView.Adapter<RecordHolder> {
        @NonNull
        @Override
        public RecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecordHolder holder, int position) {
            T record = records.get(position);
            holder.title.setText(titleOf(record));
            holder.detail.setText(detailOf(record));
            // The picture is loaded again on every bind, with pic_loading passed to ImageLoader
            // along with the address.
            image.ImageLoader.load(holder.itemView.getContext(), pictureOf(record), holder.picture,
                    com.selveno.bdviews.R.mipmap.pic_loading);
            // The tap hands this bind's record to open.
            holder.itemView.setOnClickListener(v -> open(record));
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }

    /**
     * Finds the row's three views once per inflated row.
     */
    static class RecordHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView title;
        final TextView detail;

        RecordHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.record_picture);
            title = itemView.findViewById(R.id.record_title);
            detail = itemView.findViewById(R.id.record_detail);
        }
    }
}
