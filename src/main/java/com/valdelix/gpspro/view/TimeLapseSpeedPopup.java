/*
 * Shows a popup with a seek bar for picking a time-lapse speed from 4X to 50X, a label showing the
 * pick, and a confirm button that only closes the popup. The seek bar's progress is offset by 4 in
 * both directions: the constructor sets progress to value - 4, and each change reports progress +
 * 4 to the listener. Every change also triggers a short vibration, at most one per 80 ms.
 */
package com.valdelix.gpspro.view;

import android.content.Context;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdelix.baselibrary.utils.DensityUtils;
import com.valdelix.macrochip.gps.pro.R;

import java.util.Locale;

/**
 * 延时摄影倍数选择
 */
public class TimeLapseSpeedPopup {

    private Context context;
    private PopupWindow popupWindow;
    private long lastVibrateTime;

    public interface OnSpeedChangedListener {
        void onSpeedChanged(int value);
    }

    private OnSpeedChangedListener listener;

    public TimeLapseSpeedPopup(Context context, int value){
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_time_lapse_photography_speed,null);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT ,false);
        popupWindow.setOutsideTouchable(true);
        SeekBar valueSB = contentView.findViewById(R.id.value_sb);
        TextView valueTV = contentView.findViewById(R.id.value_tv);
        valueSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0..46 maps to 4..50, e.g. progress 6 shows 10X. This also runs for the
                // constructor's setProgress when value - 4 differs from the current progress; the
                // listener is still unset then, but the label updates.
                int realValue = progress + 4;
                valueTV.setText(String.format(Locale.CHINA,"%dX",realValue));
                vibrate();
                if(listener != null){
                    listener.onSpeedChanged(realValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        contentView.findViewById(R.id.confirm_btn).setOnClickListener(this::onConfirmClick);

        // A start value outside 4..50 ends up at the nearest end of the seek bar's range.
        valueSB.setMax(46);
        valueSB.setProgress(value - 4);
    }



    private void onConfirmClick(View view){
        dismiss();
    }

    private void vibrate(){
        long timeStamp = System.currentTimeMillis();
        // Vibrates for 25 ms only if more than 80 ms have passed since the last attempt; the time
        // is recorded even when the device has no vibrator.
        if(timeStamp - lastVibrateTime > 80){
            Vibrator vibrator = (Vibrator) context
                    .getSystemService(Context.VIBRATOR_SERVICE);
            if(vibrator != null && vibrator.hasVibrator()){
                vibrator.vibrate(25);
            }
            lastVibrateTime = timeStamp;
        }
    }

    public void dismiss(){
        if(popupWindow.isShowing())
            popupWindow.dismiss();
    }

    public boolean isShowing(){
        return popupWindow.isShowing();
    }

    public void setListener(OnSpeedChangedListener listener) {
        this.listener = listener;
    }

    public void show(View rootView){
        // Bottom-centred and raised 40dp from the bottom of the root view's window.
        popupWindow.showAtLocation(rootView,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,DensityUtils.dp2px(context,40));

    }

}
