package module;

import android.app.Activity;
import android.content.Context;

import com.selveno.bdconference.activity.ConferencePageActivity;

import app.router.ConferenceRouter;

/**
 * Configuration of the app's feature modules; init gives it the application context and registers
 * the conference module's pages with the router.
 */
public class ModuleConfig {
    private static final ModuleConfig INSTANCE = new ModuleConfig();

    private Context context;

    public static ModuleConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        ConferenceRouter.getInstance().setConferenceCallback(new ConferenceRouter.ConferenceCallback() {
            @Override
            public void openConference(Context context, String conferenceKey) {
                ConferencePageActivity.launch(context, conferenceKey);
            }

            /** The conference page plays the conference's live or its replay itself. */
            @Override
            public void openConferenceLive(Context context, int style, String conferenceId, int status, int uiStyle) {
                ConferencePageActivity.launch(context, conferenceId);
            }

            /** The app has no conference list page. */
            @Override
            public void open(Activity activity) {
            }
        });
    }
}
