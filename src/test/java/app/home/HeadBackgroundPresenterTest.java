/*
 * Checks that HeadBackgroundPresenter hands the home header from the backend to its calls object
 * and saves the header image, with its size, under the cache directory. It also checks that the
 * image is downloaded again only when the header url changes. Every test goes through request(),
 * which waits until the presenter has finished and the saved header url equals the expected url.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonParser;
import com.obrovel.app.entity.HeadData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import backend.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class HeadBackgroundPresenterTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private final Context context = RuntimeEnvironment.getApplication();

    /** Requests the header and waits until the presenter is done and the saved url is url. */
    private BackendRule.Calls request(String url) throws InterruptedException {
        BackendRule.Calls calls = new BackendRule.Calls();
        new HeadBackgroundPresenter(context, null, calls).requestHeadData();
        // The wait needs both conditions, so later reads of loadSaved see the header that was just
        // requested. The relative path is made absolute against the server before it is compared.
        BackendRule.await(() -> calls.finished
                && backend.server().absolute(url).equals(HeadBackgroundPresenter.loadSaved(context).getAppHomeHeader()));
        return calls;
    }

    @Test
    public void headerIsHandedOnAndItsImageSavedWithItsSize() throws Exception {
        HeadData data = (HeadData) request("files/headbg/home1.png").data;
        assertEquals(backend.server().absolute("files/headbg/home1.png"), data.getAppHomeHeader());

        HeadData saved = HeadBackgroundPresenter.loadSaved(context);
        assertEquals(750, (int) saved.getAppHomeHeaderWidth());
        assertEquals(300, (int) saved.getAppHomeHeaderHeight());
        assertEquals(0, (int) saved.getAppHomeHeaderOpen());
        File file = new File(saved.getFilePath());
        // The image sits directly in a headbg folder under the cache directory, and its non-zero
        // length shows the bytes were written.
        assertEquals(new File(context.getCacheDir(), "headbg"), file.getParentFile());
        assertTrue(file.length() > 0);
    }

    @Test
    public void imageIsReusedForTheSameUrlAndFetchedForANewOne() throws Exception {
        request("files/headbg/home1.png");
        String path = HeadBackgroundPresenter.loadSaved(context).getFilePath();
        request("files/headbg/home1.png");
        // Two requests for the same url reach the image file only once, so the second request
        // reuses the saved file at the same path.
        assertEquals(1, backend.server().hits("files/headbg/home1.png"));
        assertEquals(path, HeadBackgroundPresenter.loadSaved(context).getFilePath());

        // With this second header row, the next request waits for home2.png. Its height of 320
        // differs from the first header's 300, so the final check shows the saved size was
        // replaced along with the file.
        backend.server().store().insert("homeHeaders", JsonParser.parseString("{appHomeHeader: 'files/headbg/home2.png',"
                + " appHomeHeaderOpen: 0, appHomeHeaderWidth: 750, appHomeHeaderHeight: 320}").getAsJsonObject());
        request("files/headbg/home2.png");
        assertEquals(1, backend.server().hits("files/headbg/home2.png"));
        assertNotEquals(path, HeadBackgroundPresenter.loadSaved(context).getFilePath());
        assertEquals(320, (int) HeadBackgroundPresenter.loadSaved(context).getAppHomeHeaderHeight());
    }
}
