/*
 * A search box that grows from a fixed minimum width to the full screen width and shrinks back. It
 * tracks a status through four values, and ValueAnimator callbacks move that status. expand and
 * collapse each act only from one resting state. A single update listener turns the 0–1 fraction
 * into width and padding, then passes the animation to an optional outside listener. Text changes
 * toggle the clear button and are forwarded to a TextChangedListener.
 */
package com.velrovex.inquiry.quotation.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.KeyboardUtils;
import com.velrovex.base.util.ScreenUtils2;

import res.R;

/**
 * 询报价页搜索框View <br/>
 * 状态机: <br/>
 * 状态1:STATUS_DEF 默认状态,光标隐藏,长度最小 <br/>
 * 状态2:STATUS_COLLAPSE 收拢中状态,光标隐藏 <br/>
 * 状态4:STATUS_EXPAND_DOING 展开中状态,光标显示 <br/>
 * 状态8: STATUS_EXPAND 展开状态,长度展开 <br/>
 */
public class CECQuotationSearchView extends FrameLayout implements View.OnClickListener, TextWatcher {

    /**
     * The statuses are bit values but are only ever compared with ==.
     */
    private static final int STATUS_DEF = 1; // 默认状态
    private static final int STATUS_COLLAPSE = 2; // 收拢中状态
    private static final int STATUS_EXPAND_DOING = 4; // 具体表现为editText ： 不可输入->可以输入
    private static final int STATUS_EXPAND = 8; // 展开状态
    public EditText searchEdit;
    private View clearBtn;
    private FrameLayout backgroundLayout;
    private CECScrollTextView scrollText;

    /**
     * Written by expand and collapse and again by the animators' start and end callbacks.
     */
    private int status = STATUS_DEF; // 当前状态
    /**
     * minWidth is the width at fraction 0; screenWidth, read once in init, is the width at
     * fraction 1.
     */
    private int minWidth;
    private int screenWidth;
    private int paddingSmall;
    private int paddingLarge;
    /**
     * 300 ms for both directions, with linear timing.
     */
    private long animDuration = 300L;
    private TextChangedListener textChangedListener;
    private ValueAnimator openAnimator;
    private ValueAnimator closeAnimator;
    /**
     * Reapplied as the container background when a collapse ends and when setBgResIds runs in the
     * default state.
     */
    private int bgResId = R.drawable.search_view_bg;
    private ValueAnimator.AnimatorUpdateListener searchViewAnimatorUpdateListener;
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.quotation_search_view, this);
        minWidth = (int) DensityUtil.dp2px(getContext(), 94);
        paddingSmall = (int) DensityUtil.dp2px(getContext(), 6);
        paddingLarge = (int) DensityUtil.dp2px(getContext(), 14);
        screenWidth = ScreenUtils2.getScreenWidth(getContext());
        // Starts with the small padding and the collapsed background.
        setPadding(paddingSmall, 0, paddingSmall, 0);
        setBackgroundResource(bgResId);
    }

    public void setBgResIds(@DrawableRes int bgResIds) {
        this.bgResId = bgResIds;
        // In any other state the id is only stored, and the close animator's end applies it later.
        if (status == STATUS_DEF) {
            setBackgroundResource(bgResId);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        searchEdit = findViewById(R.id.et_search);
        clearBtn = findViewById(R.id.iv_clear);
        clearBtn.setOnClickListener(this::onClick);
        searchEdit.setOnClickListener(this::onClick);
        searchEdit.addTextChangedListener(this);
        // The cursor stays hidden until expand turns it on.
        searchEdit.setCursorVisible(false);
        searchEdit.setOnEditorActionListener(this::onEditorAction);
    }

    private ValueAnimator.AnimatorUpdateListener animationUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            applyAnimatedFraction((Float) animation.getAnimatedValue());
            if (searchViewAnimatorUpdateListener != null) {
                searchViewAnimatorUpdateListener.onAnimationUpdate(animation);
            }
        }

        void applyAnimatedFraction(float value) {
            // Linear width. For example, if minWidth is 282 px and the screen is 1080 px, fraction
            // 0.5 gives 282 + 798 × 0.5 = 681 px.
            float width = minWidth + (screenWidth - minWidth) * value;
            // getLayoutParams must be non-null here, so the view needs to sit in a parent before
            // animating.
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = (int) (width * 1);
            CECQuotationSearchView.this.setLayoutParams(params);
            // Pins the left edge at x 0, so only the right edge moves as the width changes.
            setX(0);

            // Padding is interpolated the same way. For example, 18 px small and 42 px large at
            // 0.5 give 30 px on each side.
            int mPadding = (int) (paddingSmall + (paddingLarge - paddingSmall) * value);
            setPadding(mPadding, 0, mPadding, 0);
        }
    };

    /**
     * ValueAnimator.cancel also fires onAnimationEnd. Cancelling the open animator therefore sets
     * STATUS_EXPAND, and cancelling the close animator sets STATUS_DEF and restores the
     * backgrounds.
     */
    public void cancelAnimations() {
        if (closeAnimator != null && closeAnimator.isRunning()) {
            closeAnimator.cancel();
        }
        if (openAnimator != null && openAnimator.isRunning()) {
            openAnimator.cancel();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button shows only while there is text.
        clearBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        if (textChangedListener != null) {
            textChangedListener.afterTextChanged(s);
        }
    }

    public String getText() {
        String text = searchEdit.getText().toString();
        return text;
    }

    public void expand() {
        // Only starts from the default state; calls while collapsing, expanding or already
        // expanded are ignored.
        if (status == STATUS_DEF) {
            status = STATUS_EXPAND_DOING;
            searchEdit.setBackgroundResource(R.drawable.search_edit_bg_expanded);
            searchEdit.setCursorVisible(true);
            searchEdit.setHint(R.string.search_hint_expanded);
            // The container background is removed while expanded and restored by the close
            // animator's end.
            setBackground(null);
            getOpenValueAnimator().start();
            if (backgroundLayout != null) {
                backgroundLayout.setBackgroundResource(R.color.search_layout_bg_active);
            }
        }
    }

    public void collapse() {
        // Only starts from the fully expanded state, so a collapse during the expand animation is
        // ignored and the view ends expanded.
        if (status == STATUS_EXPAND) {
            status = STATUS_COLLAPSE;
            searchEdit.setCursorVisible(false);
            searchEdit.setHint(R.string.search_hint_collapsed);
            getCloseValueAnimator().start();
            if (backgroundLayout != null) {
                // Reads scrollText whenever backgroundLayout is set, so setBackgroundViews must
                // supply both.
                if (scrollText.getVisibility() == View.VISIBLE) {
                    backgroundLayout.setBackgroundResource(R.color.search_layout_bg_active);
                } else {
                    backgroundLayout.setBackgroundResource(R.color.search_layout_bg_default);
                }
            }
        }
    }

    public int getStatus() {
        return this.status;
    }

    public void setSearchViewAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        this.searchViewAnimatorUpdateListener = listener;
    }

    public CECQuotationSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == clearBtn.getId()) {
            // Clearing the text runs afterTextChanged, which hides the clear button and notifies
            // the listener.
            searchEdit.setText("");
        } else if (v.getId() == searchEdit.getId()) {
            // A click on the field is re-sent as a click on this view for its own listener; the
            // view does not expand itself.
            performClick();
        }
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search action hides the keyboard and is consumed; other actions return false so the
        // default handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils.hideKeyboard(getContext());
            return true;
        }
        return false;
    }

    public void setTextChangedListener(TextChangedListener listener) {
        this.textChangedListener = listener;
    }

    public interface TextChangedListener {
        void afterTextChanged(Editable s);
    }

    /**
     * A null layout turns off the background switching in expand and collapse.
     */
    public void setBackgroundViews(FrameLayout layout, CECScrollTextView cecScrollTextView) {
        this.backgroundLayout = layout;
        this.scrollText = cecScrollTextView;
    }

    /**
     * 获取展开动画
     */
    private ValueAnimator getOpenValueAnimator() {
        // Created on first use and reused for every later expand.
        if (openAnimator == null) {
            openAnimator = ValueAnimator.ofFloat(0, 1);
            openAnimator.addUpdateListener(animationUpdateListener);
            openAnimator.setInterpolator(new LinearInterpolator());
            openAnimator.setDuration(animDuration);
            openAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    super.onAnimationEnd(animation);
                    status = STATUS_EXPAND;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Restates the status expand already set, so the status also holds when start
                    // fires.
                    status = STATUS_EXPAND_DOING;
                }
            });
        }
        return openAnimator;
    }

    private ValueAnimator getCloseValueAnimator() {
        if (closeAnimator == null) {
            closeAnimator = ValueAnimator.ofFloat(1, 0);
            closeAnimator.addUpdateListener(animationUpdateListener);
            closeAnimator.setInterpolator(new LinearInterpolator());
            closeAnimator.setDuration(animDuration);
            closeAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    super.onAnimationEnd(animation);
                    // Reverses expand: status returns to default, the field gets the collapsed
                    // background, and the container gets bgResId.
                    status = STATUS_DEF;
                    searchEdit.setBackgroundResource(R.drawable.search_edit_bg_collapsed);
                    setBackgroundResource(bgResId);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    status = STATUS_COLLAPSE;
                }
            });
        }
        return closeAnimator;
    }
}
