/*
 * loadContent asks the registered PoiLocator service for a fix, stores it, then searches with
 * whatever is already typed. Every text change searches again, but search does nothing until a fix
 * exists. Each reply replaces the rows, and tapping a row sets the result and finishes. With no
 * service registered, nothing is located or listed.
 */
package com.selveno.bdregioncircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.CustomLocation;
import com.selveno.bdbase.entity.CustomPoiItem;
import com.selveno.bdbase.entity.PoiSearchParam;
import com.selveno.bdregioncircle.R;

import java.util.List;

import router.PoiLocator;

/**
 * Picks the place a video was taken: the places around the device, or those matching what is typed.
 * A tap returns the place's "lat", "lng" and "title" (request 36865).
 */
public class LocationListActivity extends BaseActivity {
    /**
     * Request code passed by start; callers match it in onActivityResult.
     */
    public static final int REQUEST = 36865;

    public EditText searchEdit;
    public LinearLayout placeList;
    public CustomLocation location;

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, LocationListActivity.class), REQUEST);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_location_list);
        searchEdit = findViewById(R.id.location_search);
        placeList = findViewById(R.id.location_places);
    }

    @Override
    public void initViews() {
        findViewById(R.id.location_back).setOnClickListener(v -> finish());
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit searches again with the trimmed text, including an empty string once
                // the box is cleared.
                search(s.toString().trim());
            }
        });
    }

    @Override
    public void loadContent() {
        PoiLocator.LocationCallback service = PoiLocator.getInstance().getCallback();
        if (service == null) {
            return;
        }
        service.locate(this, "LocationListActivity", new PoiLocator.LocationListener() {
            @Override
            public void success(CustomLocation fix) {
                location = fix;
                // Searches made before the fix arrived were skipped, so the text typed so far is
                // searched now.
                search(searchEdit.getText().toString().trim());
            }

            @Override
            public void error() {
            }
        });
    }

    /** Lists the first page of places around the fix that match the keyword. */
    public void search(String keyword) {
        PoiLocator.LocationCallback service = PoiLocator.getInstance().getCallback();
        // Without a fix there is no city code or centre to search around, so typing before
        // location arrives lists nothing until success runs.
        if (service == null || location == null) {
            return;
        }
        PoiSearchParam param = new PoiSearchParam();
        param.setKey(keyword);
        param.setCityCode(location.getCityCode());
        // Only the first page of 20 results is requested; no further pages are loaded here.
        param.setPageSize(20);
        param.setPageNum(1);
        param.setLatitude(location.getLatitude());
        param.setLongitude(location.getLongitude());
        service.search(this, new PoiLocator.PoiListener() {
            @Override
            public void onList(List data, int page) {
                // Rows from the previous search are removed, so each reply replaces the list
                // instead of adding to it.
                placeList.removeAllViews();
                for (Object item : data) {
                    addPlace((CustomPoiItem) item);
                }
            }

            @Override
            public void onItem(CustomPoiItem data, int page) {
            }

            @Override
            public void error() {
            }
        }, param);
    }

    private void addPlace(CustomPoiItem place) {
        TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.item_location, placeList, false);
        // The row shows the title and the snippet on two lines.
        row.setText(place.getTitle() + "\n" + place.getSnippet());
        row.setOnClickListener(v -> {
            // The result carries the place's coordinates and title as extras, and the screen
            // closes with RESULT_OK.
            setResult(RESULT_OK, new Intent().putExtra("lat", place.getLatitude())
                    .putExtra("lng", place.getLongitude()).putExtra("title", place.getTitle()));
            finish();
        });
        placeList.addView(row);
    }
}
