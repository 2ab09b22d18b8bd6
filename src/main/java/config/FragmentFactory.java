package config;

import android.os.Bundle;

import com.selveno.bdarticles.fragment.ArticleListFragment;
import com.selveno.bdarticles.fragment.CityFragment;
import com.selveno.bdarticles.fragment.VideoFragment;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.BlankFragment;

import registry.FragmentRegistry;

/**
 * Makes the fragment that shows a configured page (a channel tab) by its type: the article
 * channels here (1 articles, 4 videos, 5 the local channel, whose config names its city), and the
 * element module's page types through its creator in AppConfig (3 livelihood, 27 link), and the
 * live module's page types through registry.FragmentRegistry. Every
 * page fragment gets the arguments "id" (the page id), "config" (its JSON configuration) and
 * "tabId" (the main-screen tab that shows it). Any other type gives a BlankFragment.
 */
public final class FragmentFactory {
    public static final int TYPE_ARTICLE_CHANNEL = 1;
    public static final int TYPE_VIDEO_CHANNEL = 4;
    public static final int TYPE_CITY_CHANNEL = 5;
    public static final int TYPE_LIVELIHOOD = 3;
    public static final int TYPE_LINK = 27;

    private FragmentFactory() {
    }

    public static BaseFragment create(int id, int type, String config, int tabId) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("config", config);
        args.putInt("tabId", tabId);
        BaseFragment fragment = null;
        if (type == TYPE_ARTICLE_CHANNEL) {
            fragment = new ArticleListFragment();
        } else if (type == TYPE_VIDEO_CHANNEL) {
            fragment = new VideoFragment();
        } else if (type == TYPE_CITY_CHANNEL) {
            fragment = new CityFragment();
        } else if (AppConfig.getInstance().isElementPageType(type) && AppConfig.getInstance().getElementCreator() != null) {
            AppConfig.FragmentCreator creator = AppConfig.getInstance().getElementCreator();
            fragment = type == TYPE_LIVELIHOOD ? creator.createLivelihoodFragment(args) : creator.createLinkFragment(args);
            return fragment == null ? new BlankFragment() : fragment;
        } else if (FragmentRegistry.getInstance().isRegistered(type)) {
            fragment = FragmentRegistry.getInstance().create(type, args);
            return fragment == null ? new BlankFragment() : fragment;
        }
        if (fragment == null) {
            return new BlankFragment();
        }
        fragment.setArguments(args);
        return fragment;
    }
}
