/*
 * Shows a one-message completion dialog: onCreate inflates the completion layout and picks the
 * text from the type given at construction.
 */
package com.valdelix.gpspro.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valdelix.macrochip.gps.pro.R;

public class CountdownDialog extends Dialog {
    private TextView messageView;
    private int type;
    private Context context;

    public CountdownDialog(Context context, int type) {
        super(context, R.style.calibrationDialog);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_calibation_complete, null);
        setContentView(view);
        messageView = (TextView) view.findViewById(R.id.tv_message);
        // Type 0 shows the calibration-complete text; every other value, negatives included, shows
        // the level-complete text.
        messageView.setText(type == 0 ? R.string.calibration_complete : R.string.level_complete);
    }
}
