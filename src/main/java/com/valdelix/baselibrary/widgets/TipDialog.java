/*
 * Shows a dialog with a transparent window background and one message line; the message is applied
 * to the view in onCreate, and an empty message hides the line.
 */
package com.valdelix.baselibrary.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.ids.LayoutIds;
import app.ids.ViewIds;

import com.valdelix.baselibrary.utils.ByteUtils;

/**
 * 提示dialog
 */
public class TipDialog extends Dialog {
    private TextView messageView;

    private String message;

    public TipDialog(Context context) {
        super(context);
    }

    /**
     * Only read in onCreate, so it must be set before the dialog is first shown; later calls do
     * not change an already created view.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.tip_dialog);
        // Replaces the default window background so only the layout's own drawing is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        messageView = (TextView) findViewById(ViewIds.tip_message);

        if (ByteUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }
}
