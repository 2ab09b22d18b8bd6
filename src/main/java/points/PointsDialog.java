/*
 * Builds and shows a one-button alert from the shared alert layout. The title and message are
 * filled in and the negative button is hidden. The positive button takes the app's OK label and
 * only dismisses the dialog, which is returned already showing.
 */
package points;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selveno.bdviews.R;
import com.selveno.bdviews.dialog.BaseDialog;

/**
 * Tells the user about points just earned: a centred title and message with an OK button.
 */
public final class PointsDialog {
    private PointsDialog() {
    }

    public static BaseDialog show(Context context, String title, String message) {
        BaseDialog dialog = new BaseDialog(context);
        dialog.setContentView(R.layout.dialog_my_alert);
        dialog.setupWindow(false, Gravity.CENTER);
        ((TextView) dialog.findViewById(R.id.title)).setText(title);
        ((TextView) dialog.findViewById(R.id.message)).setText(message);
        // The shared layout has a second button; GONE also drops its space, so OK is the only
        // button left.
        dialog.findViewById(R.id.negative).setVisibility(View.GONE);
        TextView ok = dialog.findViewById(R.id.positive);
        ok.setText(context.getString(com.obrovel.app.R.string.integral_ok));
        ok.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        return dialog;
    }
}
