/*
 * Shows the log files that Logger lists, one row per file, with a back button and a clear-all
 * button that ConfigureInfo can hide. Tapping a row shares the file through a chooser. A long
 * press opens it in LookTextActivity, either directly or after a password dialog, depending on
 * ConfigureInfo.LOG_SHOW_PASSWORD. Clearing asks for confirmation, then deletes the logs through
 * Logger and closes the screen.
 */
package com.valdelix.baselibrary.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lib.base.LayoutIds;
import app.lib.base.StringIds;
import app.lib.base.ViewIds;
import app.control.BaseActivity;
import app.log.Logger;

import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.widgets.PasswordDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogListActivity extends BaseActivity {
    private ImageView backButton;
    private Button clearAllButton;
    private RecyclerView logList;
    /**
     * Taken once in onCreate and kept by the adapter without any refresh. It must not be null,
     * because getItemCount reads its length.
     */
    private File[] logFiles;

    private void onBackClick(View view) {
        finish();
    }

    private void onDeleteConfirmed(DialogInterface dialog, int i) {
        // Finishing right after deletion keeps the already built list, which now names deleted
        // files, off the screen.
        Logger.getInstance().deleteLogs();
        finish();
    }

    private void onClearClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());

        // The positive button deletes every
        // log and closes the screen.
        builder.setMessage(StringIds.clearAllMessage);

        // Cancel only closes the dialog, and nothing is deleted.
        builder.setNegativeButton(StringIds.cancel, (dialog, which) -> dialog.dismiss());

        builder.setPositiveButton(StringIds.confirm, (dialog, which) -> onDeleteConfirmed(dialog, which));

        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setFullscreenFlags();
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activityLogList);

        clearAllButton = findViewById(ViewIds.clearAllButton);
        logList = findViewById(ViewIds.logList);

        backButton = findViewById(ViewIds.backButton);
        backButton.setOnClickListener((v) -> onBackClick(v));

        logList.setLayoutManager(new LinearLayoutManager(getActivityContext()));
        logFiles = Logger.getInstance().listLogs();
        LogAdapter adapter = new LogAdapter(logFiles);
        logList.setAdapter(adapter);

        if(!ConfigureInfo.LOG_SHOW_DELETE_ALL)clearAllButton.setVisibility(View.GONE);
        clearAllButton.setOnClickListener((view) -> onClearClick(view));
    }

    class LogAdapter extends RecyclerView.Adapter<LogAdapter.LogViewHolder> {
        private File[] files;

        public LogAdapter(File[] files) {
            this.files = files;
        }

        @Override
        public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivityContext())
                    .inflate(LayoutIds.itemLog, parent, false);

            return new LogViewHolder(view);
        }

        private void shareFile(File file, View view) {
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI, and the
            // type is declared as zip whatever the file holds.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("application/zip");
            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                uri = Uri.fromFile(file);
            } else {
                uri = FileProvider.getUriForFile(LogListActivity.this, AppUtils.getPackageName() + ".fileProvider", file);
            }

            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "share"));
        }

        // The password is today's date as MMdd
        private void openIfToday(File file,String password){
            // Locale.ENGLISH keeps the formatted digits ASCII whatever the device language, so the
            // comparison is a plain string match. A wrong or empty entry does nothing and shows no
            // message.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMdd", Locale.ENGLISH);
            String dateStr = simpleDateFormat.format(new Date());
            if(dateStr.equals(password)){
                startActivity(LookTextActivity.createIntent(getActivityContext(),file.getPath()));
            }
        }

        /**
         * Returning true consumes the long press, so the row's click listener does not also fire
         * and share the file.
         */
        private boolean onFileLongClick(File file, View v) {

            if (ConfigureInfo.LOG_SHOW_PASSWORD) {
                PasswordDialog dlg = new PasswordDialog(getActivityContext());
                dlg.setOnConfirmListener((password) ->{
                    openIfToday(file, password);
                });

                dlg.show();
            } else {
                startActivity(LookTextActivity.createIntent(getActivityContext(),file.getPath()));
            }
            return true;
        }

        @Override
        public void onBindViewHolder(LogViewHolder holder, int position) {
            // Listeners are set again on every bind because holders are recycled, and each lambda
            // captures the file for this position.
            File file = files[position];

            holder.nameView.setText(file.getName());
            holder.itemRoot.setOnClickListener((view) -> shareFile(file, view));

            holder.itemRoot.setOnLongClickListener((view) -> onFileLongClick(file, view));
        }

        @Override
        public int getItemCount() {
            return files.length;
        }

        class LogViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            View itemRoot;

            public LogViewHolder(View itemView) {
                super(itemView);
                // The root item view itself is the click target, so the whole row reacts to taps.
                nameView = itemView.findViewById(ViewIds.fileNameText);
                itemRoot = itemView;
            }
        }
    }
}
