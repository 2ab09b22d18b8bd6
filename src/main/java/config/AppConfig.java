package config;

import android.app.Activity;
import android.content.Context;

import com.selveno.bdbase.view.AgreementDialog;

/**
 * App-wide configuration singleton: the backend host and the settings the modules register at start.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private String url;

    private String userId;

    private boolean agree;

    private Callback callback;

    private AgreementDialog.LinkCallback linkCallback;

    private Listener listener;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** The backend host (no scheme); pages are opened as "https://" + url + path. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The signed-in user's id, "-" when signed out. */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Whether the user accepted the privacy agreement in this run. */
    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }

    /** What the base screens do after the agreement dialog: null keeps the screen open. */
    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Handles the agreement dialog's policy links; null lets the dialog open the pages itself. */
    public AgreementDialog.LinkCallback getLinkCallback() {
        return linkCallback;
    }

    public void setLinkCallback(AgreementDialog.LinkCallback linkCallback) {
        this.linkCallback = linkCallback;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Decides, for a base screen, whether it closes after the user agreed or refused. */
    public interface Callback {
        /** After agreeing; true closes the screen. */
        boolean checkFinish(Activity activity);

        /** After confirming the refusal; newMain is the screen's newMain flag. True closes the screen. */
        boolean checkRefuseFinish(Activity activity, boolean newMain);
    }

    /** Told when the backend signs the user out. */
    public interface Listener {
        void onKickOut(Context context, String message);

        void onLogout(Context context);
    }
}
