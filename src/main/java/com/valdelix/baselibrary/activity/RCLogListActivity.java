/*
 * Lists the log files returned by FirmwareUtils.listLogFiles, showing each name with
 * FirmwareUtils.fileSuffix removed, and tapping a row shares that file through a chooser. The
 * screen content is not set in onCreate. Instead, a message delayed by 1500 ms makes
 * delayedInitHandler inflate the layout, wire the buttons and build the adapter. The clear-all
 * button, hidden unless ConfigureInfo.LOG_SHOW_DELETE_ALL is set, asks for confirmation, deletes
 * the listed files one by one and closes the screen.
 */
package com.valdelix.baselibrary.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lib.base.LayoutIds;
import app.lib.base.StringIds;
import app.lib.base.ViewIds;
import app.control.BaseActivity;

import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.FirmwareUtils;

import java.io.File;

public class RCLogListActivity extends BaseActivity {
    private Button clearAllButton;
    private RecyclerView logList;
    private File[] logFiles;

    // Builds the log list after a short delay
    @SuppressLint("HandlerLeak")
    private Handler delayedInitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A no-argument Handler binds to the looper of the thread creating the activity, the
            // main thread, so this view work runs there. Every message repeats the whole setup,
            // including setContentView, and onCreate sends exactly one.
            setContentView(LayoutIds.activityLogList);
            clearAllButton = findViewById(ViewIds.clearAllButton);
            logList = findViewById(ViewIds.logList);
            findViewById(ViewIds.backButton).setOnClickListener(v -> finish());
            logList.setLayoutManager(new LinearLayoutManager(getActivityContext()));

            // This array is both the adapter data and the set that clear-all deletes, and it must
            // not be null because getItemCount reads its length.
            logFiles = FirmwareUtils.listLogFiles();
            logList.setAdapter(new RcLogAdapter(logFiles));
            if(!ConfigureInfo.LOG_SHOW_DELETE_ALL)clearAllButton.setVisibility(View.GONE);
            clearAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());

                    builder.setMessage(StringIds.clearAllMessage);

                    builder.setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.setPositiveButton(StringIds.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only files in the snapshot taken when the list was built are
                            // deleted, so files created later stay.
                            for (File file : logFiles) {
                                file.delete();
                            }
                            // Closing right away keeps the list, which still names the deleted
                            // files, off the screen.
                            finish();
                        }
                    });

                    builder.show();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setFullscreenFlags();
        super.onCreate(savedInstanceState);
        // Until this message is handled about 1.5 s later, the activity shows no layout of its own
        // and its view fields stay null.
        delayedInitHandler.sendEmptyMessageDelayed(0, 1500);
    }


    class RcLogAdapter extends RecyclerView.Adapter<RcLogAdapter.RcViewHolder> {

        private File[] files;

        public RcLogAdapter(File[] files) {
            this.files = files;
        }

        @Override
        public RcViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivityContext()).inflate(LayoutIds.itemLog, parent, false);
            return new RcViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RcViewHolder holder, int position) {
            File file = files[position];
            // String.replace removes every occurrence of the suffix, not only a trailing one.
            String fileName = file.getName().replace(FirmwareUtils.fileSuffix, "");
            holder.nameView.setText(fileName);
            holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setType("application/zip");
                    Uri uri;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        uri = Uri.fromFile(file);
                    } else {
                        uri = FileProvider.getUriForFile(RCLogListActivity.this, AppUtils.getPackageName() + ".fileProvider", file);
                    }

                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(intent, "share"));
                }
            });

        }

        @Override
        public int getItemCount() {
            return files.length;
        }

        class RcViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            View itemRoot;

            public RcViewHolder(View itemView) {
                super(itemView);
                // The root item view itself is the click target, so the whole row reacts to taps.
                nameView = itemView.findViewById(ViewIds.fileNameText);
                itemRoot = itemView;
            }
        }
    }
}
