/*
 * Builds a horizontal row of equal-width RadioButton tabs from an items array, where each item is
 * either a String label or an array of two drawable ids (checked icon, then unchecked icon), and
 * styles the row as a segmented bar with rounded outer corners. Colors, stroke width, radius, text
 * size and items are read from XML in init, which also creates the buttons. refreshButtons then
 * applies backgrounds and icons; it runs when inflation finishes, after setItems, and after every
 * check change. The group is its own RadioGroup listener: it maps the checked view id back to an
 * index through buttonIds and passes that index to OnTabCheckedListener.
 */
package com.velrovex.platform.print.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import app.resources.CECWrapTextViewStyleable
import com.velrovex.base.util.ResourceUtils
import java.util.concurrent.atomic.AtomicInteger

/**
 * 扁平风格的选项卡组，每个选项是一个 RadioButton，可显示文字或图标。
 */
@SuppressLint("ViewConstructor")
class CWSFlatTabGroupWidget(context: Context, attrs: AttributeSet?) : RadioGroup(context, attrs), RadioGroup.OnCheckedChangeListener {

    //所有的按钮
    private var items: Array<out Any> = arrayOf()
    // 排除未定义情况下的原生ID，保障所有Button可用一个自定义ID，方便后续识别按钮选择情况
    private var buttonIds = intArrayOf()

    private val btnNormalBg: Int
    /**
     * When hasSelectedTextColor is false, init overwrites this with btnNormalBg. refreshButtons
     * passes it as the checked fill of the last tab, not as a text color.
     */
    private var tvSelectedTextColor: Int
    private val hasSelectedTextColor: Boolean
    /**
     * Fill of every unchecked tab. It defaults to transparent, in which case the stroke falls back
     * to btnNormalBg.
     */
    private var btnCheckedBg: Int

    private val boundaryLineWidth: Int
    private val radius: Int
    private val btnSelectorTextColor: ColorStateList
    private val tvTextSize: Float

    //点击事件的回调
    private var onTabCheckedListener: OnTabCheckedListener? = null

    /**
     * With a null listener, check changes still restyle the buttons, but nothing is notified.
     */
    fun setOnTabCheckedListener(listener: OnTabCheckedListener?) { onTabCheckedListener = listener }

    // 一个回调接口
    interface OnTabCheckedListener {
        /**
         * index is -1 when the checked id matches no button, for example when RadioGroup reports
         * -1 after the check is cleared.
         */
        fun onTabChecked(flatTab: CWSFlatTabGroupWidget?, index: Int)
    }

    //为点击的Radio按钮设置图标，实现图文效果
    private fun applyIcons(widget: CWSFlatTabGroupWidget) {
        // Only array items get icons, and each array must hold Int drawable ids with the checked
        // one first; any other content makes the cast throw. Button height is read here and is 0
        // until layout, which is why buildButtons calls this through post.
        widget.items.forEachIndexed { index, any ->
            if (any is Array<*>) {
                val radioButton = widget.getChildAt(index) as AppCompatRadioButton
                val drawable: Drawable
                drawable = if (radioButton.isChecked) {
                    ResourceUtils.getDrawableById(any[0] as Int)
                } else {
                    ResourceUtils.getDrawableById(any[1] as Int)
                }
                radioButton.buttonDrawable = ResourceUtils.getDrawableById(android.R.color.transparent)

                //获取图片的宽和高，然后再设置图片的大小，不然不显示
                val top = (radioButton.height - drawable.intrinsicHeight) / 2
                // Example: a button height of 100 and a 48-pixel icon give top 26 and bounds (1,
                // 26, 48, 74).
                val left = 1
                //一定是left top right bottom的顺序
                drawable.setBounds(left, top, drawable.intrinsicWidth, top + drawable.intrinsicHeight)
                radioButton.setCompoundDrawables(null, drawable, null, null)
            }
        }
    }

    /**
     * 创建一个样式
     *
     * @param index     位置
     * @param normalBg  正常的背景颜色
     * @param checkedBg 最后一个按钮使用的背景颜色
     *
     * @return GradientDrawable
     */
    fun createTabBackground(index: Int, normalBg: Int, checkedBg: Int): Drawable {
        val topLeftRadius: Float
        val topRightRadius: Float
        val bottomLeftRadius: Float
        val bottomRightRadius: Float
        // childCount is read, so this must be called only after the buttons are added. The first
        // tab rounds its left corners, the last tab rounds its right corners, and middle tabs stay
        // square. With a single tab, index 0 is tested first, so only its left corners are
        // rounded.
        if (index == 0) {
            topLeftRadius = radius.toFloat()
            topRightRadius = 0f
            bottomLeftRadius = radius.toFloat()
            bottomRightRadius = 0f
        } else if (index == childCount - 1) {
            topLeftRadius = 0f
            topRightRadius = radius.toFloat()
            bottomLeftRadius = 0f
            bottomRightRadius = radius.toFloat()
        } else {
            topLeftRadius = 0f
            topRightRadius = 0f
            bottomLeftRadius = 0f
            bottomRightRadius = 0f
        }
        // The last tab is filled with checkedBg and all others with normalBg. A lone tab matches
        // index 0 first and gets normalBg.
        val btnBg = if (index == 0) {
            normalBg
        } else if (index == childCount - 1) {
            checkedBg
        } else {
            normalBg
        }

        val gradientDrawable = GradientDrawable()
        // GradientDrawable takes x and y radius pairs clockwise from the top-left: top-left,
        // top-right, bottom-right, bottom-left.
        val radii = floatArrayOf(topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius)

        gradientDrawable.cornerRadii = radii
        gradientDrawable.setColor(btnBg)

        // A transparent fill with a same-colored stroke would show no outline, so the stroke uses
        // btnNormalBg instead.
        if (btnBg == Color.TRANSPARENT) {
            gradientDrawable.setStroke(boundaryLineWidth, this.btnNormalBg)
        } else {
            gradientDrawable.setStroke(boundaryLineWidth, btnBg)
        }

        return gradientDrawable
    }

    /**
     * 创建一个带选中效果背景色的样式
     *
     * @param index 位置
     * @return StateListDrawable
     */
    fun createStateBackground(index: Int, normalBg: Int, checkedBg: Int): Drawable {
        val stateListDrawable = StateListDrawable()
        // With the defaults (btnNormalBg white, no selected text color so tvSelectedTextColor is
        // also white, btnCheckedBg transparent), a checked tab gets a white fill and stroke. An
        // unchecked tab gets a transparent fill with a white stroke of boundaryLineWidth.
        val checkedDrawable = createTabBackground(index, normalBg, checkedBg)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_checked), checkedDrawable)

        // The unchecked state ignores the arguments and fills every position with btnCheckedBg.
        val unCheckedDrawable = createTabBackground(index, this.btnCheckedBg, this.btnCheckedBg)
        // The empty state set matches any state, and StateListDrawable picks the first match, so
        // this entry must come after the checked one.
        stateListDrawable.addState(intArrayOf(), unCheckedDrawable)
        return stateListDrawable
    }

    //添加并设置所有的Button的样式
    private fun buildButtons(context: Context, attrs: AttributeSet?) {
        // Empty items leave any existing buttons in place.
        if (items.isEmpty()) {
            return
        }

        this.removeAllViews()

        // Slot i holds the generated id of child i; onCheckedChanged uses it as its lookup table.
        buttonIds = IntArray(items.size)
        items.forEachIndexed { index, any ->
            val button = AppCompatRadioButton(context, attrs)
            button.setButtonDrawable(android.R.color.transparent)
            button.gravity = Gravity.CENTER

            // Each button gets its own generated id, which RadioGroup needs in order to track
            // which one is checked.
            val id = nextId()
            buttonIds[index] = id
            button.id = id

            if (any is String) {
                button.text = any
                button.setTextColor(btnSelectorTextColor)
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize)
            } else if (any is Array<*>) {
                // Icon items get zero text size, so no label takes space from the icon.
                any.forEach {
                    if (it is Int) {
                        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 0f)
                    }
                }
            }

            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f)

            // Every tab except the last pulls its right edge in by the stroke width, so
            // neighbouring strokes overlap into one line instead of doubling. With width 2, the
            // right margin is -2.
            if (index < items.size - 1) {
                params.rightMargin = -1 * boundaryLineWidth
            }
            this.addView(button, params)
        }

        // Posting defers icon placement to the message queue, so the buttons can be laid out and
        // report real heights first.
        this.post {
            applyIcons(this)
        }
    }

    // 整体的刷新按钮（选择改变时也可触发刷新）
    private fun refreshButtons() {
        // Rebuilds backgrounds from the current colors and swaps each icon to match its button's
        // checked state. Text items rely on the ColorStateList for their selected color.
        for (i in 0 until childCount) {
            val button = getChildAt(i) as AppCompatRadioButton

            if (i == 0) {
                val states = this.createStateBackground(i, btnNormalBg, tvSelectedTextColor)
                button.setBackgroundDrawable(states)
            } else if (i == childCount - 1) {
                val states = this.createStateBackground(i, btnNormalBg, tvSelectedTextColor)
                button.setBackgroundDrawable(states)
            } else {
                val states = this.createStateBackground(i, btnNormalBg, tvSelectedTextColor)
                button.setBackgroundDrawable(states)
            }

            val any = items[i]
            if (any is String) {
                button.setTextColor(btnSelectorTextColor)
            } else if (any is Array<*>) {
                if (button.isChecked) {
                    val id = any[0]
                    if (id is Int) {
                        val drawable = ResourceUtils.getDrawableById(id)
                        //获取图片的宽和高，然后再设置图片的大小，不然不显示
                        val selTop = (button.height - drawable.intrinsicHeight) / 2
                        val selLeft = 1
                        //一定是left top right bottom的顺序
                        drawable.setBounds(selLeft, selTop, drawable.intrinsicWidth, selTop + drawable.intrinsicHeight)
                        button.setCompoundDrawables(null, drawable, null, null)
                    }
                } else {
                    val id = any[1]
                    if (id is Int) {
                        val drawable = ResourceUtils.getDrawableById(id)
                        //获取图片的宽和高，然后再设置图片的大小，不然不显示
                        val unSelTop = (button.height - drawable.intrinsicHeight) / 2
                        val unSelLeft = 1
                        //一定是left top right bottom的顺序
                        drawable.setBounds(unSelLeft, unSelTop, drawable.intrinsicWidth, unSelTop + drawable.intrinsicHeight)
                        button.setCompoundDrawables(null, drawable, null, null)
                    }
                }
            }
        }
    }

    /**
     * The listener is called before refreshButtons, so during the callback the icons still show
     * the previous selection, while the state-list backgrounds have already switched.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // 回调监听
        if (onTabCheckedListener != null) {
            var index = -1
            for (i in buttonIds.indices) {
                if (buttonIds[i] == checkedId) {
                    index = i
                    break
                }
            }
            onTabCheckedListener!!.onTabChecked(this, index)
        }
        // 刷新按钮状态
        refreshButtons()
    }

    /**
     * Only XML inflation reaches this. A group created in code gets its backgrounds on the first
     * setItems call or check change.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        // 刷新按钮状态
        refreshButtons()
    }

    //重新设置所有的Button
    fun setItems(res: Array<out Any>) {
        if (res.isEmpty()) {
            return
        }
        // New buttons replace the old ones, dropping the previous ids and selection. The new
        // buttons are built without XML attributes.
        this.items = res
        buildButtons(context, null)
        refreshButtons()
    }

    /**
     * 设置选中的 index
     */
    fun setSelection(position: Int) {
        // position must lie in 0 until childCount; otherwise getChildAt returns null and reading
        // .id throws. Checking the tab that is already checked does nothing, and any other tab
        // fires onCheckedChanged.
        check(getChildAt(position).id)
    }

    companion object {
        private val idCounter = AtomicInteger(1)

        /**
         * Generate a value suitable for use in {@link #setId(int)}.
         * This value will not collide with ID values generated at build time by aapt for R.id.
         *
         * @return a generated ID value
         */
        fun nextId(): Int {
            // Reads the counter, computes the next value, and stores it only if the counter is
            // unchanged, retrying otherwise; the value read is returned. Example: a counter at
            // 0x00FFFFFF returns that value and stores 1.
            while (true) {
                val result = idCounter.get()
                var newValue = result + 1
                if (newValue > 0x00FFFFFF) newValue = 1 // Roll over to 1, not 0.
                if (idCounter.compareAndSet(result, newValue)) {
                    return result
                }
            }
        }
    }


    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        @SuppressLint("Recycle")
        val attributes = context.obtainStyledAttributes(attrs, CECWrapTextViewStyleable.uibusiness_FlatTabGroup)
        btnNormalBg = attributes.getColor(CECWrapTextViewStyleable.uibusiness_FlatTabGroup_normalBgColor, Color.WHITE)
        tvSelectedTextColor = attributes.getColor(CECWrapTextViewStyleable.uibusiness_FlatTabGroup_selectedTextColor, Color.WHITE)
        hasSelectedTextColor = attributes.getBoolean(CECWrapTextViewStyleable.uibusiness_FlatTabGroup_hasSelectedTextColor, false)
        if (!hasSelectedTextColor) {
            tvSelectedTextColor = btnNormalBg
        }
        btnCheckedBg = attributes.getColor(CECWrapTextViewStyleable.uibusiness_FlatTabGroup_checkedBgColor, Color.TRANSPARENT)
        // Dimension defaults are in pixels: stroke 2, radius 5, and text size 14 below.
        boundaryLineWidth = attributes.getDimensionPixelSize(CECWrapTextViewStyleable.uibusiness_FlatTabGroup_boundaryLineWidth, 2)
        radius = attributes.getDimensionPixelOffset(CECWrapTextViewStyleable.uibusiness_FlatTabGroup_radius, 5)
        // The textColor attribute is required; without it, !! throws.
        btnSelectorTextColor = attributes.getColorStateList(CECWrapTextViewStyleable.uibusiness_FlatTabGroup_textColor)!!
        tvTextSize = attributes.getDimensionPixelSize(CECWrapTextViewStyleable.uibusiness_FlatTabGroup_textSize, 14).toFloat()
        val itemsRes = attributes.getResourceId(CECWrapTextViewStyleable.uibusiness_FlatTabGroup_items, 0)
        attributes.recycle()

        // With no items attribute, the group shows two label tabs, "A" and "B".
        val items = if (itemsRes == 0) {
            arrayOf("A", "B")
        } else {
            context.resources.getStringArray(itemsRes)
        }
        this.items = items

        // 开始添加Button到RadioGroup中
        buildButtons(context, attrs)

        // RadioGroup keeps only one checked listener, so a later outside call to
        // setOnCheckedChangeListener would replace this one and stop both tab callbacks and
        // restyling.
        super.setOnCheckedChangeListener(this)
    }
}
