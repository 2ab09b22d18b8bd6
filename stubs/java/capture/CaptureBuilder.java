package capture;

import android.app.Activity;

import com.journeyapps.barcodescanner.ScanOptions;
import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Stand-in for the QR capture library's scan builder, which is not served: it hands the scan on to
 * zxing-android-embedded (served) through IntentIntegrator, so the result comes back to the
 * activity's onActivityResult. DEFAULT_MODE scans every code type. zxing-android-embedded has no
 * vibrate switch (it never vibrates), so setVibrate(false), the only use, is its default.
 */
public class CaptureBuilder {
    public static final int DEFAULT_MODE = 0;

    private final IntentIntegrator integrator;

    public CaptureBuilder(Activity activity) {
        integrator = new IntentIntegrator(activity);
    }

    public CaptureBuilder setCaptureActivity(Class<?> captureActivity) {
        integrator.setCaptureActivity(captureActivity);
        return this;
    }

    /** DEFAULT_MODE, the only mode: every code type. */
    public CaptureBuilder setMode(int mode) {
        integrator.setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES);
        return this;
    }

    public CaptureBuilder setPrompt(String prompt) {
        integrator.setPrompt(prompt);
        return this;
    }

    public CaptureBuilder setCameraId(int cameraId) {
        integrator.setCameraId(cameraId);
        return this;
    }

    public CaptureBuilder setBeep(boolean beep) {
        integrator.setBeepEnabled(beep);
        return this;
    }

    public CaptureBuilder setVibrate(boolean vibrate) {
        return this;
    }

    public void start() {
        integrator.initiateScan();
    }
}
