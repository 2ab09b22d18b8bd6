package com.selveno.bdarticles;

import android.app.Activity;
import android.content.Intent;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.data.UserStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import account.AccountManager;
import json.GsonHolder;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers for the article screens: articles from JSON, screens from intents. */
public final class Articles {
    private Articles() {
    }

    public static Article article(String json) {
        return GsonHolder.getInstance().getGson().fromJson(json, Article.class);
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Nobody signed in (sign-ins of earlier tests live on in the account singleton). */
    public static void signOut() {
        UserStore.clear(RuntimeEnvironment.getApplication());
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).setLogin(false);
    }

    /** The next activity the application or activity started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
