/*
 * Combines a text box with a drop-down list of string options, a drop arrow and a clear button,
 * and swaps the two icons as focus and the popup change. init wires the focus, item click, dismiss
 * and editor-action callbacks. setList feeds options through a single StringListAdapter, while
 * setDropDownItemCount and the offset setters size and place the popup. setUsePartsSearch turns on
 * search mode: SearchTextWatcher then loads suggestions as the user types, reaches this view's
 * fields through the static accessors at the end, and moves the popup with updatePosition.
 */
package com.velrovex.inquiry.share.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.KeyboardUtils;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.inquiry.share.renriLix.bean.UserNeedsBean;

import java.util.ArrayList;
import java.util.List;

import app.quotation3.PartsRepository;
import app.search.StringListAdapter;
import app.resids.ColorRes;
import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResIds;
import app.resids.ResourceIdsPrimary;

import androidx.core.content.ContextCompat;

import listener.ViewClickListener;

/**
 * 可编辑并带下拉联想列表的输入框
 */
public class CECEditAndSelectTextView extends ConstraintLayout {

    public enum Position {
        /**
         * 位于view的上方、下方
         */
        POSITION_UP_DOWN,
        /**
         * 位于view的右方，并上下居中
         */
        POSITION_RIGHT_CENTER,
        /**
         * 位于view的右方，并下侧对齐
         */
        POSITION_RIGHT_ALIGN_BOTTOM;

        /**
         * Returns a new array in declaration order on every call.
         */
        public static Position[] getAll() {
            return new Position[]{
                    POSITION_UP_DOWN,
                    POSITION_RIGHT_CENTER,
                    POSITION_RIGHT_ALIGN_BOTTOM
            };
        }
    }

    /**
     * 配件搜索的数据来源
     */
    public interface SearchSource {
        /**
         * 获取搜索配件 Api
         *
         * @return 搜索配件 Api
         */
        PartsRepository getSearchApi();

        /**
         * 搜索接口使用的keyword，为空时不搜索
         *
         * @return keyword
         */
        String getKeyword();

        /**
         * 是否在下拉列表首位显示头部项
         *
         * @return true显示头部项
         */
        boolean hasHeaderItem();
        /**
         * 点击头部项后回调，带回用户需求
         *
         * @param needs 用户需求
         */
        void applyUserNeeds(UserNeedsBean needs);
    }

    /**
     * 文字编辑事件回调
     */
    public interface TextEventListener {
        //获得焦点时需要进行的事件
        void onFocusChanged(boolean focused);

        //选择项目后需要进行的事件
        void onItemSelected(int position, String item);
    }

    /**
     * 获取到焦点后回调
     */
    public interface FocusListener {
        void onFocusGained();
    }

    /**
     * 选择下拉项后回调
     */
    public interface ItemSelectListener {
        void onItemPicked(int position, UserNeedsBean needs);
    }

    /**
     * Item heights in dp: a list of exactly one item uses the single-line height, and any other
     * count uses the multi-line height.
     */
    private static final float ITEMHEIGHT_SINGLE_LINE = 32f;
    private static final float ITEMHEIGHT_MULTI_LINE = 44f;
    /**
     * Extra dp added to each item's height in setDropDownItemCount, and subtracted once for a
     * fractional count.
     */
    private static final float DEFAULT_ACTIVITY_DROP_DOWN_DELTA = 0.5f;
    private static final double MAX_SCREEN_SPACE_OCCUPY = 2.75;
    public StringListAdapter adapter;
    public AutoCompleteTextView inputView;    // 文本输入框
    public ImageView dropArrow;         // 下拉按钮
    public TextEventListener eventListener; // 编辑事件回调接口
    /**
     * Popup height in pixels as last computed by setDropDownItemCount; it stays 0 until then.
     */
    public int dropDownHeight = 0;  // 下拉列表高度
    public List<String> options;
    /**
     * When there are four or more options, SearchTextWatcher picks a right-centered popup if this
     * is true and a right, bottom-aligned one if it is false.
     */
    public boolean spaceEnough;
    /**
     * Inverse of the last setEditable call; it keeps the clear button hidden and makes
     * clearTextIfTapped do nothing.
     */
    public boolean readOnly;
    public FocusListener focusListener;

    public boolean searchEnabled;
    public SearchSource searchSource;
    /**
     * Created with this view, but attached to the input only by setUsePartsSearch.
     */
    public TextWatcher partsWatcher = new SearchTextWatcher(this);

    public UserNeedsBean userNeeds;

    /**
     * A value of 1 changes the vertical offset that updatePosition uses for POSITION_RIGHT_CENTER.
     */
    public int fromType = 0;

    /**
     * True for 150 ms after the popup is dismissed outside search mode; during that window a press
     * on the clear button area clears the text.
     */
    public boolean suppressClick;
    public ImageView clearButton;

    /**
     * @param fromType the fromType to set
     */
    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public CECEditAndSelectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 选项被点击后
     *
     * @param parent   适配器
     * @param view     被点击项
     * @param position 点击的下标
     * @param id       下标
     */
    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        // The text is read before the header check. With a header present, positions count it, so
        // the first real option reaches the listener as position 1.
        final String value = adapter.getTextAt(position);
        if (searchSource != null && searchSource.hasHeaderItem()) {
            // Choosing the header empties the box, passes userNeeds (null unless setUserNeeds was
            // called) to the source, and skips eventListener.
            if (position == 0) {
                inputView.setText(Uri.EMPTY.toString());
                searchSource.applyUserNeeds(userNeeds);
                return;
            }
            // init makes this layout focusable, so requesting focus here can take focus off the
            // input, which runs onFocusChanged(false) and restores the drop arrow.
            requestFocus();
        }
        if (eventListener != null) {
            eventListener.onItemSelected(position, value);
        }
    }

    private void showDropDownAndFocus() {
        inputView.showDropDown();
        inputView.requestFocus();
    }

    /**
     * 焦点变化时切换清除按钮和下拉按钮，并初始化下拉框
     *
     * @param view     焦点变化的view
     * @param hasFocus 是否获取到焦点
     */
    private void onFocusChanged(View view, boolean hasFocus) {
        // focusListener is told first and only on gaining focus; eventListener below hears both
        // gains and losses.
        if (hasFocus) {
            if (focusListener != null) {
                focusListener.onFocusGained();
            }
            if (!inputView.isPopupShowing()) {
                if (!readOnly) {
                    clearButton.setVisibility(VISIBLE);
                    dropArrow.setVisibility(INVISIBLE);
                }

                String text = getText();
                // In search mode an empty box gets a list holding only the header, or an empty
                // list if there is none, at zero offsets; a count of 0 gives a popup 0 px tall.
                if ((text.length() == 0)
                        && searchSource != null) {
                    List<String> list = new ArrayList<>();
                    if (searchSource.hasHeaderItem()) {
                        list.add(getContext().getResources().getString(ResIds.partsSearchHeader));
                    }
                    setHorizontalOffSet(0);
                    setVerticalOffSet(0);
                    setList(list);
                    setDropDownItemCount(list.size());
                }

                // The popup opens on a later pass of the message queue, not inside this focus
                // callback.
                inputView.post(this::showDropDownAndFocus);
            }
        } else {
            clearButton.setVisibility(INVISIBLE);
            dropArrow.setVisibility(VISIBLE);
        }

        if (eventListener != null) {
            eventListener.onFocusChanged(hasFocus);
        }
    }

    private void onDismissed() {
        // In search mode a dismissal leaves the icons and focus as they are.
        if (searchEnabled) {
            return;
        }

        clearButton.setVisibility(INVISIBLE);
        dropArrow.setVisibility(VISIBLE);
        Editable text = inputView.getText();
        if (text != null && !TextUtils.isEmpty(text.toString())) {
            requestFocus();
        }
        suppressClick = true;
        // The 150 ms delay bounds the suppressClick window that dispatchTouchEvent checks.
        postDelayed(this::clearSuppress, 150);
    }

    private void clearSuppress() {
        suppressClick = false;
    }

    /**
     * 检测完成按钮
     */
    private boolean onEditorAction(TextView text, int actionId, KeyEvent event) {
        // Every action id counts as handled; DONE also hides the keyboard and moves focus from the
        // input to this layout.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            KeyboardUtils.hideKeyboard(getContext());
            requestFocus();
            return true;
        }
        return true;
    }

    /**
     * Runs an inclusive box test of the press point against the clear button's bounds, even while
     * the button is invisible. The event coordinates are relative to this layout, while the
     * button's getX and getY are relative to its parent.
     */
    public final boolean clearTextIfTapped(MotionEvent event) {
        if (readOnly) {
            return false;
        }
        float clearRight = clearButton.getX() + clearButton.getWidth();
        float clearBottom = clearButton.getY() + clearButton.getHeight();
        if (event.getX() >= clearButton.getX()
                && event.getX() <= clearRight
                && event.getY() >= clearButton.getY()
                && event.getY() <= clearBottom
        ) {
            inputView.setText("");
            return true;
        }
        return false;
    }

    /**
     * 初始化输入框样式
     */
    public final void init(Context context) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        // With attachToRoot true the inflater returns the root passed in, so rootView is this
        // layout.
        View rootView = LayoutInflater.from(context).inflate(ResourceIdsPrimary.viewEditAndSelectText, this, true);
        inputView = rootView.findViewById(IdRes.editAndSelectInput);
        inputView.setThreshold(0);
        inputView.setOnItemClickListener(this::onItemClicked);
        inputView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (!inputView.isPopupShowing()) {
                    inputView.showDropDown();
                    if (!readOnly) {
                        clearButton.setVisibility(VISIBLE);
                        dropArrow.setVisibility(INVISIBLE);
                    }
                }
            }
        });
        inputView.setOnFocusChangeListener(this::onFocusChanged);
        inputView.setOnDismissListener(this::onDismissed);
        inputView.setDropDownBackgroundDrawable(ContextCompat.getDrawable(context, DrawableRes.dropDownBackground));
        inputView.setOnEditorActionListener(this::onEditorAction);
        dropArrow = rootView.findViewById(IdRes.editAndSelectArrow);
        clearButton = rootView.findViewById(IdRes.editAndSelectClear);
        setItemWidth((int) DensityUtil.dp2px(getContext(), 150F));
    }

    /**
     * Gives the pixels of 2.75 multi-line items less half this view's height. At density 2 and a
     * view 100 px tall: 88 × 2.75 = 242, minus 50, gives 192.
     */
    public int getMinDropdownSpace() {
        return (int) (DensityUtil.dp2px(getContext(), ITEMHEIGHT_MULTI_LINE)
                * MAX_SCREEN_SPACE_OCCUPY - getHeight() / 2);
    }

    public void updatePosition(Position position) {
        if (!inputView.hasFocus()) {
            return;
        }
        switch (position) {
            case POSITION_UP_DOWN:
                setHorizontalOffSet(0);
                setVerticalOffSet(0);
                inputView.post(this::showDropDownAtTop);
                break;
            case POSITION_RIGHT_CENTER:
                setHorizontalOffSet(inputView.getWidth());
                // Negative offsets move the popup up. With a 300 px popup and a 100 px view,
                // fromType 1 gives -300*3/5 - 100 = -280, and other values give -150 - 50 = -200.
                if (fromType == 1) {
                    setVerticalOffSet(-getDropDownHeight() * 3 / 5 - getHeight());
                } else {
                    // 上拉与下拉的高度相等，加上输入框的高度就是列表正中间了
                    setVerticalOffSet(-getDropDownHeight() / 2 - getHeight() / 2);
                }
                inputView.post(this::showDropDownCentered);
                break;
            case POSITION_RIGHT_ALIGN_BOTTOM:
                setHorizontalOffSet((inputView.getWidth()));
                // 使底部对齐
                setVerticalOffSet(-getDropDownHeight());
                inputView.post(this::showDropDownBottom);
                break;
            default:
                break;
        }
    }

    /**
     * Each of the three show methods is posted, so it runs after the offsets set in updatePosition
     * are in place.
     */
    private void showDropDownAtTop() {
        inputView.showDropDown();
    }

    private void showDropDownCentered() {
        inputView.showDropDown();
    }

    private void showDropDownBottom() {
        inputView.showDropDown();
    }

    /**
     * 监听触摸事件：
     * 按下清除区域时清空输入，搜索模式下并消费该事件。
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. In search mode, a focused press on the clear area clears
        // the text and is consumed, so children never see it. Outside search mode, a press inside
        // the suppressClick window clears the text but is still dispatched.
        if (ev != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (searchEnabled) {
                if (inputView.hasFocus() && clearTextIfTapped(ev)) {
                    return true;
                }
            } else if (suppressClick) {
                clearTextIfTapped(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public String getText() {
        Editable text = inputView.getText();
        return text == null ? "" : text.toString();
    }

    public void addTextWatcher(TextWatcher watcher) {
        inputView.addTextChangedListener(watcher);
    }

    public void removeTextWatcher(TextWatcher watcher) {
        inputView.removeTextChangedListener(watcher);
    }

    public void setDropDownBackground(Context context, int resId) {
        inputView.setDropDownBackgroundDrawable(ContextCompat.getDrawable(context, resId));
    }

    public int getDropDownHeight() {
        return dropDownHeight;
    }

    public void setDropDownItemCount(float count) {
        // The height in dp is count times (item height + 0.5). One item gives 32.5, three give
        // 133.5, and 5.5 give 244.75 less 0.5, so 244.25. The result is converted to pixels and
        // truncated.
        float itemHeight = ((count == 1f) ? ITEMHEIGHT_SINGLE_LINE : ITEMHEIGHT_MULTI_LINE) + DEFAULT_ACTIVITY_DROP_DOWN_DELTA;
        float dropDownHeight = count * itemHeight;
        if (count > (int) count) {
            dropDownHeight -= DEFAULT_ACTIVITY_DROP_DOWN_DELTA;
        }
        this.dropDownHeight = (int) DensityUtil.dp2px(getContext(), dropDownHeight);
        inputView.setDropDownHeight(this.dropDownHeight);
    }

    public int getItemCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public void setDropDownVerticalOffset(int verticalOffset) {
        inputView.setDropDownVerticalOffset(verticalOffset);
    }

    public void setEditable(boolean enable) {
        inputView.setFocusable(enable);
        inputView.setFocusableInTouchMode(enable);
        readOnly = !enable;
    }

    public void setEditBackground(Drawable background) {
        inputView.setBackground(background);
    }

    public void setFocusedListener(FocusListener listener) {
        focusListener = listener;
    }

    // 设置下拉列表x方向的偏移
    public void setHorizontalOffSet(int horizontalOffset) {
        inputView.setDropDownHorizontalOffset(horizontalOffset);
    }

    public void setHint(int id) {
        inputView.setHint(id);
        inputView.setHintTextColor(ResourceUtils.getColorById(ColorRes.hintColor));
    }

    public void setInputType(int type) {
        inputView.setInputType(type);
    }

    public void setIsBold(boolean isBold) {
        if (isBold) {
            inputView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            inputView.setTypeface(Typeface.DEFAULT);
        }
    }

    public void setIsSpaceEnough(boolean enough) {
        spaceEnough = enough;
    }

    public void setItemWidth(int width) {
        inputView.setDropDownWidth(width);
    }

    /**
     * 设置联想list项目
     *
     * @param list list项目
     */
    public void setList(List<String> list) {
        // A null list is ignored. The first call creates and attaches the adapter; later calls
        // swap items on that same adapter.
        if (list == null) {
            return;
        }
        options = list;
        if (adapter == null) {
            adapter = new StringListAdapter(getContext(), list);
            inputView.setAdapter(adapter);
        } else {
            adapter.setItems(list);
        }
    }

    public void setMaxLength(int maxLength) {
        // Replaces any filters already on the input with this single length filter.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        inputView.setFilters(filterArray);
    }

    public void setText(String str) {
        inputView.setText(str);
        // The cursor moves to the end only when the input is focused and the new text is
        // non-empty.
        if (inputView.hasFocus() && !TextUtils.isEmpty(str)) {
            inputView.setSelection(inputView.length());
        }
    }

    /**
     * @param ql TextEventListener
     *           设置文本触发的事件
     */
    public void setTextEventListener(TextEventListener ql) {
        eventListener = ql;
    }

    public void setUserNeeds(UserNeedsBean userNeeds) {
        this.userNeeds = userNeeds;
    }

    /**
     * 设置列表上下偏移量
     */
    public void setVerticalOffSet(int verticalOffset) {
        inputView.setDropDownVerticalOffset(verticalOffset);
    }

    public void setUsePartsSearch(SearchSource source) {
        // Only the first non-null source takes effect, so the watcher is added once and the source
        // cannot be swapped later.
        if (source != null && !searchEnabled) {
            searchEnabled = true;
            searchSource = source;
            inputView.addTextChangedListener(partsWatcher);
            // Once an adapter exists, SearchTextWatcher goes straight to searching instead of only
            // setting up the list.
            if (adapter == null) {
                setList(new ArrayList<>());
            }
        }
    }

    // 供 SearchTextWatcher 访问
    public static StringListAdapter getAdapter(CECEditAndSelectTextView view) {
        return view.adapter;
    }

    public static AutoCompleteTextView getInputView(CECEditAndSelectTextView view) {
        return view.inputView;
    }

    public static SearchSource getSearchSource(CECEditAndSelectTextView view) {
        return view.searchSource;
    }

    public static List<String> getOptions(CECEditAndSelectTextView view) {
        return view.options;
    }

    /**
     * Replaces options without touching the adapter, and returns the list passed in.
     */
    public static List<String> setOptions(CECEditAndSelectTextView view, List<String> list) {
        view.options = list;
        return list;
    }

    public static boolean isSpaceEnough(CECEditAndSelectTextView view) {
        return view.spaceEnough;
    }

}
