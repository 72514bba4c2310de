/*
 * Base activity that, in onCreate, inflates the subclass layout, binds its views with ButterKnife,
 * lays the content under the status bar with content colour from isDarkMode, and then builds the
 * presenter. onDestroy closes the loading dialog and detaches the presenter. A touch-down outside
 * the focused EditText closes the soft keyboard unless isAutoHideKeyboard returns false. The
 * loading dialog and the error view are each created on first use and then reused, and the error
 * view's reload button calls onReloading.
 */
package cn.aldevia.workgo.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;

import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.utils.StatusBarCompat;
import cn.aldevia.workgo.common.utils.ToastUtil;
import cn.aldevia.workgo.common.widget.AppDialog;
import cn.aldevia.workgo.common.widget.ErrorView;
import cn.aldevia.workgo.common.widget.TextAlertDialog;

public abstract class AbsBaseActivity<P extends BaseActivityPresenter> extends AppCompatActivity {

    /**
     * Holds the simple name of the runtime subclass, so each screen logs under its own name rather
     * than this base class's name.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * Null until onCreate has run, or for good if createPresenter returns null, which onDestroy
     * allows.
     */
    protected P presenter;

    /**
     * Built by the first showLoading and reused after that, so dismissLoading does nothing until
     * then.
     */
    private AppDialog loadingDialog;
    /**
     * Built by the first getErrorView call, so hideErroView before any show is a no-op.
     */
    private ErrorView errorView;

    protected abstract int getLayoutId();

    protected abstract P createPresenter();

    /**
     * true: dark status-bar text and icons
     */
    protected abstract boolean isDarkMode();

    /**
     * true: a touch outside the focused input closes the keyboard
     */
    public boolean isAutoHideKeyboard() {
        return true;
    }

    /**
     * called by the reload button of the error view
     */
    public void onReloading() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks up the views in
        // it.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        StatusBarCompat.appOverlayStatusBar(this, true, isDarkMode());
        // Runs after binding, so createPresenter can already read the bound view fields.
        presenter = createPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops a dialog that is still showing from outliving its window when the
        // activity goes away.
        dismissLoading();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event is checked, so a gesture closes the keyboard at most once, when it
        // starts.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isAutoHideKeyboard()) {
            View focus = getCurrentFocus();
            if (focus instanceof EditText) {
                int[] location = new int[2];
                focus.getLocationInWindow(location);
                // Compares window coordinates with the view's bounds, and the edges count as
                // inside. Example: an EditText at (40,200) of size 300x80 covers y 200..280, so a
                // touch at (100,300) is outside and closes the keyboard.
                if (ev.getX() < location[0] || ev.getX() > location[0] + focus.getWidth()
                        || ev.getY() < location[1] || ev.getY() > location[1] + focus.getHeight()) {
                    hideKeyboard(focus.getWindowToken());
                }
            }
        }
        // The event is still dispatched, so the view under the finger gets the touch as well.
        return super.dispatchTouchEvent(ev);
    }

    public void hideKeyboard(IBinder token) {
        // A view that is not attached has no token, and then nothing is hidden.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard open if it was opened with SHOW_FORCED.
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public int getStatusBarHeight() {
        return StatusBarCompat.getStatusBarHeight(this);
    }

    public void showLoading() {
        // Once the activity is finishing, no dialog is created or shown.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = AppDialog.loading(this);
        }
        // Repeated calls while the dialog is up do not show it a second time.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        ToastUtil.getInstance().shortToast(msg);
    }

    public TextAlertDialog showTextAlertDialog(String msg) {
        return TextAlertDialog.show(this, msg);
    }

    /**
     * a title, a message and one button that closes it; the caller shows it
     */
    public AppDialog showPromptDialog(String title, String msg) {
        return AppDialog.doubleTextOneButton(this, title, msg);
    }

    /**
     * shows the error view in place of view
     *
     * @param type ErrorView.TYPE_EMPTY (0), TYPE_NO_NETWORK (1) or TYPE_FAIL (2)
     */
    public void showErroView(int type, View view) {
        // Builds the error view on the first call, and its reload click is routed to onReloading.
        getErrorView().show(type, view);
    }

    public void hideErroView() {
        if (errorView != null) {
            errorView.hide();
        }
    }

    public void setEmptyErrorIcon(int resId) {
        getErrorView().setEmptyIcon(resId);
    }

    public void setEmptyErrorMsg(String msg) {
        getErrorView().setEmptyMsg(msg);
    }

    private ErrorView getErrorView() {
        if (errorView == null) {
            errorView = new ErrorView(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onReloading();
                }
            });
        }
        return errorView;
    }
}
