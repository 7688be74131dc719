/*
 * Wraps a platform AlertDialog around a custom layout that holds a message and cancel and confirm
 * buttons. Callers can set the message and the button listeners on the inflated views at any time,
 * then call show(). show() replaces the window's content with the custom view, removes the default
 * background and sizes the window to the display's real pixel size. dismiss and isShowing pass
 * straight through to the wrapped dialog.
 */
package com.valdelix.gpspro.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valdelix.macrochip.gps.pro.R;

import java.lang.reflect.Method;

public class HeightLimitDialog {

    private View contentView;
    private TextView messageText;
    private Button cancelBtn;
    private Button confirmBtn;

    private Dialog dialog;

    public HeightLimitDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        // Window features must be requested before any content is added, so this call comes before
        // the first show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_height_limit, null);

        cancelBtn = contentView.findViewById(R.id.cancel_btn);
        confirmBtn = contentView.findViewById(R.id.confirm_btn);
        messageText = contentView.findViewById(R.id.tv_message);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setCancelListener(View.OnClickListener clickListener) {
        cancelBtn.setOnClickListener(clickListener);
    }

    public void setConfirmListener(View.OnClickListener clickListener) {
        confirmBtn.setOnClickListener(clickListener);
    }

    public void setMessage(String message){
        messageText.setText(message);
    }

    public void show() {
        // AlertDialog installs its own layout the first time it is shown, so the custom view,
        // padding and size are applied to the window after show().
        dialog.show();

        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        window.setContentView(contentView);
        // A null background removes the default dialog frame, so only the inflated layout is
        // drawn.
        window.setBackgroundDrawable(null);

        WindowManager.LayoutParams params = window.getAttributes();

        // Both branches fill the width and height from the real display metrics, which include the
        // system decorations. Below API 17 getRealMetrics is reached through reflection. If that
        // call throws, the stack trace is printed and the size comes from the unfilled
        // DisplayMetrics object.
        if (Build.VERSION.SDK_INT < 17) {
            // Full screen size is read through reflection on older versions
            Display d = window.getWindowManager().getDefaultDisplay();
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            try {
                Class displayClass = Class.forName("android.view.Display");
                Method method = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(d, realDisplayMetrics);
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.width = realDisplayMetrics.widthPixels;
            params.height = realDisplayMetrics.heightPixels;

        } else if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getRealMetrics(metrics);
            params.width = metrics.widthPixels;
            params.height = metrics.heightPixels;
        }
        // Changing params alone does not resize the window, so the attributes are written back
        // here.
        dialog.getWindow().setAttributes(params);
    }

}
