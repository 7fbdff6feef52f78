/*
 * A search bar made of a text field, a clear button and a search button, which reports to a single
 * OnSearchListener. Each edit is reported through afterTextChanged, with null meaning the field is
 * empty. The search button and the keyboard's search action report the trimmed text through
 * onSearch. The searchItemClicked flag, set through setSearchItemClick, suppresses one non-empty
 * text-change report, so text set from a chosen result does not start another live query. A touch
 * outside the field clears its focus, and all child views are bound in onFinishInflate.
 */
package com.velrovex.inquiry.epc.index.widget.search;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.velrovex.base.util.KeyboardUtils;

import inquiry.tracking.EmojiInputFilter;

import listener.ViewClickListener;

import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;

/**
 * 类描述: EPC索引搜索view
 */
public class CECEpcIndexSearchView extends LinearLayout {

    public ViewGroup searchContainer;
    public AppCompatImageView clearButton;
    public EditText searchEditText;
    public AppCompatTextView searchButton;

    /**
     * When null, text and search events are dropped.
     */
    public OnSearchListener listener;
    /**
     * One-shot flag: the next non-empty afterTextChanged clears it instead of notifying the
     * listener.
     */
    public boolean searchItemClicked = false;

    public CECEpcIndexSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CECEpcIndexSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    public final void initView(Context context) {
        inflate(context, ResourceIdsPrimary.view_epc_index_search, this);
    }

    public EditText getEtSearchText() {
        return searchEditText;
    }

    /**
     * 设置搜索内容
     *
     * @param showKeyboard 是否显示软键盘
     */
    public void setSearchText(CharSequence text, boolean showKeyboard) {
        // setText runs the TextWatcher, so the listener may be notified here unless
        // searchItemClicked is set.
        searchEditText.setText(text);
        if (showKeyboard) {
            searchEditText.requestFocus();
            KeyboardUtils.showKeyboard(getContext(), searchEditText);
        }
        if (searchEditText.getText() == null) {
            return;
        }
        // Puts the cursor at the end, for example at position 5 for "brake".
        if (!TextUtils.isEmpty(searchEditText.getText())) {
            searchEditText.setSelection(searchEditText.getText().length());
        }
    }

    /**
     * 输入监听
     */
    public void setAfterTextChangedListener(OnSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. The raw screen coordinates are tested against the field's
        // global visible rectangle, and the event is still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = searchEditText;
            if (v != null) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.searchContainer = (RelativeLayout) findViewById(IdRes.epc_index_search_container);
        // The container is made focusable in touch mode and requests focus, so focus starts on the
        // container rather than on the text field.
        this.searchContainer.setFocusable(true);
        this.searchContainer.setFocusableInTouchMode(true);
        this.searchContainer.requestFocus();
        this.clearButton = findViewById(IdRes.epc_index_search_clear);
        this.searchEditText = findViewById(IdRes.epc_index_search_input);
        this.searchButton = findViewById(IdRes.epc_index_search_button);
        // The emoji filter runs first, then the 200-character limit, which truncates longer input.
        searchEditText.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(200)});
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable sequence) {
                // Empty text always reports null and hides the clear button, whatever the flag is;
                // the flag stays set in that case.
                if (TextUtils.isEmpty(sequence.toString())) {
                    clearButton.setVisibility(GONE);
                    if (listener!= null) listener.afterTextChanged(null);
                } else {
                    clearButton.setVisibility(VISIBLE);
                    // Example: after setSearchItemClick(true) and then setSearchText("brake",
                    // false), the clear button shows, the listener is not called, and the flag is
                    // false again.
                    if (searchItemClicked) {
                        searchItemClicked = false;
                    } else {
                        if (listener!= null) listener.afterTextChanged(sequence);
                    }
                }
            }
        });
        searchButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Trimmed, so "  pad  " becomes "pad"; an empty string can still reach onSearch.
                final String keyword = searchEditText.getText().toString().trim();
                if (listener!= null) listener.onSearch(keyword);
            }
        });
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                final String keyword = searchEditText.getText().toString().trim();
                if (listener!= null) listener.onSearch(keyword);
                // The keyboard action also hides the soft keyboard, which the search button does
                // not. Returning true consumes the search action, and any other action returns
                // false so default handling applies.
                KeyboardUtils.hideKeyboard(getContext());
                return true;
            }
            return false;
        });
        clearButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Setting empty text also runs the watcher, which hides the clear button.
                searchEditText.setText("");
                if (listener!= null) listener.afterTextChanged(null);
            }
        });
    }

    public void setSearchItemClick(boolean flag) {
        this.searchItemClicked = flag;
    }

    /**
     * onSearch is for an explicit submission, and afterTextChanged is for live edits, where null
     * means the field is empty.
     */
    public interface OnSearchListener {

        void onSearch(String keyword);

        /**
         * 输入监听
         */
        void afterTextChanged(Editable s);

    }

}
