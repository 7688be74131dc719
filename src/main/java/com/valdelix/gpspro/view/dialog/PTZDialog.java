/*
 * Builds a centered popup for steering a camera gimbal: a 0–90 slider that passes every change to
 * ControlCommands.sendMode, plus buttons that resend fixed positions or a raw calibration packet.
 * The slider callback runs on the UI thread. The down, middle and calibration buttons each start a
 * fresh background thread that repeats its command, 50 ms apart. The roll and pitch buttons do
 * nothing by themselves; the owner supplies their listeners through the two setters. Create the
 * dialog, attach those listeners, then call show with any view in the target window.
 */
package com.valdelix.gpspro.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdelix.gpspro.R;
import app.control.DroneApplication;
import app.protocol.control.ControlCommands;

public class PTZDialog {
    private PopupWindow popupWindow;
    private View contentView;
    private TextView numberTv;
    private SeekBar seekBar;
    private Button downBtn,middleBtn, calibrationBtn,rollBtn,pitchBtn;
    public PTZDialog(Context context){
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ptz_layout,null);
        numberTv = (TextView) contentView.findViewById(R.id.number_tv);
        seekBar = (SeekBar) contentView.findViewById(R.id.seek_bar);
        downBtn = (Button) contentView.findViewById(R.id.down_btn);
        middleBtn = (Button) contentView.findViewById(R.id.middle_btn);
        calibrationBtn = (Button) contentView.findViewById(R.id.calibration_btn);
        rollBtn = (Button) contentView.findViewById(R.id.roll_btn);
        pitchBtn = (Button) contentView.findViewById(R.id.pitch_btn);

        // Limits the slider to 0..90, the same range the down (90) and middle (0) buttons send.
        seekBar.setMax(90);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // fromUser is ignored, so setProgress calls made in code also send a command. A drag
            // from 0 to 30 can emit up to 30 separate sendMode calls, one for each step the slider
            // reports.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                numberTv.setText(String.format("%s°", progress));
                sendData(progress);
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
            public void onClick(View v) {
                sendToDown();
            }
        });

        middleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendToMiddle();
            }
        });

        calibrationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCalibration();
            }
        });



        // The final true makes the popup focusable, so it takes key and touch focus from the
        // window beneath. WRAP_CONTENT sizes it to the inflated layout.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
    }

    /**
     * Until a listener is set, the roll button does nothing; calling this again replaces the
     * previous listener.
     */
    public void setOnRollClickListener(View.OnClickListener clickListener){
        rollBtn.setOnClickListener(clickListener);
    }

    /**
     * Same contract as the roll setter: the pitch button has no behaviour until the owner supplies
     * one.
     */
    public void setOnPitchClickListener(View.OnClickListener clickListener){
        pitchBtn.setOnClickListener(clickListener);
    }

    /**
     * Centers the popup in the window that holds the given view; the offsets 0,0 mean no shift.
     */
    public void show(View view){
        popupWindow.showAtLocation(view, Gravity.CENTER,0,0);
    }

    public void dismiss(){
        popupWindow.dismiss();
    }

    /**
     * Static, so the worker threads below and the slider share the same path into ControlCommands.
     */
    public static void sendData(int progress){
        ControlCommands.sendMode(progress);
    }

    /**
     * Sends position 90 ten times, 50 ms apart, which takes about half a second. It runs off the
     * UI thread so the sleeps do not freeze the screen. Repeated taps start parallel threads whose
     * sends interleave.
     */
    private void sendToDown(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                int count = 0;
                while(count < 10){
                    count++;
                    sendData(90);
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Same pattern as sendToDown, but repeats position 0 ten times.
     */
    private void sendToMiddle(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                int count = 0;
                while(count < 10){
                    count++;
                    sendData(0);
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Sends the five-byte packet twice, 50 ms apart, directly through DroneApplication instead of
     * going through sendData.
     */
    private void sendCalibration(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                int count = 0;
                while(count < 2){
                    count++;
                    try {
                        // send the calibration command
                        DroneApplication.getInstance().sendUdpToDevice(new byte[]{(byte)0xff,(byte)0x53,(byte)0x54,(byte)0x02,(byte)0x03});
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
}
