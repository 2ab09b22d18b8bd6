package app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obrovel.app.MainActivity;
import com.selveno.bdarticles.activity.NewsDateActivity;
import com.selveno.bdarticles.activity.VideoPlayListActivity;
import com.selveno.bdconference.activity.ConferencePageActivity;
import com.selveno.bdconnector.data.SPUtils;
import com.selveno.bdelements.activity.LinkActivity;
import com.selveno.bdregion.activity.RegionMainPageActivity;
import com.selveno.bdregionlive.activity.LivePlayActivity;
import com.selveno.bdrtc.MeetingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.BackendRule;
import device.PrivacyAgreement;

/** The universal link router as the application wires it at start (MyApplication registers the routers). */
@RunWith(RobolectricTestRunner.class)
public class AppRouterLinkTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void mainLinkSwitchesTheShownMainScreensTab() throws Exception {
        PrivacyAgreement.setAgree(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BackendRule.await(() -> main.bottomTabView.getChildCount() > 0);
        AppRouter.openLinkAuto("bdy://main?tab=2&type=0", main);
        BackendRule.await(() -> main.topTabLeftFragment != null && main.topTabLeftFragment.isVisible());
        assertEquals(2, main.currentTab);
    }

    @Test
    public void meetingLinkAsksTheMeetingSdkAndTheBridgesMeetingListShowsIt() {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openLinkAuto("bdy://meeting?id=m7", app);
        MeetingActivity meeting = Robolectric.buildActivity(MeetingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(meeting.textView.getText().toString().endsWith("会议号：m7\n密码：无\n麦克风：未指定\n摄像头：开"));

        SPUtils.putObject(app, "white", "list", Collections.singletonList("localhost"));
        LinkActivity page = Robolectric.buildActivity(LinkActivity.class,
                new Intent(app, LinkActivity.class).putExtra("url", "http://localhost/page.html")).setup().get();
        page.jsMethods.meetingListPage();
        MeetingActivity list = Robolectric.buildActivity(MeetingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(list.textView.getText().toString().startsWith("会议列表\n\n会议号：m7"));
    }

    @Test
    public void webAndModuleLinksOpenInTheAppAndOtherLinksGoToTheSystem() {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openLinkAuto("https://news.example/a.html", app);
        assertEquals(LinkActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        AppRouter.openLinkAuto("bdy://conference?id=m1", app);
        Intent conference = shadowOf(app).getNextStartedActivity();
        assertEquals(ConferencePageActivity.class.getName(), conference.getComponent().getClassName());
        assertEquals("m1", conference.getStringExtra("id"));

        AppRouter.openLinkAuto("bdy://circleLive?id=2", app);
        Intent room = shadowOf(app).getNextStartedActivity();
        assertEquals(LivePlayActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("2", room.getStringExtra("id"));

        AppRouter.openLinkAuto("bdy://circleRegionMain?id=1", app);
        Intent region = shadowOf(app).getNextStartedActivity();
        assertEquals(RegionMainPageActivity.class.getName(), region.getComponent().getClassName());
        assertEquals("1", region.getStringExtra("id"));

        AppRouter.openLinkAuto("tel:12345", app);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:12345", dial.getDataString());

        AppRouter.openLinkAuto("bdyPackage:com.example.missing", app);
        assertEquals("您所打开的第三方App未安装！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkValuesAreReadByTheirOwnKeys() {
        Application app = RuntimeEnvironment.getApplication();
        // the title "video" holds the letters of the key "id"
        AppRouter.openLinkAuto("bdy://conference?divcol=video&id=m1", app);
        assertEquals("m1", shadowOf(app).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void channelLinkOpensTheChannelAsItsTypeSays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openLinkAuto("bdy://channel?id=12", app);
        BackendRule.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent videos = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayListActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals(12, videos.getIntExtra("channelId", 0));

        AppRouter.openLinkAuto("bdy://channel?id=31", app);
        BackendRule.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent news = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDateActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(31, news.getIntExtra("channelId", 0));
        assertEquals("时政要闻", news.getStringExtra("title"));
    }
}
