/*
 * Builds a read-only AlertDialog in the constructor. The title is the file name, and the message
 * lists path, size and modification date, plus the image's pixel dimensions for type 1. A single
 * button closes it.
 */
package app.album.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.text.format.Formatter;

import com.valdelix.macrochip.gps.pro.R;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * Details of one album file: path, size, date and, for a photo (type 1), its pixel size.
 */
public class FileInfoDialog extends AlertDialog {

    public FileInfoDialog(Context context, int type, File file) {
        super(context);
        setTitle(file.getName());
        StringBuilder info = new StringBuilder();
        info.append(context.getString(R.string.file_info_path, file.getPath())).append('\n');
        info.append(context.getString(R.string.file_info_size, Formatter.formatFileSize(context, file.length()))).append('\n');
        // Date and time use the default locale's style. A file that no longer exists gives a
        // lastModified of 0, which shows as the epoch, and a length of 0.
        info.append(context.getString(R.string.file_info_date, DateFormat.getDateTimeInstance().format(new Date(file.lastModified()))));
        if (type == 1) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is read, so no bitmap is allocated. If decoding fails, outWidth and
            // outHeight come back as -1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            info.append('\n').append(context.getString(R.string.file_info_resolution, options.outWidth, options.outHeight));
        }
        setMessage(info);
        // A null listener means the button only closes the dialog.
        setButton(BUTTON_POSITIVE, context.getString(R.string.close), (DialogInterface.OnClickListener) null);
    }
}
