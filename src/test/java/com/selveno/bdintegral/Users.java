/*
 * Prepares the app's local state the way a completed login would, for a user already seeded in the
 * backend store. It records privacy consent, a session token from the store, the cached user
 * record with its stored name, and the login flag. All of it is written to the Robolectric
 * application, so screens opened afterwards see a signed-in user.
 */
package com.selveno.bdintegral;

import android.content.Context;

import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdconnector.entity.User;

import org.robolectric.RuntimeEnvironment;

import account.AccountManager;
import backend.Store;
import device.PrivacyAgreement;

/** Signs a seeded stand-in user in on the app side, as a login does. */
public final class Users {
    private Users() {
    }

    public static void signIn(Store store, String userId) {
        Context app = RuntimeEnvironment.getApplication();
        PrivacyAgreement.setAgree(app);
        UserStore.saveToken(store.newSession(userId), "", app);
        User user = new User();
        user.setId(userId);
        user.setName(Store.text(store.find("users", "id", userId), "name"));
        UserSave.saveUser(app, user);
        AccountManager.getInstance(app).setLogin(true);
    }
}
