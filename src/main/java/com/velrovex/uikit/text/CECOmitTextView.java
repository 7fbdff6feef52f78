/*
 * Shows text cut to a set number of lines, ending the last kept line with "...", a clickable hint
 * and an optional icon. applyOmit caps the line count, sets the full text and measures it on the
 * next global layout. When the text runs past collapsedLines, computeOmitEnd finds how many
 * characters to drop so the suffix fits. getOmitText then builds the shortened text through
 * addClickSpan and appendMoreIcon, and tapping the hint reports to the OmitChangeListener.
 */
package com.velrovex.uikit.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import ui.span.CenteredImageSpan;

import uikitres.Styleable;

public class CECOmitTextView extends AppCompatTextView {

    public Drawable moreIcon;
    /** 更多 */
    public String moreHint;
    public int hintColor;
    public CharSequence originalText;
    /**
     * Used as a line index after subtracting one, so it needs to be at least 1.
     */
    public int collapsedLines = 2;
    public boolean customSpan = false;
    public OmitTextListener omitTextListener;
    public OmitChangeListener omitChangeListener;
    public boolean pendingOmit = false;
    /**
     * Set to true once getOmitText truncates the text; isClickable returns it and the click span
     * passes it to OmitChangeListener.
     */
    public boolean expanded;

    public interface OmitTextListener {
        void onOmitText(CharSequence charSequence);
    }

    public interface OmitChangeListener {
        void onOmitChanged(boolean expanded);
    }

    public CECOmitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * Reads the styled attributes, with collapsedLines defaulting to 2 and the hint color to an
     * opaque color. originalText is shown in full, and the text is not shortened until applyOmit
     * runs.
     */
    public CECOmitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.CECOmitTextView);
        collapsedLines = typedArray.getInt(Styleable.CECOmitTextView_collapsedLines, collapsedLines);
        moreHint = typedArray.getString(Styleable.CECOmitTextView_moreHint);
        hintColor = typedArray.getColor(Styleable.CECOmitTextView_hintColor, 0xFFFF4081);
        originalText = typedArray.getString(Styleable.CECOmitTextView_originalText);
        moreIcon = typedArray.getDrawable(Styleable.CECOmitTextView_moreIcon);
        customSpan = typedArray.getBoolean(Styleable.CECOmitTextView_customSpan, false);
        setText(originalText);
        if (TextUtils.isEmpty(moreHint)) {
            moreHint = "更多";
        }
        typedArray.recycle();
    }

    /**
     * Returns an empty builder when there is no text or layout, when the text fits in
     * collapsedLines, or when no character would remain. Example: if the last kept line ends at
     * index 40 and computeOmitEnd returns 5, the first 34 characters are kept before "... " and
     * the hint. String.format turns the kept text into a plain String, so its spans are lost.
     */
    private SpannableStringBuilder getOmitText() {
        if (TextUtils.isEmpty(getText()) || getLayout() == null) {
            return new SpannableStringBuilder();
        }
        CharSequence text = getText();
        Layout layout = getLayout();
        int lineCount = layout.getLineCount();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (lineCount > collapsedLines) {
            int omitEnd = computeOmitEnd(layout, 0, text);
            int length = layout.getLineEnd(collapsedLines - 1) - omitEnd - 1;
            if (length > 0) {
                CharSequence omitText = text.subSequence(0, layout.getLineEnd(collapsedLines - 1) - omitEnd - 1);
                stringBuilder = new SpannableStringBuilder(String.format("%s... %s", omitText, moreHint));
                addClickSpan(stringBuilder, omitText);
                appendMoreIcon(stringBuilder);
                setMaxLines(collapsedLines);
                expanded = true;
            }
        }
        return stringBuilder;
    }

    public String getOriginalText() {
        if (originalText != null) {
            return originalText.toString();
        }
        return "";
    }

    public final void appendMoreIcon(SpannableStringBuilder stringBuilder) {
        if (moreIcon == null) {
            return;
        }
        // The image span covers only the second of the two spaces, leaving one space between the
        // hint and the icon.
        stringBuilder.append("  ");
        moreIcon.setBounds(0, 0, moreIcon.getIntrinsicWidth(), moreIcon.getIntrinsicHeight());
        Object imageSpan = customSpan ? new CenteredImageSpan(moreIcon, DynamicDrawableSpan.ALIGN_CENTER)
                : new ImageSpan(moreIcon, ImageSpan.ALIGN_BASELINE);
        stringBuilder.setSpan(
                imageSpan, stringBuilder.length() - 1, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * The span starts at text.length() + 3, just after "...", and covers the space and the hint.
     * Its end is exclusive and it is set before appendMoreIcon, so the icon falls outside it.
     */
    public final void addClickSpan(SpannableStringBuilder stringBuilder, CharSequence text) {
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override public void onClick(@NonNull View view) {
                if (omitChangeListener != null) {
                    omitChangeListener.onOmitChanged(expanded);
                }
            }

            @Override public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(hintColor);
                ds.bgColor = Color.TRANSPARENT;
            }
        };
        stringBuilder.setSpan(clickableSpan, text.length() + 3, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** 计算最后一行需要截掉的字符数,使省略号、提示文字和图标能放进一行 */
    public final int computeOmitEnd(Layout layout, int omitWidth, CharSequence text) {
        // Starts by dropping omitWidth + 1 characters from the last kept line, then drops one more
        // per pass while the rest of the line plus "... ", the hint and the icon width is wider
        // than the layout. The loop stops once the cut would pass the line's start, so the count
        // can exceed the line length by one.
        int lastLine = collapsedLines - 1;
        int omitEnd = omitWidth + 1;
        CharSequence charSequence = text.subSequence(layout.getLineStart(lastLine), layout.getLineEnd(lastLine) - omitEnd);
        int iconWidth = moreIcon != null ? moreIcon.getIntrinsicWidth() : 0;
        TextPaint textPaint = getPaint();
        while (textPaint.measureText(charSequence + "... " + moreHint) + iconWidth > layout.getWidth()) {
            ++omitEnd;
            if (layout.getLineStart(lastLine) > layout.getLineEnd(lastLine) - omitEnd) {
                break;
            }
            charSequence = text.subSequence(layout.getLineStart(lastLine), layout.getLineEnd(lastLine) - omitEnd);
        }
        return omitEnd;
    }

    /**
     * Empty originalText just clears the view. Otherwise the listener is added and pendingOmit is
     * set before setText, so the layout pass that the new text triggers sees the flag. The
     * listener removes itself on its first call.
     */
    public final void applyOmit() {
        if (TextUtils.isEmpty(originalText)) {
            setText(null);
            return;
        }
        setMaxLines(collapsedLines);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (pendingOmit) {
                    pendingOmit = false;
                    Layout layout = getLayout();
                    if (layout != null && layout.getLineCount() > collapsedLines) {
                        SpannableStringBuilder charSequence = getOmitText();
                        // Falls back to the full text when getOmitText produced nothing; the
                        // listener still receives that result, which may be empty.
                        setText((TextUtils.isEmpty(charSequence) ? originalText : charSequence));
                        if (omitTextListener != null) {
                            omitTextListener.onOmitText(charSequence);
                        }
                    }
                }
            }
        });
        pendingOmit = true;
        setText(originalText);
    }

    public void setDrawable(Drawable moreIcon) {
        this.moreIcon = moreIcon;
    }

    /**
     * Sets more hint will show this text.
     * If never call this method will set the default
     */
    public void setMoreHint(String moreHint) {
        this.moreHint = moreHint;
        applyOmit();
    }

    /**
     * The click span reads this field each time it draws, so the new color shows from the next
     * redraw.
     */
    public void setHintColor(int hintColor) {
        this.hintColor = hintColor;
    }

    public void setOriginalText(CharSequence originalText) {
        this.originalText = originalText;
        setText(originalText);
        applyOmit();
    }

    @Override public boolean isClickable() {
        return expanded;
    }

    public void setOnOmitChangeListener(OmitChangeListener listener) {
        this.omitChangeListener = listener;
    }
}
