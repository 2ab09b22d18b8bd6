package com.selveno.bdarticles.fragment;

import android.text.TextUtils;

import com.selveno.bdbase.entity.Article;

import org.json.JSONObject;

import java.util.List;

/**
 * The local channel: the feed of the city named by the page config's "city"; once its news is
 * shown the city's name becomes the tab's title (told to the LocationListener).
 */
public class CityFragment extends ArticleListFragment {
    private LocationListener locationListener;

    public void setLocationListener(LocationListener locationListener) {
        this.locationListener = locationListener;
    }

    @Override
    public void onArticlesLoaded(List<Article> list, boolean first) {
        super.onArticlesLoaded(list, first);
        String city = null;
        try {
            city = TextUtils.isEmpty(config) ? null : new JSONObject(config).optString("city", null);
        } catch (Exception e) {
            // a config that is not JSON names no city
        }
        if (first && !TextUtils.isEmpty(city) && locationListener != null) {
            locationListener.onLocated(city);
        }
    }

    /** Told the located city's name. */
    public interface LocationListener {
        void onLocated(String title);
    }
}
