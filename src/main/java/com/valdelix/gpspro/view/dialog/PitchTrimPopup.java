/*
 * A full-screen popup with two trim buttons. They move the shared static ControlCommands.tiltValue
 * down or up by ControlCommands.zoomLevel, clamp it to 0..255 and then call sendSettings. Each
 * press plays a click sound first. A tap on the popup's backdrop closes it. The popup is built in
 * the constructor, so showAsDropDown and dismiss only pass through to it.
 */
package com.valdelix.gpspro.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.protocol.control.ControlCommands;

import com.valdelix.baselibrary.utils.AppUtils;
import app.device.RingtonePlayer;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.macrochip.gps.pro.R;

public class PitchTrimPopup {

    private PopupWindow popupWindow;
    private View contentView;
    private CustomButton reduceBtn;
    private CustomButton addBtn;

    public void dismiss(){
        popupWindow.dismiss();
    }

    public void showAsDropDown(View anchor){
        popupWindow.showAsDropDown(anchor);
    }

    public PitchTrimPopup(Context context) {

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ptz_pitch, null);
        reduceBtn = contentView.findViewById(R.id.reduce_btn);
        addBtn = contentView.findViewById(R.id.add_btn);

        // MATCH_PARENT on both axes makes the content cover the screen, so a tap outside the
        // buttons reaches the backdrop listener below. The final true makes the popup focusable.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PitchTrimPopup.this.dismiss();
            }
        });

        reduceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RingtonePlayer.playRawSound(AppUtils.getAppContext(), R.raw.btn_trim_click);

                // The step is whatever zoomLevel holds at the moment of the press. For example,
                // tiltValue 10 with zoomLevel 4 becomes 6, and 3 would drop to -1 and then be
                // clamped to 0.
                ControlCommands.tiltValue -= ControlCommands.zoomLevel;

                if (ControlCommands.tiltValue < 0) {
                    ControlCommands.tiltValue = 0;
                }

                // sendSettings is called only after clamping, so tiltValue is already within
                // 0..255 when the settings go out.
                ControlCommands.sendSettings();

            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RingtonePlayer.playRawSound(AppUtils.getAppContext(), R.raw.btn_trim_click);

                ControlCommands.tiltValue += ControlCommands.zoomLevel;

                // 0xFF is the upper bound of 255. For example, 253 plus a step of 4 gives 257,
                // which is clamped to 255.
                if (ControlCommands.tiltValue > 0xFF) {
                    ControlCommands.tiltValue = 0xFF;
                }

                ControlCommands.sendSettings();

            }
        });

    }
}
