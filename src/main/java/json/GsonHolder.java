package json;

import com.google.gson.Gson;

/**
 * Holds the one Gson instance the app shares for JSON parsing and the network converter.
 */
public class GsonHolder {
    private static final GsonHolder INSTANCE = new GsonHolder();

    private final Gson gson = new Gson();

    public static GsonHolder getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }
}
