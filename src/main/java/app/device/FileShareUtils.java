/*
 * Builds a content URI for a file and opens the system chooser to send it as plain text.
 */
package app.device;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Offers a text file to other apps through the app's FileProvider.
 */
public class FileShareUtils {

    public static void shareFile(Activity activity, File file) {
        // The authority must match a FileProvider declared as package name plus ".fileProvider",
        // and the file must lie in one of its paths, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the URI without storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, file.getName()));
    }
}
