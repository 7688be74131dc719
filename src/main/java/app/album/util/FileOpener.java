/*
 * Builds a share intent for one or more files. Each file becomes a FileProvider content URI under
 * the authority "<package>.fileProvider", one MIME type is chosen for the whole batch, and the
 * system chooser is started with read permission granted on the URIs.
 */
package app.album.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands album files to other apps through the system share sheet, as content URIs of the app's
 * file provider.
 */
public class FileOpener {

    public static void shareFile(Context context, File file) {
        List<File> files = new ArrayList<>();
        files.add(file);
        share(context, files);
    }

    public static void share(Context context, List<File> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        String type = null;
        for (File file : files) {
            // FileProvider throws IllegalArgumentException for a file outside the provider's
            // configured paths.
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file));
            String fileType = isVideo(file) ? "video/*" : "image/*";
            type = type == null || type.equals(fileType) ? fileType : "*/*";
        }
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        // NEW_TASK lets a non-activity context, such as the application, start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    private static boolean isVideo(File file) {
        // Lowercasing uses the default locale. Only the ending is tested, so "clip.MP4" counts as
        // video but "clip.mp4.txt" does not.
        String name = file.getName().toLowerCase();
        return name.endsWith(".mp4") || name.endsWith(".avi") || name.endsWith(".h264") || name.endsWith(".mov");
    }
}
