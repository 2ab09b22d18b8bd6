package popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrovel.app.R;
import com.selveno.bdintegral.entity.IntegralNoticeCarousel;

/**
 * Shows a points-centre notice that has no link: its title and text, closed by its button or a tap
 * outside the card.
 */
public class NoticePopup extends PopupWindow {

    public NoticePopup(Context context, IntegralNoticeCarousel notice, int width, int height) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_notice, null), width, height);
        View content = getContentView();
        ((TextView) content.findViewById(R.id.notice_title)).setText(notice.getTitle());
        ((TextView) content.findViewById(R.id.notice_content)).setText(notice.getContent());
        content.findViewById(R.id.notice_close).setOnClickListener(v -> dismiss());
        content.setOnClickListener(v -> dismiss());
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
    }
}
