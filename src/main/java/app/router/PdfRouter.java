package app.router;

import android.app.Activity;

/**
 * Holds the callback through which the module that owns PDF pages opens them for AppRouter. AppRouter
 * reads it once, when it is first used, so it has to be set before that.
 */
public class PdfRouter {
    private static PdfRouter instance;

    private PdfCallback callback;

    public static synchronized PdfRouter getInstance() {
        if (instance == null) {
            instance = new PdfRouter();
        }
        return instance;
    }

    public PdfCallback getPdfCallback() {
        return callback;
    }

    public void setPdfCallback(PdfCallback callback) {
        this.callback = callback;
    }

    public interface PdfCallback {
        /** Shows the PDF at url (JS bridge). */
        void open(Activity activity, String url);

        /** Opens the signing page of the PDF (JS bridge). */
        void sign(Activity activity, String pdf, String request, int idReq, boolean single);
    }
}
