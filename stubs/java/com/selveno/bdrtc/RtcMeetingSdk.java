package com.selveno.bdrtc;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.router.RtcRouter;

/**
 * Stands in for the video-meeting SDK, which can't be had: it joins no meeting. It records each
 * meeting it is asked to start (id, password, microphone, camera) and shows it on MeetingActivity;
 * the meeting list shows the meetings recorded.
 */
public class RtcMeetingSdk implements RtcRouter.RtcCallback {
    /** The meetings asked for, oldest first, as shown. */
    public static final List<String> meetings = new ArrayList<>();

    @Override
    public void startMeeting(Context context, int hanxinStyle, String meetingId, String meetingPsw, String openMic, int openCam) {
        String meeting = "会议号：" + meetingId + "\n密码：" + (meetingPsw == null ? "无" : meetingPsw)
                + "\n麦克风：" + (openMic == null ? "未指定" : openMic) + "\n摄像头：" + (openCam == 1 ? "开" : "关");
        meetings.add(meeting);
        MeetingActivity.start(context, "视频会议（会议服务不可用，未入会）", meeting);
    }

    @Override
    public void open(Activity activity) {
        MeetingActivity.start(activity, "会议列表", meetings.isEmpty() ? "暂无会议" : String.join("\n\n", meetings));
    }
}
