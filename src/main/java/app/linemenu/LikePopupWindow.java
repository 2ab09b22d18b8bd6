package app.linemenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrovel.app.R;

/**
 * The "likes received" pop-up of the "Me" page: the user's name and their like count; a tap closes
 * it.
 */
public class LikePopupWindow extends PopupWindow {
    public LikePopupWindow(Context context, int width, int height, int likeCount, String name) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_like, null), width, height, true);
        View content = getContentView();
        ((TextView) content.findViewById(R.id.like_name)).setText(name);
        ((TextView) content.findViewById(R.id.like_count)).setText(context.getString(R.string.profile_like_count, likeCount));
        content.setOnClickListener(v -> dismiss());
        setOutsideTouchable(true);
    }
}
