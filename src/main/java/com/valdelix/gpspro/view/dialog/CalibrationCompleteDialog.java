/*
 * Shows a styled dialog whose single message reads either a calibration-complete text or a
 * level-complete text, chosen by the type passed to the constructor. The layout is inflated and
 * the text picked only in onCreate, so nothing is built until the dialog is first shown.
 */
package com.valdelix.gpspro.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valdelix.gpspro.R;

public class CalibrationCompleteDialog extends Dialog {

    private Context context;
    private TextView tvMessage;
    //默认0，校正，1 水平校准完成
    private int type = 0;

    public CalibrationCompleteDialog(@NonNull Context context, int type) {
        super(context, R.style.calibrationDialog);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_calibation_complete, null);
        setContentView(contentView);
        tvMessage = contentView.findViewById(R.id.tv_message);
        // Only 0 selects the calibration text; every other value, not just 1, falls through to the
        // level text.
        if(type==0){
            tvMessage.setText(R.string.calibration_complete);
        }else {
            tvMessage.setText(R.string.level_complete);
        }
    }
}
