/*
 * Replaces the stock end-of-text ellipsis with one followed by a custom suffix. setEllipsizeText
 * shows the text plus the suffix and registers a pre-draw listener. Once the layout fills the max
 * line count and its last line is ellipsized, the listener rebuilds the text as the first line, a
 * line break, a shortened remainder, and then an ellipsis followed by the suffix.
 */
package com.velrovex.inquiry.publish.publish.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * @function:自定义尾部显示更多字样（文字）的textview
 * 实现思路：
 * 1、在字符串末尾拼接上要显示的更多字样
 * 2、监听onPreDraw，计算布局是否合理
 * 3、如果不合理则重新拼接字符串
 */
@SuppressLint("AppCompatCustomView")
public class EllipsizeTextView extends TextView {

    public String ellipsisSuffix;

    public ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

        @Override
        public boolean onPreDraw() {
            // Removed first, so this check runs once per setEllipsizeText call and the rebuilt
            // text set below is never checked again.
            getViewTreeObserver().removeOnPreDrawListener(this);
            final Layout layout = getLayout();
            if (layout == null) {
                return false;
            }
            final int lineCount = layout.getLineCount();
            //如果行数小于要求，直接结束
            if (lineCount < getMaxLines()) {
                return true;
            }
            final int lastLine = lineCount - 1;
            //如果最后一行有省略号，开始确定省略号后面的内容
            if (layout.getEllipsisCount(lastLine) > 0) {
                String originalStr = getText().toString();
                final int lineStart = layout.getLineVisibleEnd(0);
                String str = originalStr.substring(0, lineStart);
                // Takes the text after the first line, cutting from its end as many characters as
                // the layout ellipsized on the last line.
                String end = originalStr.substring(str.length(), originalStr.length() - layout.getEllipsisCount(lastLine));
                end = end.trim();
                StringBuilder sb = new StringBuilder(str);
                ellipsisSuffix = "\u2026" + ellipsisSuffix;
                if (end.length() > 0) {
                    //这里默认是...，设置为自定义后缀
                    final Paint paint = getPaint();
                    // This is the extra width the suffix needs beyond a three-dot ellipsis;
                    // trailing characters are dropped until it is covered. Example: a 30px suffix
                    // and 12px dots give 18, and with 7px characters "abcd" loses d, c and b to
                    // reach -3 at i=1, so end becomes "a".
                    float width = paint.measureText(ellipsisSuffix) - paint.measureText("...");
                    loop:
                    for (int i = end.length() - 1; i >= 0; i--) {
                        width -= paint.measureText(String.valueOf(end.charAt(i)));
                        if (width <= 0) {
                            end = end.substring(0, i);
                            break loop;
                        }
                    }
                    // A positive width here means that even the whole remainder was too narrow to
                    // make room; this is only logged, and the text is kept.
                    if (width > 0) {
                        Log.e("velrovex", "endStr too length");
                    }
                    sb.append("\n")
                            .append(end);
                }
                sb.append(ellipsisSuffix);
                setText(sb.toString());
                // Returning false skips this frame, so the rebuilt text is drawn on the next pass.
                return false;
            } else {
                return true;
            }
        }
    };

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置省略号后面的内容
     *
     * @param originalStr    原始字符串
     * @param ellipsisSuffix 拼接在末尾的后缀
     */
    @SuppressLint("NewApi")
    public void setEllipsizeText(String originalStr, String ellipsisSuffix) {
        if (null == originalStr) {
            originalStr = "";
        }
        this.ellipsisSuffix = ellipsisSuffix;
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        setText(originalStr.concat(ellipsisSuffix));
    }
}
