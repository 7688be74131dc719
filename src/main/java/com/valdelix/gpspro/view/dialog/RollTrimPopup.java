/*
 * A full-screen popup with two trim buttons. They move the shared static ControlCommands.panValue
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

public class RollTrimPopup {

    private PopupWindow popupWindow;
    private View contentView;
    private CustomButton reduceBtn;
    private CustomButton addBtn;

    public void dismiss(){
        popupWindow.dismiss();
    }

    public RollTrimPopup(Context context) {

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ptz_roll, null);
        reduceBtn = contentView.findViewById(R.id.reduce_btn);
        addBtn = contentView.findViewById(R.id.add_btn);

        // MATCH_PARENT on both axes covers the screen, so a tap outside the buttons reaches the
        // backdrop listener below. The final true makes the popup focusable.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RollTrimPopup.this.dismiss();
            }
        });

        reduceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RingtonePlayer.playRawSound(AppUtils.getAppContext(), R.raw.btn_trim_click);

                // The step is zoomLevel at the moment of the press. For example, panValue 2 with
                // zoomLevel 5 gives -3, which is clamped to 0.
                ControlCommands.panValue -= ControlCommands.zoomLevel;

                if (ControlCommands.panValue < 0) {
                    ControlCommands.panValue = 0;
                }

                // sendSettings is called only after clamping, so panValue is already within 0..255
                // when the settings go out.
                ControlCommands.sendSettings();

            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RingtonePlayer.playRawSound(AppUtils.getAppContext(), R.raw.btn_trim_click);

                ControlCommands.panValue += ControlCommands.zoomLevel;

                // 0xFF is the upper bound of 255. For example, 250 plus a step of 10 gives 260,
                // which is clamped to 255.
                if (ControlCommands.panValue > 0xFF) {
                    ControlCommands.panValue = 0xFF;
                }

                ControlCommands.sendSettings();

            }
        });

    }

    public void showAsDropDown(View anchor){
        popupWindow.showAsDropDown(anchor);
    }

}
