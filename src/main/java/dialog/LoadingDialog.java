package dialog;

import android.content.Context;

import com.selveno.bdviews.loading.CenterLoadingDialog;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The loading dialog of one screen: {@link #create} hands out the same dialog for the same context, so
 * a later call can update or dismiss the one shown earlier.
 */
public class LoadingDialog extends CenterLoadingDialog {

    private static final Map<Context, WeakReference<LoadingDialog>> DIALOGS = new WeakHashMap<>();

    public LoadingDialog(Context context) {
        super(context);
    }

    /** The context's loading dialog, made on first use. */
    public static synchronized LoadingDialog create(Context context) {
        WeakReference<LoadingDialog> ref = DIALOGS.get(context);
        LoadingDialog dialog = ref == null ? null : ref.get();
        if (dialog == null) {
            dialog = new LoadingDialog(context);
            DIALOGS.put(context, new WeakReference<>(dialog));
        }
        return dialog;
    }
}
