/*
 * Drives WXEntryActivity with a WeChat login response and checks the sign-in that follows against
 * the BackendRule server. Before each test the account singleton is signed out and given an app id
 * and secret, and WeChatHttpClient is pointed at the rule's server. fromWeChat builds the response
 * intent in the form the WeChat SDK checks. Each test starts the activity with a code and waits
 * for it to finish. With wx-code-1 the bound user "1" is saved; with wx-code-9 no user is saved
 * and the phone-binding screen is started next.
 */
package com.obrovel.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdprofile.activity.UserPhoneBindActivity;
import com.tencent.mm.opensdk.channel.a.b;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.AccountManager;
import backend.BackendRule;
import wechat.WeChatHttpClient;

/** D2: WeChat answers a login with a code; the stand-in exchanges it for the WeChat user. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void weChatKeys() {
        // Sign-in state lasts across tests in the AccountManager singleton, so it is cleared here.
        AccountManager.getInstance(context).setLogin(false);
        AccountManager.getInstance(context).setAppKeys("wx-app-1", "wx-secret-1");
        WeChatHttpClient.getInstance().setBaseUrl(backend.server().baseUrl());
    }

    /** The intent WeChat sends back after the user authorised the login, as the SDK checks it. */
    private Intent fromWeChat(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // The code and the state "login" are what the activity reads back from the Bundle the
        // response writes.
        resp.state = "login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=wx-app-1";
        // The checksum is computed by the SDK's b.a from the same content, SDK version and app
        // package that are put in the intent, so changing any one of these without the others
        // makes the SDK reject the intent.
        Intent intent = new Intent(context, WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x27000D00)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", b.a(content, 0x27000D00, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 1);
        return intent;
    }

    @Test
    public void weChatCodeLogsTheBoundUserIn() throws Exception {
        WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat("wx-code-1")).setup().get();
        // The code exchange runs asynchronously, so the test polls until the activity finishes
        // itself before checking the stored user.
        BackendRule.await(screen::isFinishing);
        assertEquals("1", UserSave.getUser(context).getId());
    }

    @Test
    public void anUnboundWeChatUserIsSentToBindAPhone() throws Exception {
        WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat("wx-code-9")).setup().get();
        BackendRule.await(screen::isFinishing);
        assertNull(UserSave.getUser(context));
        // The next screen is read from the activity's own shadow, because the activity started it.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserPhoneBindActivity.class.getName(), next.getComponent().getClassName());
    }
}
