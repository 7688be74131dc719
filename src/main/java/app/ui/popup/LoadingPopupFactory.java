/*
 * Wraps one XPopup.Builder in each LoadingPopupBuilder and turns its calls into loading, confirm
 * or custom popup views. The methods return views without showing them, so callers call show()
 * themselves.
 */
package app.ui.popup;

import android.content.Context;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Builds the loading, confirm and custom popups the settings pages and screens show.
 */
public class LoadingPopupFactory {

    /**
     * One builder a popup; the cancel and touch-outside options apply to the popup built after
     * them.
     */
    public static class LoadingPopupBuilder {
        private final XPopup.Builder builder;

        public LoadingPopupBuilder(Context context) {
            builder = new XPopup.Builder(context);
        }

        public LoadingPopupView build() {
            return builder.asLoading();
        }

        /**
         * Passes every argument through to asConfirm; with isHideCancel true the popup shows only
         * the confirm button.
         */
        public ConfirmPopupView confirm(String title, String content, String cancelText, String confirmText,
                                        OnConfirmListener confirmListener, OnCancelListener cancelListener,
                                        boolean isHideCancel) {
            return builder.asConfirm(title, content, cancelText, confirmText, confirmListener, cancelListener, isHideCancel);
        }

        /**
         * Back-press and touch-outside settings stay on the shared builder, so they apply to every
         * later popup built through this object until they are changed again.
         */
        public void setCancelable(boolean cancelable) {
            builder.dismissOnBackPressed(cancelable);
        }

        public void setTouchOutside(boolean touchOutside) {
            builder.dismissOnTouchOutside(touchOutside);
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            return builder.asCustom(popupView);
        }
    }
}
