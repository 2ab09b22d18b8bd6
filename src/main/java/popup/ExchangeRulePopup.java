/*
 * Builds an exchange form inside a PopupWindow from one ExchangeRule and the user's usable points.
 * Cancel closes the popup. Confirm only checks the typed amount and passes it on through the
 * callback set with setCallback, leaving it to the caller to close the popup.
 */
package popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrovel.app.R;
import com.selveno.bdintegral.entity.ExchangeRule;

import toast.ToastUtil;

/**
 * Shows an exchange rule with the user's usable points and takes the points to exchange; confirming
 * hands the amount and the rule's rank to the callback (the caller closes the popup once the
 * exchange succeeded).
 */
public class ExchangeRulePopup extends PopupWindow {
    public interface Callback {
        void onExchange(int integral, int rank);
    }

    /**
     * Null until setCallback is called; it may be set or replaced after construction, because the
     * confirm listener reads the field at click time.
     */
    private Callback callback;

    public ExchangeRulePopup(Context context, int width, int height, ExchangeRule rule, int usable) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_exchange_rule, null), width, height);
        View content = getContentView();
        ((TextView) content.findViewById(R.id.exchange_name)).setText(rule.getName());
        ((TextView) content.findViewById(R.id.exchange_rule)).setText(rule.getRule());
        ((TextView) content.findViewById(R.id.exchange_usable)).setText(context.getString(R.string.integral_usable, usable));
        EditText input = content.findViewById(R.id.exchange_input);
        content.findViewById(R.id.exchange_cancel).setOnClickListener(v -> dismiss());
        content.findViewById(R.id.exchange_confirm).setOnClickListener(v -> {
            // Spaces are trimmed first, so input of only spaces counts as empty: it shows a toast
            // and leaves the popup open.
            String text = input.getText().toString().trim();
            if (text.isEmpty()) {
                ToastUtil.show(context.getString(R.string.integral_exchange_empty));
                return;
            }
            // With no callback set, confirming a non-empty amount does nothing. The rank sent
            // along is read from the rule given at construction.
            if (callback != null) {
                callback.onExchange(Integer.parseInt(text), rule.getRank());
            }
        });
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
