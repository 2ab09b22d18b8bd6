/*
 * Tests TotalCountLoader against the backend rule: the totals it delivers, a code other than
 * success passed on with its message, and a request that cannot connect. load() runs a single load
 * and waits only for calls.finished.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.obrovel.app.entity.TotalCount;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import backend.BackendRule;
import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class TotalCountLoaderTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private final Context context = RuntimeEnvironment.getApplication();

    private BackendRule.Calls load() throws InterruptedException {
        BackendRule.Calls calls = new BackendRule.Calls();
        new TotalCountLoader(context, calls).load();
        BackendRule.await(() -> calls.finished);
        return calls;
    }

    @Test
    public void deliversTheRegionTotals() throws Exception {
        TotalCount total = (TotalCount) load().data;
        // seed: region 1 has users 1 and 2 and articles read 1200 and 300 times
        assertEquals(2L, (long) total.getUserNum());
        assertEquals(1500L, (long) total.getClickNum());
    }

    @Test
    public void anotherCodeGoesToErrorWithItsMessage() throws Exception {
        // Once the regions table is cleared the region no longer exists, so the answer carries
        // code 404 and a message but no data.
        backend.server().store().table("regions").clear();
        BackendRule.Calls calls = load();
        assertNull(calls.data);
        assertEquals(404, (int) calls.code);
        assertEquals("地区不存在", calls.msg);
    }

    @Test
    public void aFailedRequestFinishesAndReportsTheError() throws Exception {
        int closedPort;
        // Binding to port 0 takes a free loopback port. Closing the socket at the end of the try
        // block leaves nothing listening there, so the loader's request cannot connect.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        AppConfig.getInstance().setUrl("http://localhost:" + closedPort);
        BackendRule.Calls calls = load();
        assertNull(calls.data);
        // Unlike the 404 case, a failed request leaves code null, and the failure shows up only as
        // the network error toast.
        assertNull(calls.code);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
    }
}
