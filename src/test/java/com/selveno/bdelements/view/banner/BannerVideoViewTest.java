/*
 * Plays a video banner from a local ClipServer inside BannerVideoView and checks the shared
 * PlayerManager state it leaves behind. The player on the video page plays to completion while
 * muted, its cover image hides, and the volume control toggles mute. banner.onDestroy clears the
 * media player, after which a lookup by the same name gives a different manager. shownPlayer finds
 * the first visible and shown VideoView depth-first, and until polls a condition.
 */
package com.selveno.bdelements.view.banner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static player.ClipServer.until;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selveno.bdbase.entity.Banner;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.BannerConfig;
import com.selveno.bdplayer.view.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import player.ClipServer;
import player.PlayerManager;

@RunWith(RobolectricTestRunner.class)
public class BannerVideoViewTest {

    /**
     * Both checks are needed: isShown is false when any ancestor is hidden, so players on
     * off-screen pages are skipped. Returns null when none qualifies.
     */
    private static VideoView shownPlayer(View view) {
        if (view instanceof VideoView && view.getVisibility() == View.VISIBLE && view.isShown()) {
            return (VideoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VideoView found = shownPlayer(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void videoBannerPlaysMutedInItsPageTogglesMuteAndReleasesItsPlayer() throws Exception {
        // Try-with-resources closes the clip server even when an assertion fails.
        try (ClipServer server = new ClipServer()) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            BannerVideoView banner = new BannerVideoView(activity);
            activity.setContentView(banner);
            BannerConfig config = new Gson().fromJson("{width:16,height:9,showTitle:true,indicator:1}", BannerConfig.class);
            // The first banner is a video, type 1, pointing at the clip server; the second is a
            // plain picture, type 0.
            List<Banner> banners = new Gson().fromJson("[{type:1,title:'live',video:'" + server.url() + "'},{type:0,title:'pic'}]",
                    new TypeToken<List<Banner>>() { }.getType());
            banner.showBanners(banners, 1080, config);

            // A one-element array lets the lambda store the found player, since a lambda may only
            // capture effectively final locals.
            VideoView[] player = new VideoView[1];
            // Managers are looked up by the player's name; the wait ends once a shown player
            // exists and its manager reports COMPLETED.
            until(() -> (player[0] = shownPlayer(banner)) != null
                    && PlayerManager.get(player[0].getName()).getPlayerState() == PlayerManager.PlayerState.COMPLETED);
            PlayerManager manager = PlayerManager.get(player[0].getName());
            assertSame(player[0], manager.getCurrentVideoView());
            View page = (View) player[0].getParent();
            // The cover image on the player's page is hidden once the video has played.
            until(() -> page.findViewById(R.id.image).getVisibility() == View.GONE);
            assertTrue(manager.isMute());
            View volume = page.findViewById(R.id.volume);
            // The volume control is selected while muted; one click turns mute off.
            assertTrue(volume.isSelected());
            volume.performClick();
            assertFalse(manager.isMute());

            banner.onDestroy(banner);
            assertNull(manager.getMediaPlayer());
            // After destroy, a lookup by the same name yields a different manager.
            assertNotSame(manager, PlayerManager.get(player[0].getName()));
        }
    }
}
