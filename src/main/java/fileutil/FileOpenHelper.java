/*
 * Each public entry point works out a MIME type for the content and passes it with a content URI
 * to open, which starts a viewer or shows a toast when no app can take it.
 */
package fileutil;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

import toast.ToastUtil;

/** Opens a downloaded file in an app that shows its kind, with read access granted. */
public class FileOpenHelper {

    public static void openUri(Uri uri, Context context) {
        open(context, uri, context.getContentResolver().getType(uri));
    }

    public static void openFile(Context context, File file) {
        // getUriForFile needs a FileProvider declared under this authority, the process name plus
        // ".provider", and throws otherwise.
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationInfo().processName + ".provider", file);
        String name = file.getName();
        // The extension is taken after the last dot and lowercased, so "Report.PDF" looks up
        // "pdf"; a name without a dot looks up an empty extension.
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        open(context, uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
    }

    private static void open(Context context, Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // The read grant lets the chosen app open the provider URI; NEW_TASK is needed when
        // context is not an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("没有可以打开该文件的应用");
        }
    }
}
