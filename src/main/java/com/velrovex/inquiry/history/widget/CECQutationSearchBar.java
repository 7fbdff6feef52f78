/*
 * Wraps an inflated search row, made of a text input and a clear icon, and forwards edits and IME
 * search presses to one SearchListener. The constructor inflates the layout into this frame.
 * onFinishInflate then looks up the input and clear views and wires their listeners, so the view
 * fields stay null until inflation finishes. Each edit toggles the clear icon and reports the
 * trimmed text. Tapping clear empties the input, which itself reports an empty keyword, and then
 * notifies clearListener.
 */
package com.velrovex.inquiry.history.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.velrovex.base.util.KeyboardUtils;
import com.velrovex.uikit.text.CECCustomAppCompatEditText;

import java.util.Objects;

import quotationres.QuotationIds;
import quotationres.QuotationLayouts;

import listener.ViewClickListener;

public class CECQutationSearchBar extends FrameLayout {
  public CECCustomAppCompatEditText searchEdit;
  public AppCompatImageView clearButton;
  public ViewClickListener clearListener;
  public ViewClickListener screeningListener;
  public SearchListener searchListener;

  public CECQutationSearchBar(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  /**
   * Consumes the action only for the IME search key and only when a listener is set. Returning
   * false in every other case lets the system apply its default handling.
   */
  private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      if (searchListener != null) {
        searchListener.onSearchSubmitted();
        return true;
      }
    }
    return false;
  }

  public final void initView(Context context) {
    Objects.requireNonNull(context, "context is null within CECOrderSearchBar");
    inflate(context, QuotationLayouts.layout_common_search_bar_d, this);
  }

  public final void bindListeners() {
    searchEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // INVISIBLE rather than GONE keeps the icon's space in the row. Text made only of spaces
        // still shows the icon, even though the listener receives an empty string after trimming.
        clearButton.setVisibility(TextUtils.isEmpty(s.toString()) ? INVISIBLE : VISIBLE);
        if (searchListener != null) {
          searchListener.onSearchTextChanged(s.toString().trim());
        }
      }
    });
    // After a paste action on the input, the keyboard is shown again for it.
    searchEdit.setListener(this::onPasteAction);
    searchEdit.setOnEditorActionListener(this::onEditorAction);
    clearButton.setOnClickListener(new ViewClickListener() {
      @Override
      public void onViewClick(View view) {
        // Setting empty text runs afterTextChanged synchronously, so the search listener sees an
        // empty keyword before clearListener runs.
        searchEdit.setText("");
        if (clearListener != null) {
          clearListener.onClick(view);
        }
      }
    });
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    // Views are looked up here rather than in the constructor because the inflated children are
    // bound only once inflation finishes.
    searchEdit = findViewById(QuotationIds.search_input);
    clearButton = findViewById(QuotationIds.search_clear);
    bindListeners();
  }

  private void onPasteAction(int id) {
    if (id == android.R.id.paste) {
      KeyboardUtils.showKeyboard(getContext(), searchEdit);
    }
  }

  public String getSearchKey() {
    // Returns the raw, untrimmed text, unlike the value passed to onSearchTextChanged. A null
    // editable yields an empty string.
    return searchEdit.getText() == null ? "" : searchEdit.getText().toString();
  }

  public void setClearSearchListen(ViewClickListener clearListener) {
    this.clearListener = clearListener;
  }

  public void setSearchScreeningListen(ViewClickListener screeningListener) {
    this.screeningListener = screeningListener;
  }

  public void setOnSearchListener(SearchListener searchListener) {
    this.searchListener = searchListener;
  }

  public AppCompatEditText getSearchInput() {
    return searchEdit;
  }

  public interface SearchListener {
    void onSearchTextChanged(String keyword);

    void onSearchSubmitted();
  }
}
