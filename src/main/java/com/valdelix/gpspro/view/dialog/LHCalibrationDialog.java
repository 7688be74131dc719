/*
 * Dialog that shows one message text in a styled layout. The layout is inflated in the constructor
 * rather than in onCreate, so setMessage can fill the text before show() and onCreate only
 * attaches the prepared view.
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

public class LHCalibrationDialog extends Dialog {

    private Context context;
    private View contentView;
    private TextView tvMessage;

    public LHCalibrationDialog(@NonNull Context context) {
        super(context, R.style.calibrationDialog);
        this.context = context;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_li_calibation, null);
        tvMessage = contentView.findViewById(R.id.tv_message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
    }

    public void setMessage(String message) {
        // Text set here carries into the shown dialog because this same inflated view is the one
        // onCreate attaches.
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }
}
