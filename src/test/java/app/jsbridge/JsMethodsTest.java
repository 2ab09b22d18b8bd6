/*
 * Tests LinkActivity's web bridge under Robolectric: which JavaScript interfaces a page gets,
 * depending on its host, and how JsMethods answers the page with javascript: calls. Most tests put
 * a white list holding only localhost into SPUtils before opening a localhost page. open() builds
 * and sets up the activity with the url extra. Answers are read from the WebView shadow's last
 * evaluated JavaScript, after idling the main looper so that posted work has run.
 */
package app.jsbridge;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.obrovel.app.activity.MySettingActivity;
import com.selveno.bdconnector.data.SPUtils;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdelements.activity.LinkActivity;
import com.selveno.bdlive.Lives;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.router.GridRouter;
import backend.BackendRule;
import device.PrivacyAgreement;

/** J14/F2: a web page gets the native bridge only on a white-listed host, and the bridge answers the page. */
@RunWith(RobolectricTestRunner.class)
public class JsMethodsTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PrivacyAgreement.setAgree(app);
    }

    private LinkActivity open(String url) {
        Intent intent = new Intent(app, LinkActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(LinkActivity.class, intent).setup().get();
    }

    @Test
    public void whiteListedPageGetsTheBridgeAndItsTokenCallback() throws Exception {
        String url = backend.server().baseUrl() + "files/web/bridge.html";
        // A new backend session for user 1 is saved as the token, so the page's setToken call can
        // be compared with what getToken returns.
        UserStore.saveToken(backend.server().store().newSession("1"), "", app);
        LinkActivity activity = open(url);
        // the white list is fetched from the stand-in first, then the page loads
        await(() -> url.equals(shadowOf(activity.webView).getLastLoadedUrl()));
        assertNotNull(shadowOf(activity.webView).getJavascriptInterface("JSMethods"));

        // getToken returns the token and also sends it to the page as a setToken call, which
        // becomes visible only after the looper idles.
        String token = activity.jsMethods.getToken();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:setToken(\"" + token + "\")", shadowOf(activity.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void pageOutsideTheWhiteListGetsNoBridge() {
        // Only localhost is white-listed, so the elsewhere.test page still gets CommonJS but not
        // JSMethods.
        SPUtils.putObject(app, "white", "list", Collections.singletonList("localhost"));
        LinkActivity activity = open("https://elsewhere.test/page.html");
        assertNull(shadowOf(activity.webView).getJavascriptInterface("JSMethods"));
        assertNotNull(shadowOf(activity.webView).getJavascriptInterface("CommonJS"));
    }

    @Test
    public void callingAddsTheTelSchemeOnlyWhenMissing() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        SPUtils.putObject(app, "white", "list", Collections.singletonList("localhost"));
        LinkActivity activity = open("http://localhost/page.html");
        // A bare number gets tel: put in front, and a value that already starts with tel: is used
        // as it is rather than getting a second prefix.
        activity.jsMethods.calling("12345");
        assertEquals("tel:12345", shadowOf(app).getNextStartedActivity().getDataString());
        activity.jsMethods.calling("tel:678");
        assertEquals("tel:678", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void pageBooksAnEventInTheCalendarAndRemovesIt() {
        Lives.Calendar calendar = Lives.Calendar.install();
        // The calendar table gets one row, with _id 1, before the page books an event.
        calendar.db.execSQL("INSERT INTO calendars (_id, name) VALUES (1, 'phone')");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        SPUtils.putObject(app, "white", "list", Collections.singletonList("localhost"));
        LinkActivity activity = open("http://localhost/page.html");

        // The event is booked under the id talk7, which both deletions use. The first deletion
        // removes it, the second finds nothing, and afterwards the page is told
        // existCalendar(false).
        activity.jsMethods.addCalendarEvent("talk7", "访谈预约", "周五晚八点", 1_900_000_000_000L);
        ShadowLooper.idleMainLooper();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:existCalendar(true)", shadowOf(activity.webView).getLastEvaluatedJavascript());

        activity.jsMethods.deleteCalendarEvent("talk7");
        ShadowLooper.idleMainLooper();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        activity.jsMethods.deleteCalendarEvent("talk7");
        ShadowLooper.idleMainLooper();
        assertEquals("没有找到该日程", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:existCalendar(false)", shadowOf(activity.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void pageSwitchesPushOffAndOpensTheSettingsThatShowIt() {
        SPUtils.putObject(app, "white", "list", Collections.singletonList("localhost"));
        LinkActivity activity = open("http://localhost/page.html");
        // Push starts out on. changeMessage(true) turns it off and sends the page
        // getpushStatus(false), and the settings screen opened next shows its push switch
        // unchecked.
        assertTrue(activity.jsMethods.getPushStatus());
        activity.jsMethods.changeMessage(true);
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:getpushStatus(false)", shadowOf(activity.webView).getLastEvaluatedJavascript());
        assertFalse(activity.jsMethods.getPushStatus());

        activity.jsMethods.openMySetting();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MySettingActivity.class.getName(), started.getComponent().getClassName());
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class, started).setup().get();
        assertFalse(((CompoundButton) settings.findViewById(com.obrovel.app.R.id.setting_push)).isChecked());
    }

    @Test
    public void failedVideoUploadTakesTheUploadingSpinnerAway() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
        SPUtils.putObject(app, "white", "list", Collections.singletonList("localhost"));
        LinkActivity activity = open("http://localhost/page.html");
        activity.jsMethods.showBottomSheet();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.findViewById(com.selveno.bdviews.R.id.select_items)).getChildAt(0).performClick();
        Intent picking = shadowOf(activity).getNextStartedActivityForResult().intent;
        // the picked video is gone before it is read, so its upload fails
        Uri gone = Uri.fromFile(new File(app.getCacheDir(), "gone.mp4"));
        // The picked file's uri is handed back as an OK result, which drives the upload. The test
        // waits for the failure toast and only then checks that the loading dialog is hidden.
        shadowOf(activity).receiveResult(picking, Activity.RESULT_OK, new Intent().setData(gone));
        await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.loadingDialog.isShowing());
    }

    private LinkActivity openWithLocation() {
        // Every location permission is granted and GPS is enabled on the LocationManager shadow,
        // so location calls from the page can produce a fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SPUtils.putObject(app, "white", "list", Collections.singletonList("localhost"));
        return open("http://localhost/page.html");
    }

    @Test
    public void oneShotLocationAnswersThePageWithTheDevicesPlace() {
        LinkActivity activity = openWithLocation();
        activity.jsMethods.amapLocation();
        ShadowLooper.idleMainLooper();
        String js = shadowOf(activity.webView).getLastEvaluatedJavascript();
        // getaddress receives longitude first and then latitude (121.4737,31.2304), followed by
        // further fields that include the place name. getAmap receives a JSON object whose lat is
        // 31.2304 and whose lng is 121.4737.
        assertTrue(js, js.startsWith("javascript:getaddress(\"121.4737,31.2304,") && js.contains("人民广场"));
        activity.jsMethods.getLocationAmap();
        ShadowLooper.idleMainLooper();
        js = shadowOf(activity.webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:getAmap({\"lat\":31.2304,\"lng\":121.4737,") && js.contains("人民广场"));
    }

    @Test
    public void patrolFixesAreKeptUntilSentToTheBackend() throws Exception {
        UserStore.saveToken(backend.server().store().newSession("1"), "", app);
        LinkActivity activity = openWithLocation();
        // The arguments are passed as strings. The first fix reaches the page as getNewpos with
        // longitude,latitude.
        assertTrue(activity.jsMethods.startBackgroundLocation("60", "0", "patrol"));
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:getNewpos(\"121.4737,31.2304\")", shadowOf(activity.webView).getLastEvaluatedJavascript());
        // The main looper is advanced by 60 seconds, the same as the first argument, and location
        // is still running afterwards.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(activity.jsMethods.checkLocationRunning());
        activity.jsMethods.stopBackgroundLocation();
        // After stopping, checkLocationSend sends the kept fixes. The page gets endPatrol(true),
        // none remain for this activity in the grid callback, and the backend holds two
        // gridReports rows tagged patrol.
        activity.jsMethods.checkLocationSend();
        await(() -> "javascript:endPatrol(true)".equals(shadowOf(activity.webView).getLastEvaluatedJavascript()));
        assertEquals(0, GridRouter.getInstance().getGridCallback().remainingCount(activity));
        assertEquals(2, backend.server().store().count("gridReports", row -> "patrol".equals(row.get("tag").getAsString())));
    }
}
