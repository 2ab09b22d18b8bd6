/*
 * Launches the inherited FFUserActivity screen for one user in TYPE_FOLLOWS mode, with null as the
 * fourth intent argument, and hands its result to the caller's callback.
 */
package com.selveno.bdprofile.activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.selveno.bdbase.activity.BaseActivity;

/**
 * The users a user follows (FFUserActivity's follows list).
 */
public class FollowsActivity extends FFUserActivity {
    public static void start(BaseActivity activity, String userId, ActivityResultCallback<ActivityResult> callback) {
        activity.launchActivity(intent(activity, FollowsActivity.class, userId, null, TYPE_FOLLOWS), callback);
    }
}
