/*
 * Fills item_live_date cells from a raw list of DateItem objects and marks one index as selected.
 * Each cell shows the week day over month/day, except the first cell, which shows the today label.
 * setData and setSelected both call notifyDataSetChanged so the strip redraws. A null list becomes
 * an empty one, which gives a count of 0.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrovel.app.R;
import com.selveno.bdlive.entity.DateItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The date strip of a channel's program guide: one cell per day (week day over day of month), the
 * selected one marked.
 */
public class DateAdapter extends BaseAdapter {
    private final Context context;
    private List dates;
    private int selected;

    public DateAdapter(Context context, List dates) {
        this.context = context;
        this.dates = dates == null ? new ArrayList() : dates;
    }

    /** Shows dates with the cell at selected marked. */
    public void setData(List dates, int selected) {
        this.dates = dates == null ? new ArrayList() : dates;
        this.selected = selected;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused. Every text and selected flag is set again below, so it shows
        // nothing from its last date.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_live_date, parent, false);
        // The list is raw: an element that is not a DateItem throws ClassCastException here.
        DateItem item = (DateItem) dates.get(position);
        TextView week = view.findViewById(R.id.date_week);
        TextView day = view.findViewById(R.id.date_day);
        // Position 0 always reads as today, whatever date its item holds.
        week.setText(position == 0 ? context.getString(R.string.live_today) : item.getWeek());
        // Month 3 and day 7 give "3/7".
        day.setText(item.getMonth() + "/" + item.getDay());
        // The cell and both texts get the same selected state, so any state-based colours or
        // backgrounds change together.
        view.setSelected(position == selected);
        week.setSelected(position == selected);
        day.setSelected(position == selected);
        return view;
    }
}
