/*
 * A borderless progress dialog with one bar and a percent label, which the back button and outside
 * taps can't close. A value passed to setProgress before the dialog is shown is kept in progress
 * and applied in onCreate, once the views exist.
 */
package app.album.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valdelix.macrochip.gps.pro.R;

/**
 * Shows the percentage of a download from the drone; it can't be cancelled, the download's end
 * closes it.
 */
public class DownloadProgressDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView percentText;
    private int progress;

    public DownloadProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download_progress);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
        progressBar = findViewById(R.id.download_progress);
        percentText = findViewById(R.id.download_percent);
        // Replays the value stored before the views were found. With no earlier call it is 0,
        // shown as "0%".
        setProgress(progress);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // The views are null until onCreate has run, so an earlier call only stores the value. For
        // example, 45 moves the bar to 45 and sets the text to "45%".
        if (progressBar != null) {
            progressBar.setProgress(progress);
            percentText.setText(progress + "%");
        }
    }
}
