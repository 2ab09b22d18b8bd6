/*
 * Handles a push notification click delivered through the Umeng notify-click activity. The raw
 * message is read as JSON and routed by the key its extra object holds: a videoMeetingId shows a
 * meeting notice, a meetingsId goes to conference click handling, and a url opens that link.
 * Anything else brings up MainActivity if it is not already open. Once handlePushBody runs, the
 * activity finishes, whether routing worked or the JSON failed to parse.
 */
package com.obrovel.app.umeng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selveno.bdconference.entity.ConferenceNotifyMessage;
import com.selveno.bdrtc.entity.MeetingNotifyMessage;
import com.obrovel.app.MainActivity;
import com.obrovel.app.R;
import com.obrovel.app.entity.Message;
import com.umeng.message.UmengNotifyClick;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

import app.router.AppRouter;

import notification.ConferenceNotifier;

import lifecycle.ActivityStackManager;

import meeting.MeetingNotifier;

import json.GsonHolder;

public class MfrMessageActivity extends UmengNotifyClickActivity {

    /**
     * The click helper is given the intent in onCreate and onNewIntent.
     */
    public final UmengNotifyClick umengClick = new UmengNotifyClick() {
        @Override
        public void onMessage(UMessage uMessage) {
            String body = uMessage.getRaw().toString();
            if (!TextUtils.isEmpty(body)) {
                // Non-empty bodies are routed on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handlePushBody(body);
                    }
                });
            }
        }
    };

    public void handlePushBody(String body) {
        try {
            JSONObject pushMsg = new JSONObject(body);
            // A missing body object throws JSONException, which skips all routing and goes
            // straight to finish.
            JSONObject msgBody = pushMsg.getJSONObject("body");
            String url = null;
            if (pushMsg.has("extra")) {
                JSONObject extra = pushMsg.getJSONObject("extra");
                // 检测是否视频会议通知
                if (extra.has("videoMeetingId")) {
                    // Meeting notices take title, content and photo from the body and the caller
                    // details from extra; each of those extra keys is required.
                    Message msg = GsonHolder.getInstance().getGson().fromJson(msgBody.toString(), Message.class);
                    MeetingNotifyMessage stepMsg = new MeetingNotifyMessage();
                    stepMsg.setTitle(msg.getTitle());
                    stepMsg.setContent(msg.getContent());
                    stepMsg.setPhoto(msg.getPhoto());
                    stepMsg.setRealName(extra.getString("realName"));
                    stepMsg.setUserName(extra.getString("userName"));
                    stepMsg.setUserPhoto(extra.getString("userPhoto"));
                    stepMsg.setVideoMeetingId(extra.getString("videoMeetingId"));
                    MeetingNotifier.show(this, stepMsg);
                } else if (extra.has("meetingsId")) {
                    // Conference clicks require text and title in the body.
                    ConferenceNotifyMessage msg = new ConferenceNotifyMessage();
                    msg.setId(extra.getString("meetingsId"));
                    msg.setContent(msgBody.getString("text"));
                    msg.setTitle(msgBody.getString("title"));
                    ConferenceNotifier.handleClick(this, msg);
                } else if (extra.has("url")) {
                    url = extra.getString("url");
                    AppRouter.openLinkAuto(url, this);
                } else {
                    // 检测是否已经存在主Activity，如果没有则打开
                    openMainActivity();
                }
            } else {
                // 检测是否已经存在主Activity，如果没有则打开
                openMainActivity();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs on every path through handlePushBody, including a parse failure.
        finish();
    }

    public final void openMainActivity() {
        boolean hasActivity = false;
        // Scans the activity stack so that an already-open main screen is not started a second
        // time.
        for (Activity v : ActivityStackManager.getInstance().getActivityList()) {
            if (v instanceof MainActivity) {
                hasActivity = true;
                break;
            }
        }
        if (!hasActivity) {
            // 不存在则启动
            Intent newActivityIntent = new Intent(this, MainActivity.class);
            // Starts a new task that clears any existing one, and passes tab 1 to MainActivity.
            newActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            newActivityIntent.putExtra("tab", 1);
            startActivity(newActivityIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Hands the launching intent to the click helper; onNewIntent does the same for later
        // clicks while this activity is alive.
        umengClick.onCreate(this, getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        umengClick.onNewIntent(intent);
    }
}
