/*
 * Builds a fresh vertical LinearLayout holding one inflated row per LineMenu in the list, each row
 * showing the menu's title and, when present, its icon. Tapping a row passes that menu's link to
 * AppRouter. Entries that are null or have no title are skipped, and each call to getView creates
 * all rows anew.
 */
package app.linemenu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovel.app.R;

import app.router.AppRouter;

import image.ImageLoader;

import com.selveno.bdelements.entity.LineMenu;
import com.selveno.bdviews.image.BaseImageView;

import java.util.List;

public class LineMenuBuilder {

    public final List items;
    public final Context context;


    public LineMenuBuilder(Context context, List items) {
        this.items = items;
        this.context = context;
    }

    public View getView() {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Elements are cast to LineMenu, and a null list throws NullPointerException in this loop.
        for (Object obj : items) {
            LineMenu menu = (LineMenu) obj;
            if (menu != null && menu.getTitle() != null) {
                View view = View.inflate(context, R.layout.item_line_menu, null);
                TextView title= (TextView) view.findViewById(R.id.title);
                BaseImageView icon = (BaseImageView) view.findViewById(R.id.setting_icon);
                title.setText(menu.getTitle());

                // Without an icon the image view keeps whatever its layout defines, with no
                // placeholder.
                if (menu.getIcon() != null) {
                    ImageLoader.loadRoundedDp(context, menu.getIcon(), icon, R.drawable.line_menu_icon_placeholder, 6);
                }

                // The listener captures this iteration's menu, so each row opens its own link.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppRouter.openLinkAuto(menu.getLink(),context);
                    }
                });

                linearLayout.addView(view);
            }
        }
        return linearLayout;
    }

}
