// Stand-in for XPopup's com.lxj.xpopup.impl.ConfirmPopupView: title, message, cancel and confirm buttons
// (android.R.id title, message, button2, button1); either button dismisses the popup, then calls its listener.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    private final CharSequence title, content, cancelText, confirmText;
    private final OnConfirmListener confirmListener;
    private final OnCancelListener cancelListener;
    private final boolean isHideCancel;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, CharSequence cancelText,
                            CharSequence confirmText, OnConfirmListener confirmListener,
                            OnCancelListener cancelListener, boolean isHideCancel) {
        super(context);
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.isHideCancel = isHideCancel;
    }

    @Override
    protected void initPopupContent() {
        if (centerPopupContainer.getChildCount() > 0) {
            return;
        }
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // XPopup's own layout uses its tv_title, tv_content, tv_cancel and tv_confirm ids; this
        // stub uses android.R.id ones.
        layout.addView(text(android.R.id.title, title));
        layout.addView(text(android.R.id.message, content));
        Button cancel = button(android.R.id.button2, cancelText);
        cancel.setVisibility(isHideCancel ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(v -> {
            // Dismisses before the listener; XPopup calls the listener first, and for confirm
            // dismisses only when auto-dismiss is on.
            dismiss();
            if (cancelListener != null) cancelListener.onCancel();
        });
        Button confirm = button(android.R.id.button1, confirmText);
        confirm.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) confirmListener.onConfirm();
        });
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.addView(cancel);
        buttons.addView(confirm);
        layout.addView(buttons);
        centerPopupContainer.addView(layout);
    }

    private TextView text(int id, CharSequence value) {
        TextView view = new TextView(getContext());
        view.setId(id);
        view.setText(value);
        return view;
    }

    private Button button(int id, CharSequence value) {
        Button view = new Button(getContext());
        view.setId(id);
        view.setText(value);
        return view;
    }
}
