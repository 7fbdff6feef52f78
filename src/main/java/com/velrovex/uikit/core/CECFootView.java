/*
 * Load-more footer with two states, loading and complete. Every constructor inflates footLayout
 * into this view and caches the loading container and both text views. setCompleteOrLoading shows
 * one state and hides the other. The text setters and the toggle silently do nothing when the
 * layout lacks the expected ids.
 */
package com.velrovex.uikit.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Objects;

import res.ResIds;
import res.ResLayouts;

import loadmore.LoadMoreFooter;

/**
 * 自定义FootView。
 * <p>包含加载中、加载完成，两个状态</p>
 */
public class CECFootView extends LinearLayout implements LoadMoreFooter {

  public ViewGroup loadingContainer;
  public TextView loadingText;
  public TextView completeText;

  public CECFootView(Context context) {
    this(context, null);
  }

  public CECFootView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CECFootView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Every constructor ends here, so the child views exist whichever constructor the framework
    // uses.
    initView(context);
  }


  public final void initView(Context context) {
    // A null context fails fast with this message before any inflation.
    Objects.requireNonNull(context, "context is null within CECFootView");

    // Inflating with this as the root makes the found views children of the footer.
    View.inflate(context, ResLayouts.footLayout, this);
    loadingText = findViewById(ResIds.loadingText);
    completeText = findViewById(ResIds.completeText);
    loadingContainer = findViewById(ResIds.loadingContainer);
  }

  @Override
  public void setCompleteOrLoading(boolean isLoading) {
    // If either view was not found in the layout, the state is left unchanged.
    if (loadingContainer == null || completeText == null) return;
    if (isLoading) {
      // INVISIBLE rather than GONE keeps each view's space, so switching states does not resize
      // the footer.
      completeText.setVisibility(View.INVISIBLE);
      loadingContainer.setVisibility(View.VISIBLE);
    } else {
      completeText.setVisibility(View.VISIBLE);
      loadingContainer.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void setCompleteText(String text) {
    if (completeText == null) return;
    completeText.setText(text);
  }

  public void setLoadingText(String text) {
    if (loadingText == null) return;
    loadingText.setText(text);
  }
}
