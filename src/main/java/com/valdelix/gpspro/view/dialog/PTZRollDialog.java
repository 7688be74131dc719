/*
 * Shows a full-screen popup with two buttons. Each button steps the shared static
 * ControlCommands.panValue down or up by ControlCommands.zoomLevel, keeps it within 0..255 and
 * sends it with sendSettings. The layout and behaviour match the pitch popup; only the value being
 * adjusted differs.
 */
package com.valdelix.gpspro.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.R;
import app.protocol.control.ControlCommands;

public class PTZRollDialog {
    private PopupWindow popupWindow;
    private View contentView;
    private CustomButton reduceBtn,addBtn;

    public PTZRollDialog(Context context){
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ptz_roll,null);
        reduceBtn = contentView.findViewById(R.id.reduce_btn);
        addBtn = contentView.findViewById(R.id.add_btn);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);

        // The background fills the screen, so tapping anywhere but the two buttons dismisses the
        // popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        reduceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A step below zero stops at 0; for example, panValue 3 minus zoomLevel 5 is
                // clamped to 0.
                ControlCommands.panValue -= ControlCommands.zoomLevel;
                if(ControlCommands.panValue < 0){
                    ControlCommands.panValue = 0;
                }
                ControlCommands.sendSettings();
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upper bound is 255; panValue 252 plus zoomLevel 5 becomes 255. sendSettings
                // runs even when the clamp leaves the value unchanged.
                ControlCommands.panValue += ControlCommands.zoomLevel;
                if(ControlCommands.panValue > 255){
                    ControlCommands.panValue = 255;
                }
                ControlCommands.sendSettings();
            }
        });
    }

    /**
     * Positions the popup relative to the given view, used as a drop-down anchor.
     */
    public void show(View view){
        popupWindow.showAsDropDown(view);
    }

    public void dismiss(){
        popupWindow.dismiss();
    }

}
