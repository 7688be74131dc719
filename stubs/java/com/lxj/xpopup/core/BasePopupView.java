// Stand-in for XPopup's com.lxj.xpopup.core.BasePopupView: the popup is a full-window view shown in a
// Dialog; onCreate runs once before the first show, onDismiss after every dismiss; Back calls dismiss().
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;
    private Dialog dialog;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
    }

    /** The part of the popup that holds its content; a tap outside it may dismiss the popup. */
    protected abstract View getPopupContentView();

    protected void initPopupContent() {
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    protected int getMaxWidth() {
        // Fixed at 0 (no limit) here; XPopup takes it from the popup options.
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    public BasePopupView show() {
        if (isShow()) {
            return this;
        }
        if (popupInfo == null) {
            popupInfo = new PopupInfo();
        }
        if (!created) {
            created = true;
            initPopupContent();
            onCreate();
        }
        if (dialog == null) {
            dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.setOnDismissListener(d -> onDismiss());
            // Back goes to the popup's own dismiss(), which subclasses may extend.
            dialog.setCancelable(false);
            dialog.setOnKeyListener((d, keyCode, event) -> {
                if (keyCode != KeyEvent.KEYCODE_BACK) return false;
                if (event.getAction() == KeyEvent.ACTION_UP && !Boolean.FALSE.equals(popupInfo.isDismissOnBackPressed)) {
                    dismiss();
                }
                return true;
            });
        }
        dialog.show();
        // Only TranslateFromLeft animates here; XPopup also animates popups with no animation set,
        // and animates dismissal, which this stub skips.
        if (popupInfo.popupAnimation == PopupAnimation.TranslateFromLeft) {
            View content = getPopupContentView();
            content.post(() -> {
                content.setTranslationX(-(content.getLeft() + content.getWidth()));
                content.animate().translationX(0).setDuration(300).start();
            });
        }
        onShow();
        return this;
    }

    public void dismiss() {
        if (isShow()) {
            dialog.dismiss();
        }
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo != null
                && Boolean.TRUE.equals(popupInfo.isDismissOnTouchOutside)) {
            Rect rect = new Rect();
            getPopupContentView().getHitRect(rect);
            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                dismiss();
            }
        }
        return true;
    }
}
