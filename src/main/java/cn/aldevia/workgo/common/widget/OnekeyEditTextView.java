/*
 * A horizontal row that inflates an EditText, a clear button and a code image, then reads hint,
 * inputType and showCodeImage from its XML attributes. A TextWatcher added in the constructor
 * shows the clear button only while the field has text and reports emptiness to the single
 * OnOnekeyClearListener. Tapping the clear button sets empty text, which runs that watcher first,
 * so the listener gets onTextChanged(true) before onClearKeywords. Callers reach the inner views
 * through getEtContent and getIvVerificationCode, and setText also moves the cursor to the end.
 */
package cn.aldevia.workgo.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.aldevia.workgo.R;

/**
 * An input line with a one-tap clear button, shown while there is text.
 * XML: android:hint, android:inputType, app:showCodeImage (the image-captcha field, code image at the right).
 */
public class OnekeyEditTextView extends LinearLayout {

    private final EditText etContent;
    private final View ivClear;
    private final ImageView ivVerificationCode;
    /**
     * Holds one listener at a time; setListener replaces it, and null silences both callbacks.
     */
    private OnOnekeyClearListener listener;

    public OnekeyEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.view_onekey_edit_text, this);
        etContent = (EditText) findViewById(R.id.onekey_et_content);
        ivClear = findViewById(R.id.onekey_iv_clear);
        ivVerificationCode = (ImageView) findViewById(R.id.onekey_iv_code);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OnekeyEditTextView);
        etContent.setHint(a.getString(R.styleable.OnekeyEditTextView_android_hint));
        // The input type is applied only when the XML sets it; otherwise the layout's own input
        // type stays.
        if (a.hasValue(R.styleable.OnekeyEditTextView_android_inputType)) {
            etContent.setInputType(a.getInt(R.styleable.OnekeyEditTextView_android_inputType, 0));
        }
        if (a.getBoolean(R.styleable.OnekeyEditTextView_showCodeImage, false)) {
            ivVerificationCode.setVisibility(VISIBLE);
        }
        // The TypedArray is recycled only after every attribute has been read, since a recycled
        // array must not be used again.
        a.recycle();

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText and the clear button. For example,
                // typing "a" into an empty field shows the button and reports false, and deleting
                // it hides the button and reports true.
                boolean isEmpty = s.length() == 0;
                ivClear.setVisibility(isEmpty ? GONE : VISIBLE);
                if (listener != null) {
                    listener.onTextChanged(isEmpty);
                }
            }
        });
        ivClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                etContent.setText("");
                if (listener != null) {
                    listener.onClearKeywords();
                }
            }
        });
    }

    public EditText getEtContent() {
        return etContent;
    }

    public ImageView getIvVerificationCode() {
        return ivVerificationCode;
    }

    /**
     * whether the field is on screen (the image-captcha field starts hidden)
     */
    public boolean isShow() {
        // Tests this whole row's visibility, not the code image's, so it follows setVisibility
        // calls made on the view itself.
        return getVisibility() == VISIBLE;
    }

    public void setListener(OnOnekeyClearListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        etContent.setText(text);
        // Places the cursor after the last character; for example, setText("138") leaves the
        // selection at index 3.
        etContent.setSelection(etContent.getText().length());
    }

    public void addTextChangedListener(TextWatcher watcher) {
        etContent.addTextChangedListener(watcher);
    }

    public interface OnOnekeyClearListener {

        /** the clear button emptied the field */
        void onClearKeywords();

        /** after every change of the text */
        void onTextChanged(boolean isEmpty);
    }
}
