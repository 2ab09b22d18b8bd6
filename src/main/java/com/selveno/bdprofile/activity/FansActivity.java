/*
 * Launches the inherited FFUserActivity screen for one user in TYPE_FANS mode, with null as the
 * fourth intent argument, and hands its result to the caller's callback.
 */
package com.selveno.bdprofile.activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.selveno.bdbase.activity.BaseActivity;

/**
 * A user's fans (FFUserActivity's fans list).
 */
public class FansActivity extends FFUserActivity {
    public static void start(BaseActivity activity, String userId, ActivityResultCallback<ActivityResult> callback) {
        activity.launchActivity(intent(activity, FansActivity.class, userId, null, TYPE_FANS), callback);
    }
}
