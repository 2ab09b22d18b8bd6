/*
 * Inflates the camera menu into a PopupWindow of the given size, and each option dismisses the
 * window before acting. Scan registers a one-shot launcher on the host ComponentActivity's result
 * registry and launches the scanner with a custom capture screen. onScanned then routes the text
 * by its form: text without "//" is copied, "bdy" or "http" prefixes go to AppRouter, and any
 * other URI goes to an ACTION_VIEW intent, with copying as the fallback.
 */
package com.obrovel.app.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;
import com.obrovel.app.R;
import com.selveno.tools.activity.CustomCaptureActivity;

import app.router.AppRouter;
import format.CountFormatter;
import toast.ToastUtil;

/**
 * The home header's camera menu: "scan" reads a QR code or bar code (a link opens in the app,
 * another app's link is handed to that app, plain text is copied), "shoot" records a video to
 * post to the circle. Shown only once the camera permission is granted; a tap closes it.
 */
public class CameraMenuWindow extends PopupWindow {
    /**
     * Key for a registry entry not tied to a lifecycle; each launcher unregisters itself after its
     * one result.
     */
    private static final String SCAN_KEY = "camera_menu_scan";

    private final Context context;

    public CameraMenuWindow(Context context, int width, int height) {
        super(LayoutInflater.from(context).inflate(R.layout.home2_camera_menu, null), width, height);
        this.context = context;
        View view = getContentView();
        view.findViewById(R.id.camera_menu_scan).setOnClickListener(v -> {
            dismiss();
            startScan();
        });
        view.findViewById(R.id.camera_menu_shoot).setOnClickListener(v -> {
            dismiss();
            AppRouter.openRoomHome(context, 1);
        });
    }

    /** Starts the scanner; its answer comes back through the host activity's result registry. */
    private void startScan() {
        // Only a ComponentActivity has the result registry the scanner needs; from any other
        // context a scan tap does nothing.
        if (!(context instanceof ComponentActivity)) {
            return;
        }
        ScanOptions options = new ScanOptions();
        // Accepts every code format, uses camera id 0, beeps on a read and does not keep the
        // barcode image.
        options.setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES)
                .setCaptureActivity(CustomCaptureActivity.class)
                .setPrompt("请扫描二维码/条形码")
                .setCameraId(0)
                .setBeepEnabled(true)
                .setBarcodeImageEnabled(false);
        // A one-element array lets the callback reach the launcher it is being registered with,
        // since a lambda can only capture effectively final locals.
        ActivityResultLauncher<ScanOptions>[] launcher = new ActivityResultLauncher[1];
        ActivityResultRegistry registry = ((ComponentActivity) context).getActivityResultRegistry();
        // The key-only register overload is not tied to a lifecycle, so the callback unregisters
        // the launcher before handling the result.
        launcher[0] = registry.register(SCAN_KEY, new ScanContract(), result -> {
            launcher[0].unregister();
            onScanned(result);
        });
        launcher[0].launch(options);
    }

    private void onScanned(ScanIntentResult result) {
        // A cancelled scan gives null contents and ends here silently.
        String text = result == null ? null : result.getContents();
        if (text == null) {
            return;
        }
        if (!text.contains("//")) {
            if (CountFormatter.copyToClipboard(text, context)) {
                ToastUtil.show("二维码内容已复制到剪贴板");
            }
        } else if (text.startsWith("bdy") || text.startsWith("http")) {
            AppRouter.openLinkAuto(text, context);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
                // NEW_TASK lets the start work from any context; SINGLE_TOP reuses the target if
                // it is already on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                if (CountFormatter.copyToClipboard(text, context)) {
                    ToastUtil.show("您所打开的第三方App未安装！二维码内容已复制到剪贴板");
                }
            }
        }
    }
}
