/*
 * A Dialog in the AppDialog style that shows one text from the dialog_text_alert layout and closes
 * on an outside touch. The private constructor sets it up, and the static show creates, shows and
 * returns it so a delayed dismiss can be chained.
 */
package cn.aldevia.workgo.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import cn.aldevia.workgo.R;

/**
 * A short message in a dark box; delayed2000Dismiss / delayed1000Dismiss close it after 2 s / 1 s.
 */
public class TextAlertDialog extends Dialog {

    private TextAlertDialog(Context context, String text) {
        super(context, R.style.AppDialog);
        setContentView(R.layout.dialog_text_alert);
        ((TextView) findViewById(R.id.text_alert_msg)).setText(text);
        setCanceledOnTouchOutside(true);
    }

    public static TextAlertDialog show(Context context, String text) {
        TextAlertDialog dialog = new TextAlertDialog(context, text);
        dialog.show();
        return dialog;
    }

    public void delayed2000Dismiss() {
        delayedDismiss(2000);
    }

    public void delayed1000Dismiss() {
        delayedDismiss(1000);
    }

    /**
     * Posts to the main looper, so it can be called from any thread. The isShowing check skips a
     * dialog already closed by a tap or by an earlier timer.
     */
    private void delayedDismiss(long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, delayMillis);
    }
}
