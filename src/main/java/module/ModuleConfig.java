package module;

import android.content.Context;

/**
 * Configuration of the app's feature modules; init gives it the application context.
 */
public class ModuleConfig {
    private static final ModuleConfig INSTANCE = new ModuleConfig();

    private Context context;

    public static ModuleConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
