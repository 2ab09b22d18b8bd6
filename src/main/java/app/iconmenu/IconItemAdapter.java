/*
 * Feeds a BaseAdapter-driven widget with icon-menu cells built from an IconItem list. Each cell
 * shows the item's title, hidden when showTitle is false, and a rounded icon loaded through
 * ImageLoader. Tapping a cell passes the item's link to AppRouter. Cells are recycled through
 * convertView, with a ViewHolder stored as the view's tag so child lookups run only once per
 * inflated cell.
 */
package app.iconmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.router.AppRouter;

import image.ImageLoader;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.IconItem;
import com.selveno.bdviews.image.BaseImageView;

import java.util.List;

public class IconItemAdapter extends BaseAdapter {
    /**
     * Elements are cast to IconItem in getView and openItemLink, so any other element type throws
     * ClassCastException there; a null list makes the adapter report zero rows.
     */
    public final List items;
    public final Context context;
    public boolean showTitle;
    public int iconSize;

    /**
     * Overwritten on every getView call, so it only reflects the last bound row; each cell's own
     * holder is the one kept in its tag.
     */
    public ViewHolder holder;

    public IconItemAdapter(Context context, List items,boolean showTitle) {
        this.context = context;
        this.items = items;
        this.showTitle=showTitle;
        // Resolved to pixels once here and passed to every ImageLoader.loadRounded call in
        // getView.
        iconSize = context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6);
    }

    public final void openItemLink(int position, View view) {
        // Position must be a valid index into items; the list is read at click time, not when the
        // cell was bound.
        IconItem item = (IconItem) items.get(position);
        AppRouter.openLinkAuto(item.getLink(), context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change if the list is reordered.
        return items == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means no recyclable cell is available, so one is inflated and its
        // holder cached; otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.element_icon_menu_item, null);
            holder.title = (TextView) convertView
                    .findViewById(R.id.title);
            holder.image = (BaseImageView) convertView
                    .findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because a recycled cell keeps the visibility from its previous use.
        holder.title.setVisibility(showTitle?View.VISIBLE:View.GONE);
        holder.title.setText(((IconItem) items.get(position)).getTitle());
        ImageLoader.loadRounded(context, ((IconItem) items.get(position)).getIcon(), holder.image, com.selveno.bdviews.R.drawable.pic_loading_r6, iconSize);
        // Replaced on each bind so a recycled cell opens the link for its current position, not
        // the one it first showed.
        convertView.setOnClickListener(v -> openItemLink(position, v));
        return convertView;
    }


    public static class ViewHolder {
        public TextView title;
        public BaseImageView image;
    }
}
