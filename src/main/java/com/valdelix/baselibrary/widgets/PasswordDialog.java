/*
 * The layout and the click wiring are set up in onCreate, which runs when the dialog is first
 * shown. The listener may be set before or after show(), because the click reads the field only
 * when it happens.
 */
package com.valdelix.baselibrary.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.EditText;

import com.valdelix.macrochip.gps.pro.R;

/**
 * Asks for a password; the confirm button closes the dialog and hands the typed text to the
 * listener.
 */
public class PasswordDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm(String password);
    }

    private OnConfirmListener onConfirmListener;

    public PasswordDialog(Context context) {
        super(context);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_password);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        EditText passwordView = findViewById(R.id.et_password);
        findViewById(R.id.btn_password_confirm).setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs; passwordView still holds the typed
            // text, which is read after the dismissal.
            dismiss();
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm(passwordView.getText().toString());
            }
        });
    }
}
