/*
 * Common screen behaviour: the full-screen window flag, the screen as its own context, and a
 * single lazily made loading dialog that is shown, re-messaged and dismissed in place and closed
 * in onDestroy.
 */
package app.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: a full-screen window, the screen itself as the context its views and
 * dialogs are made with, and one loading dialog shown over the screen while work runs.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Null until the first showLoadingDialog, then reused for this screen's lifetime.
     */
    private ProgressDialog loadingDialog;

    /**
     * Hides the status bar for this window; the screens call it before setContentView.
     */
    public void setFullscreenFlags() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public Context getActivityContext() {
        return this;
    }

    /**
     * Shows the loading dialog with the message; a second call only changes the message.
     */
    public void showLoadingDialog(boolean cancelable, String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            // An indeterminate spinner, so callers never report progress.
            loadingDialog.setIndeterminate(true);
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setMessage(message);
        // Calling show on a dialog already up is skipped, so repeated calls only update
        // cancelability and text.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to a
        // destroyed screen.
        dismissLoadingDialog();
        super.onDestroy();
    }
}
