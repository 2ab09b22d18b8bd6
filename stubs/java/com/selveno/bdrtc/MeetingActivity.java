package com.selveno.bdrtc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in screen of the video-meeting SDK (see RtcMeetingSdk): a title and a text, built in code;
 * a meeting asked for or the meeting list.
 */
public class MeetingActivity extends Activity {
    public TextView textView;

    static void start(Context context, String title, String text) {
        Intent intent = new Intent(context, MeetingActivity.class).putExtra("title", title).putExtra("text", text);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        textView.setPadding(48, 96, 48, 48);
        textView.setText(getIntent().getStringExtra("title") + "\n\n" + getIntent().getStringExtra("text"));
        setContentView(textView);
    }
}
