/*
 * Displays a text file whose path arrives in the FILE_PATH extra, after a size check in onCreate.
 * loadFile opens the file as UTF-8 on the main thread. A single-thread executor then reads it line
 * by line and posts the whole text to uiHandler as a what 1 message, which sets it on the text
 * view and dismisses the loading dialog. The reading flag is set before the read and cleared in
 * onDestroy, which lets the worker stop early. A share button sends the file through a chooser.
 */
package com.valdelix.baselibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.lib.base.LayoutIds;
import app.lib.base.StringIds;
import app.lib.base.ViewIds;
import app.control.BaseActivity;

import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.FileHelper;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.widgets.CustomButton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LookTextActivity extends BaseActivity {
    private TextView contentView;
    private ImageView backButton;
    private CustomButton shareButton;

    private FileInputStream fileStream = null;
    private boolean reading = false;

    /**
     * Created during construction on the main thread with no explicit Looper, so it handles
     * messages there, where views may be touched. Returning false lets Handler's own handleMessage
     * run as well.
     */
    private final Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==1){
                String content=(String)msg.obj;
                contentView.setText(content);
                dismissLoadingDialog();
            }
            return false;
        }
    });

    /**
     * The key must match the one onCreate reads. A missing extra gives a null path there, and new
     * File(null) throws NullPointerException.
     */
    public static Intent createIntent(Context context,String filePath){
        Intent lookText = new Intent(context,LookTextActivity.class);
        lookText.putExtra("FILE_PATH",filePath);
        return lookText;
    }

    private void readFileContent(BufferedReader br,InputStreamReader inputStreamReader){
        try {
            StringBuilder sb=new StringBuilder();
            String s;
            // readLine drops line terminators, so each line gets a single \n. CRLF text comes out
            // with \n only, and non-empty text always ends with a newline.
            while((s=br.readLine())!=null){
                // Checked before each append, so once onDestroy clears the flag the loop stops,
                // and the partial text read so far is still posted.
                if(!reading)break;
                sb.append(s).append("\n");
                // Every line read is also written to the debug log.
                LogUtils.debug(s);
            }
            br.close();
            inputStreamReader.close();
            fileStream.close();

            Message msg=new Message();
            msg.obj=sb.toString();
            msg.what=1;
            uiHandler.sendMessage(msg);
        } catch (IOException e) {
            // On IOException only the message is logged, and nothing is posted to uiHandler.
            LogUtils.error(e.getMessage());
        }
    }

    private void onBackClick(View view){
        this.finish();
    }

    private void shareFile(File file, View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("application/zip");
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(this, AppUtils.getPackageName() + ".fileProvider", file);
        }

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "share"));
    }

    public void loadFile(File file){
        // Set before the worker starts so that the loop in readFileContent does not break on its
        // first line.
        reading = true;
        showLoadingDialog(true,"loading...");
        try {
            this.fileStream=new FileInputStream(file);
        } catch (FileNotFoundException e) {
            // A missing file is rethrown unchecked on the main thread, after the loading dialog is
            // already showing.
            throw new RuntimeException(e);
        }
        InputStreamReader inputStreamReader=new InputStreamReader(fileStream, StandardCharsets.UTF_8);
        BufferedReader br=new BufferedReader(inputStreamReader);

        // A new executor is made per call, and the read runs off the main thread so large files do
        // not block the UI.
        ExecutorService executorService= Executors.newSingleThreadExecutor();
        executorService.submit(()->{
            readFileContent(br,inputStreamReader);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreenFlags();

        setContentView(LayoutIds.activityLookText);

        String filePath=this.getIntent().getStringExtra("FILE_PATH");
        File file=new File(filePath);
        contentView=findViewById(ViewIds.contentText);
        backButton=findViewById(ViewIds.backButton);
        backButton.setOnClickListener(this::onBackClick);

        shareButton=findViewById(ViewIds.shareButton);
        shareButton.setOnClickListener((view)->shareFile(file,view));
        // A size value above 100 only shows a toast with that value and loads nothing. For
        // example, 150.5 shows the toast while exactly 100 still loads.
        double mb=FileHelper.getFileSize(filePath,3);
        if(mb>100){
            Toast.makeText(this,String.format(Locale.ENGLISH,this.getString(StringIds.fileTooLarge),mb),Toast.LENGTH_SHORT).show();
        }else{
            loadFile(file);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes the worker stop at its next line.
        reading = false;
    }
}
