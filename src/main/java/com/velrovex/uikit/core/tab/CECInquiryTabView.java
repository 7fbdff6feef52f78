/*
 * Custom tab view with a title, an icon and an indicator, inflated from tabLayout. One tab index,
 * selectedIndex, shows an icon in place of its title. updateSelectedState sets the title's size
 * and weight, the indicator, and whether that index shows the selected or the normal icon image.
 * updateIconState only switches between title and icon. The color and text setters affect only the
 * title.
 */
package com.velrovex.uikit.core.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Objects;

import res.ResDrawables;
import res.ResIds;
import res.ResLayouts;

public class CECInquiryTabView extends LinearLayout {

  public TextView titleView;
  public AppCompatImageView iconView;
  public View indicator;

  public CECInquiryTabView(Context context) {
    super(context);
    initView(context);
  }

  public final void initView(Context context) {
    Objects.requireNonNull(context, "context is null within CECTabView");
    // attachToRoot is true, so the inflated views become children of this LinearLayout.
    LayoutInflater.from(context).inflate(ResLayouts.tabLayout, this, true);
    indicator = findViewById(ResIds.indicator);
    titleView = findViewById(ResIds.titleView);
    iconView = findViewById(ResIds.iconView);
  }

  /**
   * 更新图标
   *
   * @param currentIndex  当前下标
   * @param selectedIndex 显示图标的下标
   */
  public void updateIconState(int currentIndex, int selectedIndex) {
    // Only a missing icon aborts here; titleView is used without a null check.
    if (iconView == null) return;
    // Example: currentIndex 2 and selectedIndex 2 hide the title with INVISIBLE, keeping its
    // width, and show the icon; any other index shows the title and removes the icon with GONE.
    if (currentIndex == selectedIndex) {
      // 选中状态
      titleView.setVisibility(View.INVISIBLE);
      iconView.setVisibility(View.VISIBLE);
    } else {
      titleView.setVisibility(View.VISIBLE);
      iconView.setVisibility(View.GONE);
    }
  }

  /**
   * 更新选中/未选中状态
   *
   * @param currentSelected 是否选中
   */
  public void updateSelectedState(boolean currentSelected, int currentIndex, int currentSelectedIndex, int selectedIndex) {
    // 更新标题文字的状态和样式
    if (titleView != null) {
      titleView.setSelected(currentSelected);
      // Selected titles are 19sp and bold; unselected titles are 17sp with the default typeface.
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentSelected ? 19 : 17);
      titleView.setTypeface(currentSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
    // 更新指示器
    if (indicator == null || iconView == null) return;
    indicator.setSelected(currentSelected);
    if (currentSelected) {
      // 选中状态
      if (currentIndex == selectedIndex) {
        // A selected tab at the icon index hides the indicator and shows the selected icon image
        // in place of its title.
        indicator.setVisibility(View.GONE);
        iconView.setImageResource(ResDrawables.tabIconSelected);
        titleView.setVisibility(View.INVISIBLE);
        iconView.setVisibility(View.VISIBLE);
      } else {
        // Any other selected tab shows the title with the indicator under it.
        indicator.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.GONE);
      }
    } else {
      // 非选中状态
      if (currentSelectedIndex == selectedIndex) {
        iconView.setImageResource(ResDrawables.tabIconNormal);
        titleView.setVisibility(View.INVISIBLE);
        iconView.setVisibility(View.VISIBLE);
      } else {
        titleView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.GONE);
      }
      // Every unselected tab hides its indicator.
      indicator.setVisibility(View.GONE);
    }
  }

  /**
   * 设置指示器是否可见
   *
   * @param isVisibility 是否可见
   */
  public void setIndicatorVisible(boolean isVisibility) {
    if (indicator != null) {
      if (isVisibility) {
        indicator.setVisibility(View.VISIBLE);
      } else {
        // GONE also releases the indicator's layout space.
        indicator.setVisibility(View.GONE);
      }
    }
  }

  /**
   * 设置标题文字颜色
   *
   * @param color 颜色
   * @see #setTabTextColor(ColorStateList)
   */
  public void setTabTextColor(int color) {
    if (titleView != null) {
      // A single int color applies to every state, while the ColorStateList overload can vary the
      // color with the selected state set in updateSelectedState.
      titleView.setTextColor(color);
    }
  }

  /**
   * 设置标题文字颜色
   *
   * @param color 颜色
   * @see #setTabTextColor(int)
   */
  public void setTabTextColor(ColorStateList color) {
    if (titleView != null) {
      titleView.setTextColor(color);
    }
  }

  public void setText(String text) {
    if (titleView == null) return;
    titleView.setText(text);
  }
}
