/*
 * A title bar that switches between a title with a back button and a search field with a voice
 * button. The layout is inflated in the constructor and the children are bound in onFinishInflate,
 * so every setter here must run after inflation. The search input rejects emoji through an input
 * filter and relays each completed edit to the AfterTextChangedListener. Within this class,
 * pendingText is only ever reset to an empty string.
 */
package com.velrovex.inquiry.hq;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.KeyboardUtils;
import com.velrovex.platform.uikit.wiget.ClearEditText;

import inquiry.tracking.EmojiInputFilter;

import hqres.DrawableIds;
import hqres.LayoutIds;
import hqres.StringIds;
import hqres.ViewIds;

public class HqCECAddAccessTitleBar extends FrameLayout implements View.OnClickListener {
  public AfterTextChangedListener afterTextChangedListener;
  public String pendingText;
  public AppCompatTextView backButton;
  public AppCompatTextView titleView;
  public View searchLayout;
  public ClearEditText searchInput;
  public AppCompatTextView voiceButton;

  public HqCECAddAccessTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HqCECAddAccessTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  public final void initView(Context context) {
    inflate(context, LayoutIds.view_add_access_title_bar, this);
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    backButton = findViewById(ViewIds.tv_back);
    titleView = findViewById(ViewIds.tv_title);
    searchLayout = findViewById(ViewIds.layout_search);
    searchInput = findViewById(ViewIds.et_search);
    // setFilters replaces any filters the layout declared, so the emoji filter becomes the only
    // filter on this input.
    searchInput.setFilters(new InputFilter[]{new EmojiInputFilter()});
    voiceButton = findViewById(ViewIds.tv_voice);
    backButton.setOnClickListener(this);
    searchInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        if (afterTextChangedListener != null) {
          afterTextChangedListener.afterTextChanged(s);
        }
      }
    });
  }

  public void setVoiceInputClickListener(OnClickListener voiceInputClickListener) {
    voiceButton.setOnClickListener(voiceInputClickListener);
  }

  /**
   * Shortcut that also shows the keyboard whenever the text is non-empty.
   */
  public void setInputText(CharSequence text) {
    applyInput(text, true);
  }

  /**
   * For null or empty text, only pendingText is reset and focus and caret are left as they are.
   * For non-empty text the caret moves to the end, so "abc" puts the selection at 3, and focus is
   * requested so the keyboard can attach.
   */
  public void applyInput(CharSequence text, boolean keyboardNeed) {
    searchInput.setText(text);
    if (TextUtils.isEmpty(text)) {
      pendingText = "";
    } else {
      // Guards the length lookup below against a missing editable.
      if (searchInput.getText() == null) {
        return;
      }
      searchInput.setSelection(searchInput.getText().length());
      searchInput.requestFocus();
      if (keyboardNeed) {
        KeyboardUtils.showKeyboard(getContext(), searchInput);
      }
    }
  }

  public void clearInput() {
    if (searchInput.getText() == null) {
      return;
    }
    pendingText = "";
    // Clearing the existing editable fires the text watcher, so the listener receives an empty
    // Editable.
    searchInput.getText().clear();
  }

  public void clearPendingText() {
    pendingText = "";
  }

  public void setTitle(CharSequence title) {
    this.titleView.setText(title);
  }

  /**
   * Reveals the search layout and hides the voice button. It leaves the title's visibility
   * untouched, so the title is not hidden here.
   */
  public void showSearchMode(boolean keyboardNeed) {
    searchLayout.setVisibility(View.VISIBLE);
    voiceButton.setVisibility(View.GONE);
    searchInput.requestFocus();
    if (keyboardNeed) {
      KeyboardUtils.showKeyboard(getContext(), searchInput);
    }
  }

  public void showTitleMode() {
    searchLayout.setVisibility(View.GONE);
    voiceButton.setVisibility(View.GONE);
    titleView.setVisibility(View.VISIBLE);
    searchInput.clearFocus();
    // Requires the view's context to be an Activity itself; any other context makes this cast
    // throw ClassCastException.
    KeyboardUtils.hideKeyboard((Activity) getContext());
  }

  public void setVoiceIcon() {
    voiceButton.setText(StringIds.icon_voice);
    voiceButton.setCompoundDrawablesWithIntrinsicBounds(0, DrawableIds.icon_voice_input, 0, 0);
  }

  /**
   * Only VISIBLE counts. GONE and INVISIBLE both report the search as hidden.
   */
  public boolean isSearchVisible() {
    return searchLayout.getVisibility() == View.VISIBLE;
  }

  @Override
  public void onClick(View v) {
    if (v == backButton) {
      // Back acts only when the context is a CECBaseActivity. pendingText is cleared after the
      // back press has been dispatched.
      if (getContext() instanceof CECBaseActivity) {
        ((CECBaseActivity) getContext()).onBackPressed();
        pendingText = "";
      }
    }
  }

  public void setAfterTextChangedListener(AfterTextChangedListener afterTextChangedListener) {
    this.afterTextChangedListener = afterTextChangedListener;
  }

  public ClearEditText getEtSearchText() {
    return searchInput;
  }

  /**
   * Model 1 shows a fixed text label with no icon. Model 2 shows only the back icon with no text.
   * Any other value leaves the button unchanged.
   */
  public void setBackModel(int model) {
    if (model == 1) {
      backButton.setText("取消");
      backButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    } else if (model == 2) {
      backButton.setText("");
      backButton.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.icon_back, 0, 0, 0);
    }
  }

  public interface AfterTextChangedListener {
    void afterTextChanged(Editable editable);
  }
}
