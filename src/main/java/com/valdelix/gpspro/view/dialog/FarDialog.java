/*
 * Wraps an AlertDialog that shows a seek bar for choosing a value from 0 to 40, echoed in a text
 * view as it moves. The constructor inflates the content and wires the seek bar, and callers then
 * attach confirm and cancel handlers. show() displays the dialog stretched to the display's real
 * pixel size, and getProgress() later reads the chosen value. Neither button dismisses the dialog
 * by itself, so the handlers have to call dismiss().
 */
package com.valdelix.gpspro.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdelix.macrochip.gps.pro.R;

import java.lang.reflect.Method;

public class FarDialog {
    private Activity activity;
    private Button confirmButton;
    private Button cancelButton;
    private SeekBar seekBar;
    /**
     * Holds the last value reported by the seek bar listener. It stays 0 until the bar moves,
     * since the listener only fires on a change.
     */
    private int progress;
    private View contentView;
    private TextView farIdView;
    private Dialog dialog;

    public FarDialog(Activity context) {
        this.activity = context;
        dialog = new AlertDialog.Builder(context).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = LayoutInflater.from(context).inflate(
                R.layout.dialog_far, null);
        cancelButton = (Button) contentView.findViewById(R.id.cancel_btn);
        confirmButton = (Button) contentView.findViewById(R.id.confirm_btn);
        seekBar = (SeekBar) contentView.findViewById(R.id.sbFlyFar);
        // The range is 0..40, and the listener mirrors every change into the far_id text. For
        // example, dragging to 25 stores 25 and shows "25".
        seekBar.setMax(40);
        farIdView = (TextView) contentView.findViewById(R.id.far_id);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                FarDialog.this.progress = progress;
                farIdView.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public int getProgress() {
        return progress;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void show() {
        // The window's content is replaced only after show(), because AlertDialog installs its own
        // layout while being shown and would otherwise overwrite contentView.
        dialog.show();
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        window.setContentView(contentView);
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams lp = window.getAttributes();
        int sdkInt = Build.VERSION.SDK_INT;
        // getRealMetrics exists only from API 17, so older versions reach it by reflection. If
        // that call throws, the trace is printed and the metrics keep their default values, which
        // are then used as the window size.
        if (sdkInt < 17) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics metric = new DisplayMetrics();
            try {
                Class c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, metric);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lp.width = metric.widthPixels;
            lp.height = metric.heightPixels;

        } else if (sdkInt >= 17) {
            DisplayMetrics metric = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metric);
            lp.width = metric.widthPixels;
            lp.height = metric.heightPixels;
        }
        // Applies the real display width and height, which include system decoration areas, so the
        // transparent window spans the full physical screen.
        dialog.getWindow().setAttributes(lp);
    }
}
