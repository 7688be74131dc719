/*
 * Shows a dialog with the calibrationDialog style and one message line. The layout is inflated in
 * the constructor, so setMessage can change the text before the dialog is shown, and onCreate then
 * installs that same view as the content.
 */
package com.valdelix.gpspro.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valdelix.macrochip.gps.pro.R;

public class CalibrationDialog extends Dialog {

    private Context dialogContext;
    private TextView messageText;
    private View contentView;

    public CalibrationDialog(Context context) {
        super(context, R.style.calibrationDialog);

        this.dialogContext = context;

        initView();
    }

    private void initView(){
        // The parent is null here because the dialog window becomes the container only when
        // onCreate calls setContentView.
        contentView = LayoutInflater.from(dialogContext).inflate(R.layout.dialog_li_calibation, null);
        messageText = contentView.findViewById(R.id.tv_message);
    }

    public void setMessage(String message) {
        if (messageText != null)
            messageText.setText(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
    }

}
