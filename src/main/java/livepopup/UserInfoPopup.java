package livepopup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selveno.bdregionlive.R;

import image.ImageLoader;

/**
 * Asks a live room's viewer to follow the room: its photo and name with a follow button. It goes
 * away once the room (its id) is followed.
 */
public class UserInfoPopup extends PopupWindow {

    public interface Callback {
        void onFollow(String id);
    }

    private final String id;

    public UserInfoPopup(Activity activity, String name, String photo, String id, Callback callback, int width, int height) {
        super(LayoutInflater.from(activity).inflate(R.layout.region_live_user_info_popup, null), width, height);
        this.id = id;
        View content = getContentView();
        ((TextView) content.findViewById(R.id.user_info_name)).setText(name);
        ImageLoader.loadCircle(activity, photo, (ImageView) content.findViewById(R.id.user_info_photo));
        content.findViewById(R.id.user_info_follow).setOnClickListener(v -> {
            dismiss();
            callback.onFollow(id);
        });
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    /** The follow of regionId changed: the prompt for that room closes. */
    public void refreshFollow(String regionId) {
        if (regionId != null && regionId.equals(id) && isShowing()) {
            dismiss();
        }
    }
}
