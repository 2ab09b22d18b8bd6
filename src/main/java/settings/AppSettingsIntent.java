package settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

/**
 * Opens the system settings page of this app, where the user can grant permissions refused before.
 */
public final class AppSettingsIntent {
    private AppSettingsIntent() {
    }

    /** The intent of this app's details page in the system settings. */
    public static Intent create(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }

    /** Opens this app's settings page, from the fragment when one is given. */
    public static void start(Context context, Fragment fragment) {
        Intent intent = create(context);
        if (fragment != null) {
            fragment.startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

    /** Opens the phone's own settings, from the fragment when one is given. */
    public static void openSystemSettings(Context context, Fragment fragment) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        if (fragment != null) {
            fragment.startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

    /** The intent of the system's location (GPS) switch page. */
    public static Intent getGPSIntent() {
        return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }
}
