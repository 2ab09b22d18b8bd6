/*
 * Wires the account routers to this module's screens once, at start: each CommunityRouter callback
 * opens one screen, opens sign-in, or signs out, and ProfileRouter opens the message screen.
 * Screens are started through the start helper, so a non-activity context works too, and logout
 * clears the stored user state.
 */
package com.selveno.bdprofile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdprofile.activity.AccountAndSaveActivity;
import com.selveno.bdprofile.activity.UserPasswordEditActivity;
import com.selveno.bdprofile.activity.UserPhoneEditActivity;
import com.selveno.bdprofile.activity.UserProfileActivity;
import com.selveno.xsd.activity.MessageActivity;

import account.AccountManager;
import app.router.AppRouter;
import app.router.CommunityRouter;
import app.router.ProfileRouter;
import config.AppConfig;

/**
 * Registers the account pages with the routers AppRouter reads: the "community" routes are the
 * account routes (sign-in, account centre, profile, password and phone editing, sign-out) and the
 * profile route is the message centre. Call init before AppRouter is first used.
 */
public final class ProfileConfig {
    private ProfileConfig() {
    }

    public static void init() {
        CommunityRouter.getInstance().setCallback(new CommunityRouter.CommunityCallback() {
            @Override
            public void openFeed(Context context) {
                start(context, UserPhoneEditActivity.class);
            }

            @Override
            public void openFromActivity(Activity activity) {
                AppRouter.toLogin(activity);
            }

            @Override
            public void openFromFragment(Fragment fragment) {
                // A fragment that is no longer attached has no activity, and then nothing opens.
                if (fragment.getActivity() != null) {
                    AppRouter.toLogin(fragment.getActivity());
                }
            }

            @Override
            public void openHome(Context context) {
                start(context, UserPasswordEditActivity.class);
            }

            @Override
            public void openMain(Context context) {
                AccountAndSaveActivity.start(context);
            }

            @Override
            public void openPost(Context context) {
                // This route signs out at once, with no screen or confirmation.
                logout(context);
            }

            @Override
            public void openRoot(Context context) {
                UserProfileActivity.launch(context);
            }

            @Override
            public void openWeb(Context context) {
                AppRouter.toLogin(context);
            }
        });
        // The profile router's single callback takes only a context.
        ProfileRouter.getInstance().setCallback(context -> start(context, MessageActivity.class));
    }

    /** Signs the user out: the saved user and tokens are removed. */
    public static void logout(Context context) {
        UserStore.clear(context);
        UserSave.clear(context);
        // After sign-out the app config's user id reads "-" instead of the former user's.
        AppConfig.getInstance().setUserId("-");
        AccountManager.getInstance(context).setLogin(false);
    }

    private static void start(Context context, Class<?> screen) {
        Intent intent = new Intent(context, screen);
        // Starting an activity from a context outside an activity needs FLAG_ACTIVITY_NEW_TASK, so
        // it is added only then.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
