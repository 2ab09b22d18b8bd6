package component;

import android.content.Context;

/**
 * Configuration of the shared UI components; init gives it the application context.
 */
public class ComponentConfig {
    private static final ComponentConfig INSTANCE = new ComponentConfig();

    private Context context;

    public static ComponentConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
