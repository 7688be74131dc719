/*
 * A popup panel for angle control. A seek bar capped at 90 shows the chosen angle in degrees and
 * sends it with ControlCommands.sendMode on each change. Two preset buttons send 90 or 0 and then
 * post a stopTilt through the handler one second later, and a third button calls stopZoom. The
 * pitch and roll buttons are left for callers to wire up. The seek bar is held statically, so the
 * static setProgress can move the slider of the most recently built panel from elsewhere.
 */
package com.valdelix.gpspro.view.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import app.protocol.control.ControlCommands;

import com.valdelix.macrochip.gps.pro.R;

public class PtzControlDialog {

    private View contentView;

    private Button downBtn;
    private Button middleBtn;
    private Button calibrationBtn;

    private Button rollBtn;
    private Button pitchBtn;

    private TextView numberText;

    /**
     * Each constructor reassigns this static field, so it points at the latest instance's slider
     * and stays null until one is built.
     */
    private static SeekBar seekBar;

    private PopupWindow popupWindow;

    /**
     * The angle goes straight to sendMode without a range check. Only the slider's max of 90
     * bounds what the panel itself sends.
     */
    public static void setAngle(int angle){
        ControlCommands.sendMode(angle);
    }

    private void moveTo90(){
        setAngle(90);
    }

    private void moveToZero(){
        setAngle(0);
    }

    /**
     * Message what 1 is the delayed stop posted by the preset buttons. Returning false lets the
     * Handler's own handleMessage run as well. The Handler binds to the looper of the thread that
     * builds the panel.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1){
                ControlCommands.stopTilt();
            }
            return false;
        }
    });

    /**
     * Does nothing until a panel exists. A changed value fires the slider's listener, so the new
     * angle is also sent.
     */
    public static void setProgress(int progress){
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setPitchListener(View.OnClickListener clickListener) {
        pitchBtn.setOnClickListener(clickListener);
    }

    public void setRollListener(View.OnClickListener clickListener) {
        rollBtn.setOnClickListener(clickListener);
    }

    public void show(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public PtzControlDialog(Context context) {

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ptz_layout, null);

        numberText = contentView.findViewById(R.id.number_tv);
        seekBar = contentView.findViewById(R.id.seek_bar);
        downBtn = contentView.findViewById(R.id.down_btn);
        middleBtn = contentView.findViewById(R.id.middle_btn);
        calibrationBtn = contentView.findViewById(R.id.calibration_btn);
        rollBtn = contentView.findViewById(R.id.roll_btn);
        pitchBtn = contentView.findViewById(R.id.pitch_btn);

        seekBar.setMax(90);

        // A stop is sent as soon as the panel is built, before any listener is attached.
        ControlCommands.stopTilt();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                numberText.setText(String.format("%s\u00b0", i));
                // This runs for user drags and for setProgress calls alike, because the fromUser
                // flag is ignored.
                setAngle(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        downBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveTo90();
                // Each press posts its own stop. Presses repeated within one second post several,
                // because earlier messages are not removed.
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        });

        middleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToZero();
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        });

        calibrationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ControlCommands.stopZoom();
            }
        });

        // WRAP_CONTENT keeps the panel at its natural size. show() centres it in the anchor's
        // window, and true makes the popup focusable.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

    }

}
