package livepush;

/**
 * Whether the push screen offers its extra tools (background music and the beauty panel) while
 * pushing. On unless the app turns it off.
 */
public class PushFeatureConfig {
    private static final PushFeatureConfig INSTANCE = new PushFeatureConfig();

    private boolean enabled = true;

    public static PushFeatureConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
