/*
 * Process-wide switch held in a single instance; reportOn starts false, so reporting stays off
 * until setReportOn(true) is called.
 */
package report;

/**
 * Whether usage data is reported (数据上报).
 */
public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    private boolean reportOn;

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void setReportOn(boolean reportOn) {
        this.reportOn = reportOn;
    }

    public boolean isReportOn() {
        return reportOn;
    }
}
