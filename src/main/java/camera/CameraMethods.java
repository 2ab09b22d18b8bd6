package camera;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The camera and media picker's operations; init gives it the application context and its options.
 */
public class CameraMethods {
    private Context context;
    private final Map<String, Object> options = new HashMap<>();

    public void init(Context context, Map<String, Object> options) {
        this.context = context.getApplicationContext();
        this.options.clear();
        this.options.putAll(options);
    }

    /** The request code of a capture; the result's Intent carries the picture or video as "uri". */
    public static final int REQUEST_CAPTURE = 37376;

    /**
     * Opens the device camera for a picture, or a video of at most maxSeconds (RECORD and BOTH),
     * from activity; the captured file's address comes back to the activity's onActivityResult
     * under "uri" (request REQUEST_CAPTURE).
     */
    public void open(android.app.Activity activity, MediaType type, int maxSeconds) {
        activity.startActivityForResult(new android.content.Intent(activity, CaptureActivity.class)
                .putExtra(CaptureActivity.EXTRA_TYPE, type.name())
                .putExtra(CaptureActivity.EXTRA_MAX_SECONDS, maxSeconds), REQUEST_CAPTURE);
    }
}
