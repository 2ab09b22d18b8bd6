package report;

/** Whether users can report content (the report entry of the share sheets); on unless switched off. */
public class ReportConfig {
    private static final ReportConfig INSTANCE = new ReportConfig();

    private boolean enabled = true;

    public static ReportConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
