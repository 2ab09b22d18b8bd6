/*
 * Seeds one on-air region live, builds the circleLive element through ElementViewFactory, waits
 * for it to load, and checks its texts and its no-Wi-Fi notice. It then taps start to check the
 * resolved stream URL and muted playback, and taps the player to check the room intent.
 */
package com.selveno.bdregionlive.views;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdregionlive.activity.LivePlayActivity;
import com.selveno.bdregionlive.views.elements.CircleLiveView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;
import circlelive.CircleLiveConfig;
import element.ElementViewFactory;
import player.PlayerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: the "circleLive" page element shows the hottest region live; a tap opens its room. */
@RunWith(RobolectricTestRunner.class)
public class CircleLiveViewTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void elementShowsTheLiveOnAirAndOpensItsRoom() throws Exception {
        // playStatus 1 and a relative stream path are the fields that the assertions below rely
        // on.
        JsonObject live = new Gson().fromJson("{id:'9',regionId:'2',title:'果园直播',cover:'files/circle/cv1.png',"
                + "playStatus:1,playNum:5,stream:'files/media/clip.wav'}", JsonObject.class);
        backend.server().store().insert("regionLives", live);
        CircleLiveConfig.getInstance().init("com.obrovel.app", null);
        // The element's config is a JSON string nested inside the element JSON; showMore 0 is what
        // hides moreText.
        Element element = new Gson().fromJson("{type:'circleLive',config:'{\"hotText\":\"热播\",\"showMore\":0}'}", Element.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        CircleLiveView view = (CircleLiveView) ElementViewFactory.buildElementView(element, activity, null);
        // The view loads its live asynchronously, so liveItem is awaited before anything is read.
        BackendRule.await(() -> view.liveItem != null);
        assertEquals("9", view.getItemId());
        assertEquals("郊区正在直播", view.liveCurrentText.getText().toString());
        assertEquals("热播", view.hotLiveText.getText().toString());
        assertEquals(View.GONE, view.moreText.getVisibility());
        assertEquals(View.VISIBLE, view.playerOut.getVisibility());
        // Before the tap, the player area is shown with the no-Wi-Fi notice over it.
        assertEquals(View.VISIBLE, view.noWifiLayout.getVisibility());

        view.startNoWifiText.performClick();
        assertEquals(backend.server().baseUrl() + "files/media/clip.wav", view.player.getUrl());
        assertTrue(PlayerManager.get(view.playerKey).isMute());
        view.player.performClick();
        // The room is started from the host activity, so the intent is read from its shadow.
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(LivePlayActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("9", room.getStringExtra("id"));
    }
}
