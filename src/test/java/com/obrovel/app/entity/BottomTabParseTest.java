/*
 * Checks how a bottom-tab entry becomes a NetBottomTab: with the red flag the red selected icon is
 * used, falling back to the plain one when it is null, the label is the one passed in, and an
 * unparsable colour gives way to the default passed in.
 */
package com.obrovel.app.entity;

import static org.junit.Assert.assertEquals;

import com.selveno.bdbottomtab.entity.NetBottomTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomTabParseTest {

    @Test
    public void redThemePicksRedIconAndMissingValuesFallBack() {
        BottomTab tab = new BottomTab();
        tab.setId(2);
        tab.setIconSelect("sel");
        tab.setIconSelectRed("sel_red");
        tab.setLabelColor("not a colour");
        NetBottomTab red = tab.parse(true, "视频", 7);
        assertEquals("sel_red", red.getIconSelect());
        assertEquals("视频", red.getLabel());
        assertEquals(7, red.getLabelColor());
        assertEquals("sel", tab.parse(false, "视频", 7).getIconSelect());
        tab.setIconSelectRed(null);
        assertEquals("sel", tab.parse(true, "视频", 7).getIconSelect());
    }
}
