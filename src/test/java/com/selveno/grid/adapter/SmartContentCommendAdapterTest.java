/*
 * Lays out SmartContentCommendAdapter rows in a real RecyclerView and checks the first row's
 * title, source and date, each label's colour style, and that the label is hidden in tag mode 0.
 */
package com.selveno.grid.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selveno.grid.R;
import com.selveno.grid.entity.SmartArt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import format.DateFormatter;

/** J29: the smart grid's rows and their label colours. */
@RunWith(RobolectricTestRunner.class)
public class SmartContentCommendAdapterTest {
    /**
     * The keys follow SmartArt's field names as spelled; only the first item has a source and a
     * publish time, and the three labels select three different colour styles.
     */
    private static final String ITEMS = "[{title:'社区议事会召开', streetName:'东城街道', pubtimeL:1714800000000,"
            + " lable:'党建工作联谋'}, {title:'文化节开幕', lable:'文化活动联办'},"
            + " {title:'义诊进社区', lable:'其他'}]";

    /**
     * Each call builds a fresh activity and list; the exact 1080x2400 measure and layout are what
     * create child rows, and without them getChildAt would return null.
     */
    private RecyclerView show(int tagMode) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<SmartArt> items = new Gson().fromJson(ITEMS, new TypeToken<List<SmartArt>>() { }.getType());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new SmartContentCommendAdapter(activity, items, tagMode));
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        return list;
    }

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    @Test
    public void showsItsItems() {
        RecyclerView list = show(1);
        View row = list.getChildAt(0);
        // The title view is a LinearLayout whose first child holds the text.
        assertEquals("社区议事会召开", ((TextView) ((LinearLayout) row.findViewById(R.id.title)).getChildAt(0)).getText().toString());
        assertEquals("东城街道", text(row, R.id.source).getText().toString());
        // The expected date is produced by the same DateFormatter, so the test doesn't depend on a
        // fixed time zone or format string.
        assertEquals(new DateFormatter(1714800000000L).format(), text(row, R.id.date).getText().toString());
    }

    @Test
    public void labelColourFollowsItsWorkArea() {
        RecyclerView list = show(1);
        // Rows 0, 1 and 2 map to RED, GREEN and BLUE through their labels, and each colour is
        // checked through its text colour.
        assertEquals(SmartContentCommendAdapter.TagStyle.RED.textColor, text(list.getChildAt(0), R.id.tag).getCurrentTextColor());
        assertEquals(SmartContentCommendAdapter.TagStyle.GREEN.textColor, text(list.getChildAt(1), R.id.tag).getCurrentTextColor());
        assertEquals(SmartContentCommendAdapter.TagStyle.BLUE.textColor, text(list.getChildAt(2), R.id.tag).getCurrentTextColor());
        // Tag mode 0 hides the label on any row, checked here on the first.
        assertEquals(View.GONE, text(show(0).getChildAt(0), R.id.tag).getVisibility());
    }
}
