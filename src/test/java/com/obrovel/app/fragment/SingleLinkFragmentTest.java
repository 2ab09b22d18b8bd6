/*
 * Hosts the link tab for tab id 8 after setting the configured host, and checks that the child
 * LinkFragment gets an https link built from that host.
 */
package com.obrovel.app.fragment;

import static org.junit.Assert.assertEquals;

import com.selveno.bdelements.fragment.LinkFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class SingleLinkFragmentTest {

    @Test
    public void webTabOpensTheBackendsListPage() {
        AppConfig.getInstance().setUrl("news.example");
        SingleLinkFragment fragment = new SingleLinkFragment();
        MainPageFragmentTest.host(fragment, 8);
        LinkFragment page = (LinkFragment) fragment.getChildFragmentManager().getFragments().get(0);
        assertEquals("https://news.example/NRpaisss/zq-list.html", page.link);
        // The container is looked up by a literal id number, and the child's root view must be its
        // direct child.
        assertEquals(fragment.getView().findViewById(2131297176), page.getView().getParent());
    }
}
