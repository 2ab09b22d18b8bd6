/*
 * Drives MainActivity under Robolectric against the backend server that BackendRule starts for
 * each test. start() records the privacy agreement, launches with tab extra 1 and waits until the
 * bottom bar has children and the main page exists. The tests then read the bar labels, the
 * visible fragments, the dialogs shown, the toasts and the saved preferences. AppSettings flags,
 * the login state and the Room tab table are static or held by singletons, so tearDown resets them
 * for the next test.
 */
package com.obrovel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selveno.bdbottomtab.EasyBottomView;
import com.selveno.bdintegral.view.SignInDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import account.AccountManager;
import app.settings.AppSettings;
import app.tabs.TabManager;
import backend.BackendRule;
import device.PrivacyAgreement;
import home.HomeDataPresenter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @After
    public void tearDown() {
        AppSettings.skipSplash = false;
        AppSettings.offlineMode = false;
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).setLogin(false);
        // Empties the tab table; the returned flag is ignored.
        saved(-1);
    }

    private static MainActivity start() throws InterruptedException {
        PrivacyAgreement.setAgree(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", 1)).setup().get();
        // The bar and the main page appear only after work on the main looper, so await keeps
        // idling it.
        BackendRule.await(() -> activity.bottomTabView.getChildCount() > 0 && activity.mainPageFragment != null);
        return activity;
    }

    /** Whether the tab table holds tab id, read off the main thread as Room wants; -1 empties the table. */
    private static boolean saved(int id) {
        TabManager tabs = TabManager.getInstance(RuntimeEnvironment.getApplication());
        try {
            // A new single-thread executor runs each check, and get() blocks until it is done; any
            // failure, including one thrown inside the task, becomes an AssertionError.
            return java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> {
                if (id == -1) {
                    tabs.clearAll();
                }
                return tabs.findById(id) != null;
            }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static boolean shown(Class<?> type) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shown list also keeps dialogs that were shown earlier, so isShowing() is what
            // limits this to dialogs still on screen.
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static List<String> labels(EasyBottomView bar) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView text = bar.getChildAt(i).findViewById(com.selveno.bdbottomtab.R.id.tab_text);
            // A child without a tab_text view, such as the centre button at index 2, counts as an
            // empty label.
            labels.add(text == null ? "" : text.getText().toString());
        }
        return labels;
    }

    @Test
    public void startShowsTheDefaultBarOnTabOneAndATapShowsThatTabsPage() throws Exception {
        MainActivity activity = start();
        assertEquals(List.of("首页", "视频", "", "服务", "我的"), labels(activity.bottomTabView));
        assertTrue(activity.mainPageFragment.isVisible());

        activity.bottomTabView.getChildAt(1).performClick();
        BackendRule.await(() -> activity.topTabLeftFragment != null && activity.topTabLeftFragment.isVisible());
        // Child index and tab number differ: tapping child 1 makes currentTab 2.
        assertEquals(2, activity.currentTab);
        assertFalse(activity.mainPageFragment.isVisible());

        activity.bottomTabView.getChildAt(4).performClick();
        BackendRule.await(() -> activity.myPageFragment != null && activity.myPageFragment.isVisible());
    }

    @Test
    public void serviceTabOpensItsScreenAndLeavesTheShownPageInMain() throws Exception {
        AppSettings.skipSplash = true;
        MainActivity activity = start();
        assertEquals(List.of("首页", "视频", "", "", "服务", "我的"), labels(activity.bottomTabView));
        // Index 2 is the first empty-labelled child. It starts SynthesisServiceActivity instead of
        // switching the page, so currentTab stays 1.
        activity.bottomTabView.getChildAt(2).performClick();
        assertEquals(com.selveno.bdelements.activity.SynthesisServiceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, activity.currentTab);
        assertTrue(activity.mainPageFragment.isInMain());
    }

    @Test
    public void recreatedMainScreenShowsOnePageNotTwo() throws Exception {
        PrivacyAgreement.setAgree(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", 1)).setup();
        BackendRule.await(() -> controller.get().mainPageFragment != null);
        controller.recreate();
        MainActivity activity = controller.get();
        BackendRule.await(() -> activity.mainPageFragment != null && activity.mainPageFragment.isVisible());
        int pages = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Counts only the fragments placed in frame_content; after recreate() exactly one must
            // remain.
            if (fragment.getId() == R.id.frame_content) {
                pages++;
            }
        }
        assertEquals(1, pages);
    }

    @Test
    public void backOnceWarnsAndTwiceWithinThreeSecondsLeaves() throws Exception {
        MainActivity activity = start();
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Puts the last press 3.5 s back, outside the 3 s window, so the next press only warns
        // again and the third one finishes.
        activity.lastBackTime = System.currentTimeMillis() - 3500;
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsPickTheTabsAndASavedServerTabReplacesTheBuiltInLook() throws Exception {
        HomeDataPresenter presenter = new HomeDataPresenter(RuntimeEnvironment.getApplication(), null, null);
        presenter.requestData();
        // Waits for the bottom-tabs request and then for tab 2 to reach the Room table before the
        // activity starts.
        BackendRule.await(() -> backend.server().hits("script-server/api/bottom/tabs") >= 1);
        BackendRule.await(() -> saved(2));
        AppSettings.skipSplash = true;
        // With both flags set, the bar is built from the saved tabs: seven entries, with the
        // labels 视听 and 专区.
        AppSettings.offlineMode = true;

        MainActivity activity = start();
        assertEquals(List.of("首页", "视听", "", "专区", "", "服务", "我的"), labels(activity.bottomTabView));
    }

    @Test
    public void signedInUserGetsTheDailySignInPopUp() throws Exception {
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).setLogin(true);
        start();
        BackendRule.await(() -> shown(SignInDialog.class));
    }

    @Test
    public void startupPopUpAndFloatAdShowOnTheTabsTheyName() throws Exception {
        MainActivity activity = start();
        BackendRule.await(() -> activity.tabList != null && activity.popView != null);
        // the stand-in's float ads name tab 3, which also stands for tabs 6, 7 and 8
        assertEquals(List.of(3, 6, 7, 8), activity.tabList);
        assertEquals(View.INVISIBLE, activity.floatView.getVisibility());
        // The float view is invisible on start tab 1 and becomes visible on tab 6, which the tab
        // list covers.
        activity.showTab(6);
        assertEquals(View.VISIBLE, activity.floatView.getVisibility());
    }

    @Test
    public void theUpdateChecksNoticeIsShownOnceWhenNothingNewerIsOut() throws Exception {
        start();
        BackendRule.await(() -> shown(com.obrovel.app.view.NoticePopDialog2.class));
        assertEquals(List.of("系统维护通知：本周日 02:00-04:00 暂停部分服务"), noticesShown());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("notice", 0).contains("time"));
        // the same notice again: not shown; a changed one on the backend: shown once more
        start();
        // The second start shows nothing new, so the test waits for its version request, plus 500
        // ms for the answer, before changing the backend.
        BackendRule.await(() -> backend.server().hits("script-server/api/app/version") == 2);
        long answered = System.currentTimeMillis() + 500;
        BackendRule.await(() -> System.currentTimeMillis() > answered);
        backend.server().store().insert("appNotices", com.google.gson.JsonParser.parseString(
                "{text: '新版节目单上线', url: ''}").getAsJsonObject());
        start();
        // The third start finds the changed notice and adds a second pop-up, so the list grows
        // from one text to two.
        BackendRule.await(() -> noticesShown().size() > 1);
        assertEquals(List.of("系统维护通知：本周日 02:00-04:00 暂停部分服务", "新版节目单上线"), noticesShown());
    }

    /** The texts of the notice pop-ups shown so far, in order. */
    private static List<String> noticesShown() {
        List<String> texts = new ArrayList<>();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof com.obrovel.app.view.NoticePopDialog2) {
                texts.add(((TextView) dialog.findViewById(R.id.notice_text)).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void refusedCameraPermissionOffersTheSettings() throws Exception {
        MainActivity activity = start();
        // The result -1 is PERMISSION_DENIED for CAMERA under this request code, and it should
        // open PermissionDialog.
        activity.onRequestPermissionsResult(186593, new String[]{android.Manifest.permission.CAMERA}, new int[]{-1});
        assertTrue(shown(camera.PermissionDialog.class));
    }

    @Test
    public void refusedNotificationsTurnPushOff() throws Exception {
        MainActivity activity = start();
        activity.onPermissionResult(java.util.Map.of(android.Manifest.permission.POST_NOTIFICATIONS, false));
        // The read defaults to true, so the assertion passes only if the activity stored open as
        // false.
        assertFalse(activity.getSharedPreferences("upush", 0).getBoolean("open", true));
    }
}
