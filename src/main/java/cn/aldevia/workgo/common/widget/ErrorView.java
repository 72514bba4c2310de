package cn.aldevia.workgo.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.workgo.R;

/**
 * The empty / error page of the base activity and fragment: shown in the parent of a content view, in its
 * place (same index and layout params), while that view is hidden. The reload button calls the listener.
 */
public class ErrorView extends LinearLayout {

    /** the request succeeded with no data */
    public static final int TYPE_EMPTY = 0;
    /** no connection (ConnectException) */
    public static final int TYPE_NO_NETWORK = 1;
    /** any other failure */
    public static final int TYPE_FAIL = 2;

    private final ImageView ivIcon;
    private final TextView tvMsg;
    private final TextView tvReload;
    private int emptyIcon = R.drawable.ic_error_empty;
    private String emptyMsg;
    private View target;

    public ErrorView(Context context, View.OnClickListener onReload) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.view_error, this);
        ivIcon = (ImageView) findViewById(R.id.error_view_icon);
        tvMsg = (TextView) findViewById(R.id.error_view_msg);
        tvReload = (TextView) findViewById(R.id.error_view_reload);
        tvReload.setOnClickListener(onReload);
        emptyMsg = context.getString(R.string.error_view_empty);
    }

    public void setEmptyIcon(int resId) {
        emptyIcon = resId;
    }

    public void setEmptyMsg(String msg) {
        emptyMsg = msg;
    }

    public void show(int type, View view) {
        // Inserted once per target, at its index with its layout params, so it takes the same
        // place; a new target first restores the old one.
        if (target != view) {
            hide();
            ViewGroup parent = (ViewGroup) view.getParent();
            // The target must already have a parent.
            parent.addView(this, parent.indexOfChild(view), view.getLayoutParams());
            target = view;
        }
        // Later calls on the same view only update the icon, message and button.
        view.setVisibility(GONE);
        String msg;
        if (type == TYPE_EMPTY) {
            ivIcon.setImageResource(emptyIcon);
            msg = emptyMsg;
        } else if (type == TYPE_NO_NETWORK) {
            ivIcon.setImageResource(R.drawable.ic_error_network);
            msg = getContext().getString(R.string.error_view_no_network);
        } else {
            ivIcon.setImageResource(R.drawable.ic_error_fail);
            msg = getContext().getString(R.string.error_view_fail);
        }
        tvMsg.setText(msg);
        // An empty message hides the text line; only failures, not TYPE_EMPTY, offer reload.
        tvMsg.setVisibility(TextUtils.isEmpty(msg) ? GONE : VISIBLE);
        tvReload.setVisibility(type == TYPE_EMPTY ? GONE : VISIBLE);
    }

    /**
     * removes the error view and shows the content view again
     */
    public void hide() {
        // Does nothing when no target is shown.
        if (target != null) {
            ((ViewGroup) getParent()).removeView(this);
            target.setVisibility(VISIBLE);
            target = null;
        }
    }
}
