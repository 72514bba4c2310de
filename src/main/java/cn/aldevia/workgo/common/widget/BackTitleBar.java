package cn.aldevia.workgo.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.workgo.R;

/**
 * A title bar: a back arrow at the left and a centred title (XML attribute app:title, or setTitle).
 * The arrow calls the OnBackTitleListener, which by default finishes the activity.
 */
public class BackTitleBar extends FrameLayout {

    private final ImageView ivBack;
    private final TextView tvTitle;
    /**
     * This default finishes the activity; a replacement drops that unless it calls super.onBack.
     */
    private OnBackTitleListener listener = new OnBackTitleListener();

    public BackTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_back_title_bar, this);
        ivBack = (ImageView) findViewById(R.id.back_title_bar_back);
        tvTitle = (TextView) findViewById(R.id.back_title_bar_title);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BackTitleBar);
        tvTitle.setText(a.getString(R.styleable.BackTitleBar_title));
        // The TypedArray is pooled, so it is recycled once the title is read; an unset title gives
        // null text.
        a.recycle();
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so a listener set after construction still
                // applies.
                listener.onBack(BackTitleBar.this, ivBack);
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setOnBackTitleListener(OnBackTitleListener listener) {
        this.listener = listener;
    }

    public static class OnBackTitleListener {

        /**
         * finishes the activity of the title bar
         */
        public void onBack(BackTitleBar titleBar, ImageView ivBack) {
            Context context = titleBar.getContext();
            // With a context that is not an Activity, such as a wrapper, the arrow does nothing.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }
}
