/*
 * Shows a calibration prompt dialog whose icon, animation, title and message are chosen by the
 * integer type passed at construction. The constructor only stores the context and type. onCreate
 * runs when the dialog is first created; it inflates the layout and fills the views. Types 1 and 2
 * play a frame animation and type 3 shows a still image. Each branch swaps in an alternative image
 * set when CustomerCodeManager reports one of two specific codes.
 */
package com.valdelix.gpspro.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.flight.CustomerCodeManager;

import com.valdelix.macrochip.gps.pro.R;

public class ConnectionWarningDialog extends Dialog {
    private TextView messageView;
    private ImageView animView;
    private TextView titleView;
    /**
     * Read only in onCreate: 1 selects the level prompt, 2 the vertical prompt and 3 the still
     * level prompt. Any other value leaves the views with whatever the layout defines.
     */
    private int type;
    private Context context;

    public ConnectionWarningDialog(Context context, int type) {
        super(context, R.style.calibrationDialog);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_calibation, null);
        setContentView(view);
        messageView = (TextView) view.findViewById(R.id.tv_message);
        animView = (ImageView) view.findViewById(R.id.image_anim);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        if (type == 1) {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_cal_tip_1);
            // setCompoundDrawables draws the drawable at its current bounds, so the bounds are
            // first set to the intrinsic size. With empty bounds the tip icon would not appear to
            // the left of the message.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            messageView.setCompoundDrawables(drawable, null, null, null);
            // The image set differs only when the current code matches one of these two values.
            // The chosen resource must be an animation list, because the cast to AnimationDrawable
            // and the start() call that follow assume it.
            if (CustomerCodeManager.getInstance().isLanGuangCode("JYEX5XFX") || CustomerCodeManager.getInstance().isLanGuangCode("JYEX5DFX")) {
                animView.setImageResource(R.drawable.anim_list_cal_level_jy);
            } else {
                animView.setImageResource(R.drawable.anim_list_cal_level);
            }
            ((AnimationDrawable) animView.getDrawable()).start();
            titleView.setText(R.string.calibration_title_level);
            messageView.setText(R.string.calibration_message_level);
        } else if (type == 2) {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_cal_tip_2);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            messageView.setCompoundDrawables(drawable, null, null, null);
            if (CustomerCodeManager.getInstance().isLanGuangCode("JYEX5XFX") || CustomerCodeManager.getInstance().getLanGuangCode().equals("JYEX5DFX")) {
                animView.setImageResource(R.drawable.anim_list_cal_vertical_jy);
            } else {
                animView.setImageResource(R.drawable.anim_list_cal_vertical);
            }
            ((AnimationDrawable) animView.getDrawable()).start();
            titleView.setText(R.string.calibration_title_vartical);
            messageView.setText(R.string.calibration_message_vartical);
        } else if (type == 3) {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_cal_tip_1);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            messageView.setCompoundDrawables(drawable, null, null, null);
            // Unlike types 1 and 2, this branch sets a still image and starts no animation, so the
            // drawable need not be an animation list.
            if (
                    CustomerCodeManager.getInstance().getLanGuangCode().equals("JYEX5XFX") ||
                            CustomerCodeManager.getInstance().getLanGuangCode().equals("JYEX5DFX")
            ) {
                animView.setImageResource(R.drawable.ic_cal_level_jy_3);
            } else {
                animView.setImageResource(R.drawable.ic_cal_level_0);
            }
            titleView.setText(R.string.level_title);
            messageView.setText(R.string.level_message);
        }
    }
}
