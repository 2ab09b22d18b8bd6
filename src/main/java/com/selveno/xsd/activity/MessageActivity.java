package com.selveno.xsd.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.xsd.R;
import com.selveno.xsd.entity.Message;
import com.selveno.xsd.entity.MessageTypeItem;
import com.selveno.xsd.entity.NewMessageCount;

import format.DateFormatter;

import event.ReadSuccessEvent;

import java.util.List;

import loader.MessageListLoader;
import loader.MessageTypeLoader;
import loader.NewCountLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.router.AppRouter;

import statusbar.StatusBarUtil;

import toast.ToastUtil;

public class MessageActivity extends NeedLoginActivity implements View.OnClickListener {

    private BaseImageView closeButton;
    private RelativeLayout heartContainer;
    private TextView heartTime;
    private TextView heartMsg;
    private TextView heartNew;
    private TextView heartText;
    private RelativeLayout systemContainer;
    private TextView systemTime;
    private TextView systemMsg;
    private TextView systemNew;
    private RelativeLayout dandanContainer;
    private TextView dandanTime;
    private TextView dandanMsg;
    private TextView dandanNew;
    private TextView dandanText;
    private RelativeLayout teamContainer;
    private TextView teamTime;
    private TextView teamMsg;
    private TextView teamNew;
    private RelativeLayout auditContainer;
    private TextView auditTime;
    private TextView auditMsg;
    private TextView auditNew;
    private RelativeLayout taskContainer;
    private TextView taskTime;
    private TextView taskMsg;
    private TextView taskNew;

    private User user;

    private MessageTypeLoader typeLoader;
    private MessageListLoader latestMessageLoader;
    private NewCountLoader newCountLoader;

    private List<NewMessageCount> newMessageCounts;

    @Override
    public void initViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        closeButton.setOnClickListener(this);
        heartContainer.setOnClickListener(this);
        systemContainer.setOnClickListener(this);
        dandanContainer.setOnClickListener(this);
        taskContainer.setOnClickListener(this);
        auditContainer.setOnClickListener(this);
        teamContainer.setOnClickListener(this);

        user = UserSave.getUser(this);
        if (user == null) {
            AppRouter.toLogin(this);
            return;
        }

        typeLoader = new MessageTypeLoader(this, new MessageTypeLoader.Callback() {
            @Override
            public void onSuccess(MessageTypeItem response) {
                if (response.getOrderOn() == 0) {
                    heartText.setText(response.getOrderName());
                    if (heartMsg.getText().toString().startsWith("暂无")) {
                        heartMsg.setText("暂无" + response.getOrderName() + "消息");
                    }
                } else {
                    heartContainer.setVisibility(View.GONE);
                }
                if (response.getServeOn() == 0) {
                    dandanText.setText(response.getServeName());
                    if (dandanMsg.getText().toString().startsWith("暂无")) {
                        dandanMsg.setText("暂无" + response.getServeName() + "消息");
                    }
                } else {
                    dandanContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(int errCode, String errMsg) {

            }
        });

        latestMessageLoader = new MessageListLoader(this, new MessageListLoader.Callback() {
            @Override
            public void onSuccess(List message) {
                if (message == null || message.size() == 0) {
                    return;
                }
                Message latestMessage = (Message) message.get(0);
                showLatestMessage(latestMessage);
            }

            @Override
            public void error(int errCode, String errMsg) {
                ToastUtil.show(errMsg);
            }

            @Override
            public void finish() {

            }
        });

        newCountLoader = new NewCountLoader(this, new NewCountLoader.Callback() {
            @Override
            public void onSuccess(List counts) {
                newMessageCounts = counts;
                refreshNewCounts();
            }

            @Override
            public void error(int errCode, String errMsg) {

            }
        });
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_message);

        StatusBarUtil.setDarkIcons(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);

        closeButton = findViewById(R.id.close_btn);
        heartContainer = findViewById(R.id.xinyuan);
        heartTime = findViewById(R.id.xinyuan_time);
        heartMsg = findViewById(R.id.xinyuan_msg);
        heartNew = findViewById(R.id.xinyuan_new);
        heartText = findViewById(R.id.xinyuan_text);

        systemContainer = findViewById(R.id.xitong);
        systemTime = findViewById(R.id.xitong_time);
        systemMsg = findViewById(R.id.xitong_msg);
        systemNew = findViewById(R.id.xitong_new);

        dandanContainer = findViewById(R.id.diandan);
        dandanTime = findViewById(R.id.diandan_time);
        dandanMsg = findViewById(R.id.diandan_msg);
        dandanNew = findViewById(R.id.diandan_new);
        dandanText = findViewById(R.id.diandan_text);

        teamContainer = findViewById(R.id.duiwu);
        teamTime = findViewById(R.id.duiwu_time);
        teamMsg = findViewById(R.id.duiwu_msg);
        teamNew = findViewById(R.id.duiwu_new);

        auditContainer = findViewById(R.id.shenhe);
        auditTime = findViewById(R.id.shenhe_time);
        auditMsg = findViewById(R.id.shenhe_msg);
        auditNew = findViewById(R.id.shenhe_new);

        taskContainer = findViewById(R.id.renwu);
        taskTime = findViewById(R.id.renwu_time);
        taskMsg = findViewById(R.id.renwu_msg);
        taskNew = findViewById(R.id.renwu_new);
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
        typeLoader.load();
        for (int i = 0; i < 6; i++) {
            latestMessageLoader.load(user.getId(), 1, 1, i);
        }
        newCountLoader.load();
    }

    // Message types: 0 team, 1 task, 2 system, 3 wish, 4 audit, 5 order
    public void refreshNewCounts() {
        for (NewMessageCount item : newMessageCounts) {
            int count = item.getNums();
            int messageType = item.getType();
            switch (messageType) {
                case 0:
                    if (count > 0) {
                        teamNew.setText(count + "");
                        teamNew.setVisibility(View.VISIBLE);
                    } else {
                        teamNew.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 1:
                    if (count > 0) {
                        taskNew.setText(count + "");
                        taskNew.setVisibility(View.VISIBLE);
                    } else {
                        taskNew.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 2:
                    if (count > 0) {
                        systemNew.setText(count + "");
                        systemNew.setVisibility(View.VISIBLE);
                    } else {
                        systemNew.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 3:
                    if (count > 0) {
                        heartNew.setText(count + "");
                        heartNew.setVisibility(View.VISIBLE);
                    } else {
                        heartNew.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 4:
                    if (count > 0) {
                        auditNew.setText(count + "");
                        auditNew.setVisibility(View.VISIBLE);
                    } else {
                        auditNew.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 5:
                    if (count > 0) {
                        dandanNew.setText(count + "");
                        dandanNew.setVisibility(View.VISIBLE);
                    } else {
                        dandanNew.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    }

    public void showLatestMessage(Message message) {
        switch (message.getType()) {
            case 0:
                teamMsg.setText(message.getContent());
                teamTime.setText(new DateFormatter(message.getCreateTime()).format());
                break;
            case 1:
                taskMsg.setText(message.getContent());
                taskTime.setText(new DateFormatter(message.getCreateTime()).format());
                break;
            case 2:
                systemMsg.setText(message.getContent());
                systemTime.setText(new DateFormatter(message.getCreateTime()).format());
                break;
            case 3:
                heartMsg.setText(message.getContent());
                heartTime.setText(new DateFormatter(message.getCreateTime()).format());
                break;
            case 4:
                auditMsg.setText(message.getContent());
                auditTime.setText(new DateFormatter(message.getCreateTime()).format());
                break;
            case 5:
                dandanMsg.setText(message.getContent());
                dandanTime.setText(new DateFormatter(message.getCreateTime()).format());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doNewMessageEvent(Message message) {
        if (message == null) {
            return;
        }
        showLatestMessage(message);
        int type = message.getType();
        for (NewMessageCount newMessageCount : newMessageCounts) {
            if (newMessageCount.getType() == type) {
                newMessageCount.setNums(newMessageCount.getNums() + 1);
            }
        }
        refreshNewCounts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doReadSuccessEvent(ReadSuccessEvent event) {
        newCountLoader.load();
    }

    @Override
    public void onClick(View view) {
        int messageType = -1;
        int id = view.getId();
        if (id == R.id.close_btn) {
            finish();
        } else if (id == R.id.xinyuan) {
            messageType = 3;
        } else if (id == R.id.xitong) {
            messageType = 2;
        } else if (id == R.id.diandan) {
            messageType = 5;
        } else if (id == R.id.renwu) {
            messageType = 1;
        } else if (id == R.id.shenhe) {
            messageType = 4;
        } else if (id == R.id.duiwu) {
            messageType = 0;
        }
        if (messageType >= 0) {
            Intent intent = new Intent(this, MessageListActivity.class);
            intent.putExtra("type", messageType);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (newCountLoader != null) {
            newCountLoader.load();
            refreshNewCounts();
        }
    }
}
