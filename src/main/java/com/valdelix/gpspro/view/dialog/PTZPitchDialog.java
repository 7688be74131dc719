/*
 * Shows a full-screen popup with two buttons. Each button steps the shared static
 * ControlCommands.tiltValue down or up by ControlCommands.zoomLevel, clamps it to 0..255 and
 * pushes it with sendSettings. Because the value is static, any other code reading ControlCommands
 * sees each change.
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

public class PTZPitchDialog {
    private PopupWindow popupWindow;
    private View contentView;
    private CustomButton reduceBtn, addBtn;

    public PTZPitchDialog(Context context){
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ptz_pitch,null);
        reduceBtn = contentView.findViewById(R.id.reduce_btn);
        addBtn = contentView.findViewById(R.id.add_btn);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);

        // With MATCH_PARENT size the content view covers the screen, so a tap anywhere outside the
        // buttons closes the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        reduceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: tiltValue 4 with zoomLevel 10 gives -6, which is clamped to 0 before
                // sending.
                ControlCommands.tiltValue -= ControlCommands.zoomLevel;
                if(ControlCommands.tiltValue < 0){
                    ControlCommands.tiltValue = 0;
                }
                ControlCommands.sendSettings();
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: tiltValue 250 with zoomLevel 10 gives 260, which is clamped to 255;
                // sendSettings still runs when the clamp leaves the value unchanged.
                ControlCommands.tiltValue += ControlCommands.zoomLevel;
                if(ControlCommands.tiltValue > 255){
                    ControlCommands.tiltValue = 255;
                }
                ControlCommands.sendSettings();
            }
        });
    }

    /**
     * Uses the given view as the drop-down anchor for the full-screen popup.
     */
    public void show(View view){
        popupWindow.showAsDropDown(view);
    }

    public void dismiss(){
        popupWindow.dismiss();
    }
}
