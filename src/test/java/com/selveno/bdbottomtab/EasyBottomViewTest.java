/*
 * Robolectric test of EasyBottomView. It builds one child per BottomTabData, in list order: a
 * normal tab, an image tab, an animation tab and a tab parsed from a server BottomTab. It checks
 * that tapping a child reports that tab's id to the listener. The listener passes the id back to
 * setSelect, so the selection states asserted after each click come from that call. The server
 * tab's label then moves between the selected colour parsed from its hex string and the unselected
 * colour given to parse.
 */
package com.selveno.bdbottomtab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.obrovel.app.entity.BottomTab;
import com.selveno.bdbottomtab.entity.BottomTabData;
import com.selveno.bdbottomtab.tabs.AnimTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import source.ImageSource;
import source.TextColorSource;

@RunWith(RobolectricTestRunner.class)
public class EasyBottomViewTest {

    @Test
    public void tapReportsTabAndSelectionShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EasyBottomView bar = new EasyBottomView(activity);
        BottomTab server = new BottomTab();
        // The click on child 3 reports this server id, 5, not the child's position.
        server.setId(5);
        server.setLabelSelectColor("#123456");
        AnimTab.AnimSegment segment = new AnimTab.AnimSegment();
        segment.endFrame = 10;
        segment.unselectedEnd = 10;
        int icon = android.R.drawable.star_on;
        bar.setData(Arrays.asList(
                BottomTabData.createNormalTab(1, false, icon, "首页", Color.BLACK, ImageSource.RES, TextColorSource.COLOR),
                BottomTabData.createImageTab(9, true, icon, ImageSource.RES),
                BottomTabData.createAnimTab(6, true, "bxt_x.json", segment, 4),
                BottomTabData.createNetNormalTab(server.parse(false, "我的", Color.GRAY), false, icon, icon)));
        int[] reported = {-1};
        // The bar's selection is driven from the listener here, so each tap both reports and
        // selects.
        bar.setOnTabChangeListener(id -> {
            reported[0] = id;
            bar.setSelect(id);
        });

        assertEquals(4, bar.getChildCount());
        // Idling the main looper lets the animation tab finish loading its composition from
        // bxt_x.json before the check that it is present.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((AnimTab) bar.getChildAt(2)).animView.getComposition());
        bar.getChildAt(3).performClick();
        assertEquals(5, reported[0]);
        assertTrue(bar.getChildAt(3).isSelected());
        assertFalse(bar.getChildAt(0).isSelected());
        TextView label = bar.getChildAt(3).findViewById(R.id.tab_text);
        assertEquals("我的", label.getText().toString());
        // The selected label colour comes from the server's "#123456".
        assertEquals(Color.parseColor("#123456"), label.getCurrentTextColor());

        bar.getChildAt(2).performClick();
        assertEquals(6, reported[0]);
        assertTrue(bar.getChildAt(2).isSelected());
        assertFalse(bar.getChildAt(3).isSelected());
        // Once tab 6 is selected, the server tab's label goes back to Color.GRAY, the unselected
        // colour passed to parse.
        assertEquals(Color.GRAY, label.getCurrentTextColor());
    }
}
