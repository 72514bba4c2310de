/*
 * A search row that inflates an EditText and a clear button and routes three kinds of input to one
 * OnSearchListener. The editor-action handler accepts the IME search action or an Enter key-down,
 * hides the soft keyboard and sends the trimmed text. A key listener reports Back key releases,
 * and a TextWatcher shows the clear button only while there is text. The clear button empties the
 * field before calling onClearKeywords. setCustomFocusable moves focus into or out of the field
 * and hides the keyboard when leaving.
 */
package cn.aldevia.workgo.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.workgo.R;

/**
 * A search box: the keyboard's search key sends the keywords, a clear button empties it.
 */
public class SearchView extends LinearLayout {

    private final EditText etSearch;
    private final View ivClear;
    private OnSearchListener listener;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.bg_search_view);
        inflate(context, R.layout.view_search, this);
        etSearch = (EditText) findViewById(R.id.search_view_edit);
        ivClear = findViewById(R.id.search_view_clear);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Also accepts an Enter key-down, so keyboards that send no search action still
                // search; the matching key-up fails the test and returns false. For example,
                // typing "  cafe " and pressing search sends "cafe".
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    hideKeyboard();
                    if (listener != null) {
                        // The trimmed text is sent even when empty; for example, a field holding
                        // only spaces sends "".
                        listener.onSearchListener(etSearch.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });
        etSearch.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_UP means one press reports once, not on both down and up.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
                    listener.onBackPressed();
                }
                // Returns false in every case, so the Back key still reaches its normal handling
                // after the callback.
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ivClear.setVisibility(s.length() == 0 ? GONE : VISIBLE);
            }
        });
        ivClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
                if (listener != null) {
                    listener.onClearKeywords();
                }
            }
        });
    }

    public void setListener(OnSearchListener listener) {
        this.listener = listener;
    }

    public void setFocusChangedListener(OnFocusChangeListener listener) {
        // Replaces any focus listener already set on the inner EditText, since a view keeps only
        // one.
        etSearch.setOnFocusChangeListener(listener);
    }

    /**
     * true: focus the input; false: leave it and close the keyboard
     */
    public void setCustomFocusable(boolean focusable) {
        if (focusable) {
            etSearch.requestFocus();
        } else {
            etSearch.clearFocus();
            // Clearing focus alone does not close the soft keyboard, so it is hidden explicitly.
            hideKeyboard();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
    }

    public interface OnSearchListener {

        /** the search key was pressed */
        void onSearchListener(String keywords);

        /** the clear button emptied the box */
        void onClearKeywords();

        /** the back key was pressed while the box had focus */
        void onBackPressed();
    }
}
