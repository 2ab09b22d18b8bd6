/*
 * Lists messages of one type, read from the "type" extra, in pages loaded through
 * MessageListLoader for the logged-in user. The page counter is shared by pull-to-refresh,
 * load-more and the loader callback: refresh resets it to 1 so the result replaces the list,
 * load-more reuses the current value so the result is appended, and each non-empty result advances
 * it. EventBus events keep the shown list current by prepending new messages of the same type and
 * marking read ones. Registration happens in initViews and is undone in onDestroy.
 */
package com.selveno.xsd.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.selveno.xsd.R;
import com.selveno.xsd.adapter.MessageListAdapter;
import com.selveno.xsd.entity.Message;

import event.ReadSuccessEvent;

import java.util.List;

import loader.MessageListLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.router.AppRouter;

import statusbar.StatusBarUtil;

import toast.ToastUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class MessageListActivity extends NeedLoginActivity implements OnRefreshListener, OnLoadMoreListener {

    private BaseImageView closeButton;
    private TextView titleText;
    private RecyclerView messageList;
    private CustomSmartRefreshLayout refreshLayout;

    private TextView noMsgText;

    private LoadingView loadingView;

    /**
     * Next page to request, starting at 1; it only grows after a non-empty result.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Stays 0 when the intent has no "type" extra; it also picks the title and filters incoming
     * new-message events.
     */
    private int messageType = 0;

    private MessageListAdapter messageAdapter;

    private MessageListLoader listLoader;

    private User user;

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("type")) {
            messageType = intent.getIntExtra("type", 0);
        }

        // EventBus rejects registering the same subscriber twice, so the check keeps a repeated
        // initViews call from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setTitleByType();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        messageAdapter = new MessageListAdapter(this);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageList.setAdapter(messageAdapter);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        listLoader = new MessageListLoader(this, new MessageListLoader.Callback() {
            @Override
            public void onSuccess(List messages) {
                if (messages == null) {
                    return;
                }
                // Page 1 means a first load or a refresh, so its result replaces the list.
                // Example: the first load returns 10 items, the list is replaced and page becomes
                // 2; the next load-more requests page 2 and appends.
                if (page == 1) {
                    messageAdapter.replaceMessages(messages);
                } else {
                    messageAdapter.appendMessages(messages);
                }
                if (messages.size() > 0) {
                    page++;
                }

                // Only an empty first page shows the empty text; an empty later page leaves page
                // unchanged and hides the text, so the next load-more requests the same page
                // again.
                if (page == 1 && messages.size() == 0) {
                    noMsgText.setVisibility(View.VISIBLE);
                } else {
                    noMsgText.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(int errCode, String errMsg) {
                ToastUtil.show(errMsg);
            }

            @Override
            public void finish() {
                // Both indicators are stopped because this one callback serves refresh and
                // load-more requests alike.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_message_list);

        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);

        closeButton = findViewById(R.id.close_btn);
        titleText = findViewById(R.id.title);
        messageList = findViewById(R.id.msg_list);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        noMsgText = findViewById(R.id.no_msg_text);
        loadingView = findViewById(R.id.loading);
    }

    @Override
    public void onUnfolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onFolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void loadAfterLogin() {
        // The user is kept in a field because onRefresh and onLoadMore read its id; those handlers
        // rely on this method having set it.
        user = UserSave.getUser(this);
        if (user == null) {
            AppRouter.toLogin(this);
            return;
        }

        listLoader.load(user.getId(), page, pageSize, messageType);
    }

    public void setTitleByType() {
        // Types 0 to 5 each get their own title; any other value leaves the title as the layout
        // set it.
        switch (messageType) {
            case 0:
                titleText.setText("队伍消息");
                break;
            case 1:
                titleText.setText("任务消息");
                break;
            case 2:
                titleText.setText("系统消息");
                break;
            case 3:
                titleText.setText("心愿消息");
                break;
            case 4:
                titleText.setText("审核消息");
                break;
            case 5:
                titleText.setText("点单消息");
                break;
        }
    }

    // Pull to refresh: reload from the first page
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        listLoader.load(user.getId(), page, pageSize, messageType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doNewMessageEvent(Message message) {
        if (message == null) {
            return;
        }
        // Messages of other types are dropped, so the list holds only the type this screen was
        // opened for.
        if (message.getType() == messageType) {
            messageAdapter.prependMessage(message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doReadSuccessEvent(ReadSuccessEvent event) {
        messageAdapter.markAsRead(event.getId());
    }

    // Load more: fetch the next page
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        listLoader.load(user.getId(), page, pageSize, messageType);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches the adapter once the activity is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
