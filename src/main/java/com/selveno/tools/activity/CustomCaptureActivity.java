package com.selveno.tools.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The app's QR scan screen: zxing-android-embedded's capture screen (camera preview, viewfinder,
 * the caller's prompt), which returns the scanned text to the caller's ScanContract.
 */
public class CustomCaptureActivity extends CaptureActivity {
}
