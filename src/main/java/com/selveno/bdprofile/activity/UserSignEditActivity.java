/*
 * Starts the inherited edit screen in TYPE_SIGN mode with the current text; it is started with
 * startActivity, so no caller receives the 200 result.
 */
package com.selveno.bdprofile.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Edits the signed-in user's signature (UserInfoEditActivity with type 2).
 */
public class UserSignEditActivity extends UserInfoEditActivity {
    public static void launch(Context context, String text) {
        Intent intent = new Intent(context, UserSignEditActivity.class);
        intent.putExtra("type", TYPE_SIGN);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }
}
