/*
 * Abstract activity base for replacement-part pages. It wires the title bar's search input to a
 * search fragment that is added once and then shown or hidden, runs searches on searchViewModel
 * and clears its car model when the text empties. It tracks the input mode as 1 for text or 2 for
 * voice; a keyboard listener sets this to 1 when the keyboard shows and 2 when it hides. It also
 * gates the submit button on parts, images or extra requirements. Subclasses supply
 * prepareInputState and onInputTouched, and searchViewModel must be set before text changes
 * arrive.
 */
package com.velrovex.inquiry.hq

import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import app.inquiry.Refreshable

import app.inquiry6.InquiryViewModel
import app.inquiry6.ReplacementViewModel

import app.storage.PrefsHelper

import app.ui.click.setOnViewClick as setOnClickAction

import com.velrovex.base.util.KeyboardUtils
import com.velrovex.base.util.ScreenUtils2
import com.velrovex.inquiry.hq.search.CECReplacementSearchFragment
import com.velrovex.inquiry.publish.CECInquiryBaseActivity
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean
import com.velrovex.inquiry.publish.replacement.widget.CECAddAccessSearchViewNew
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean

import replacement.bean.ReplacementOeBean

import hqres.ViewIds

/**
 * 替换件列表页面的公共基类
 *
 * 封装标题栏搜索 UI、搜索 Fragment 管理、提交按钮更新、键盘监听等通用逻辑。
 */
abstract class HqCECBaseReplacementActivity : CECInquiryBaseActivity(), Refreshable {

    /**
     * 替换件ViewModel. Must be set before use; hasViewModel() reports whether it has been.
     */
    lateinit var viewModel: ReplacementViewModel
    /**
     * 搜索ViewModel. The search listeners throw if this is read before it is set.
     */
    lateinit var searchViewModel: InquiryViewModel

    /** 询价参数 */
    var inquiryParams: CECInquiryParamsBean? = null

    /** 页面模式 */
    var pageMode: Int = 1

    /** 输入法状态：1=文字输入模式, 2=语音输入模式 （初始语音模式）*/
    private var inputState: Int = 2


    /**
     * Holds the enabled state that updateSubmitButton last gave the submit button.
     */
    private var submitEnabled: Boolean = false

    /** 关键词 */
    var keyword: String? = null

    /**
     * 延迟初始化的搜索Fragment
     */
    val searchFragment: CECReplacementSearchFragment by lazy {
        (supportFragmentManager.findFragmentByTag(CECReplacementSearchFragment::class.java.name)
            as? CECReplacementSearchFragment) ?: CECReplacementSearchFragment()
    }
    /**
     * Set before the add transaction runs, because commit is asynchronous and getFragments may not
     * list the fragment yet; without it, a second text change could add the fragment twice.
     */
    private var fragmentAdded = false
    /**
     * Views found by id, so repeated casts in listeners do not search the hierarchy again.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * A null lookup is not stored, so a view that is missing is searched for again on every call.
     */
    open fun findCachedView(id: Int): View? =
        viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }

    /**
     * 显示搜索Fragment
     *
     * 通过fragmentAdded标志来跟踪Fragment是否已添加到容器中，避免重复添加
     */
    open fun showSearchFragment() {
        val fragmentManager = supportFragmentManager
        
        // 检查Fragment是否已经存在于容器中
        val isFragmentAdded = fragmentManager.getFragments().contains(searchFragment)
        
        // A fragment already known to the manager is only shown, never added again.
        if (isFragmentAdded) {
            // 如果Fragment已经存在，显示它
            fragmentManager.beginTransaction()
                .show(searchFragment)
                .commit()
        } else {
            // 如果Fragment还不存在，添加它
            if (!fragmentAdded) {
                fragmentAdded = true
                fragmentManager.beginTransaction()
                    .add(ViewIds.fragmentContainer, searchFragment, CECReplacementSearchFragment::class.java.name)
                    .commit()
            }
        }
    }

    /**
     * 隐藏搜索Fragment
     */
    open fun hideSearchFragment() {
        // Not-yet-added or already hidden fragments report isVisible false, so no empty hide
        // transaction is committed.
        if (!searchFragment.isVisible) return
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction()
            .hide(searchFragment)
            .commit()
    }

    /**
     * 清除搜索状态，已处理时返回true
     */
    fun clearSearchIfActive(): Boolean {
        val titleBar = findCachedView(ViewIds.addAccessTitleBar) as HqCECAddAccessTitleBar
        // Returns false and changes nothing when the title bar's search area is not visible.
        if (!titleBar.isSearchVisible()) return false
        prepareInputState()
        titleBar.setInputText("")
        // The car model is cleared and the fragment hidden only when search results were on
        // screen; refresh runs in both cases.
        if (searchFragment.isVisible) {
            searchViewModel.clearCarModel()
            hideSearchFragment()
        }
        refresh()
        return true
    }

    /**
     * 重置标题栏
     */
    fun resetTitleBar() {
        val titleBar = findCachedView(ViewIds.addAccessTitleBar) as HqCECAddAccessTitleBar
        titleBar.clearPendingText()
    }

    /**
     * 初始化监听器
     * 设置各种UI组件的事件监听器
     *
     * 子类可通过重写此方法扩展监听器。
     */
    open fun setupListeners() {
        val titleBar = findCachedView(ViewIds.addAccessTitleBar) as HqCECAddAccessTitleBar
        // 语音输入
        titleBar.setVoiceInputClickListener {
            // Only text mode (1) triggers hideKeyboard; a voice-mode click does nothing here.
            if (inputState == 1) {
                // 如果在输入状态,切换到语音模式,并隐藏键盘
                hideKeyboard()
            }
        }

        // 搜索文本变化监听
        titleBar.setAfterTextChangedListener { editable ->
            if (editable == null) return@setAfterTextChangedListener
            (findCachedView(ViewIds.searchView) as CECAddAccessSearchViewNew).setSearchText(editable)
            // 如果搜索文字为空，则隐藏搜索界面并清除搜索条件
            if (TextUtils.isEmpty(editable.toString().trim())) {
                // Reached when the text is empty or only whitespace, e.g. "   " trims to "".
                hideSearchFragment()
                searchViewModel.clearCarModel()
                resetTitleBar()
            } else {
                // The same trimmed text goes to the fragment and the search, e.g. " abc " becomes
                // "abc".
                searchFragment.setKeyword(editable.toString().trim())
                // 显示搜索界面
                showSearchFragment()
                searchViewModel.search(editable.toString().trim())
            }
        }

        // 点击搜索框
        titleBar.getEtSearchText().setOnClickAction {
            KeyboardUtils.showKeyboard(
                this@HqCECBaseReplacementActivity,
                (findCachedView(ViewIds.addAccessTitleBar) as HqCECAddAccessTitleBar).getEtSearchText()
            )
        }
        titleBar.getEtSearchText().setOnTouchListener(View.OnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                onInputTouched()
            }
            // Returning false lets the EditText still handle the touch, so focus and cursor
            // placement work as usual.
            false
        })

        // 清除按钮
        titleBar.getEtSearchText().setOnClearClickListener {
            // Clearing only resets the title bar here; the emptied text reaches the
            // after-text-changed listener as any other edit would.
            resetTitleBar()
        }

        // 键盘显示监听
        KeyboardUtils.addKeyboardListener(
            { isShowing ->
                inputState = if (isShowing) 1 else 2
            },
            this
        )
    }

    /**
     * 进入文字输入状态前由子类执行的准备
     */
    abstract fun prepareInputState()

    /**
     * 设置输入状态到文字输入
     */
    fun enterInputMode() {
        // The subclass hook runs before the mode switches to text.
        prepareInputState()
        inputState = 1
        // The text mode is also stored under key inquiry_input_state in preference file
        // ec_inquiry_data.
        PrefsHelper.putInt("ec_inquiry_data", "inquiry_input_state", 1)
        val titleBar = findCachedView(ViewIds.addAccessTitleBar) as HqCECAddAccessTitleBar
        titleBar.setVoiceIcon()
    }

    /**
     * 隐藏键盘并切换状态
     */
    open fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(this)
        val titleBar = findCachedView(ViewIds.addAccessTitleBar) as HqCECAddAccessTitleBar
        titleBar.clearInput()
    }

    /**
     * 搜索框被按下时调用
     */
    abstract fun onInputTouched()

    /**
     * 进入输入模式并延迟弹出键盘
     */
    open fun focusSearchInput() {
        enterInputMode()
        val titleBar = findCachedView(ViewIds.addAccessTitleBar) as HqCECAddAccessTitleBar
        val etSearchText = titleBar.getEtSearchText()
        val activity = this
        // Posting the keyboard request 50 ms later gives the mode switch and icon update time to
        // take effect first.
        etSearchText.postDelayed({
            KeyboardUtils.showKeyboard(activity, etSearchText)
        }, 50)
    }

    /**
     * 触摸事件分发处理
     * 在用户按下事件时检查是否需要隐藏键盘
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            val bottomLayout = findCachedView(ViewIds.bottomLayout) as LinearLayout
            // Only touches above the bottom layout's top edge are considered.
            if (ev.y < bottomLayout.y) {
                val titleBar = findCachedView(ViewIds.addAccessTitleBar) as HqCECAddAccessTitleBar
                // 状态栏高度加标题栏高度
                val titleBarHeight = ScreenUtils2.getStatusBarHeight(this) + titleBar.height
                if (ev.y > titleBarHeight) {
                    // The keyboard is hidden and focus dropped only when the touch lands outside
                    // the focused EditText.
                    if (KeyboardUtils.isTouchOutsideEditText(currentFocus, ev)) {
                        KeyboardUtils.hideKeyboard(this@HqCECBaseReplacementActivity)
                        titleBar.getEtSearchText().clearFocus()
                    }
                }
            }
        }
        // Every event still goes to super, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 页面停止时清除焦点
     * 确保页面不可见时搜索框不会保持焦点状态
     */
    override fun onStop() {
        super.onStop()
        val titleBar = findCachedView(ViewIds.addAccessTitleBar) as HqCECAddAccessTitleBar
        // Runs after super.onStop so the search box does not keep focus while the page is not
        // visible.
        titleBar.getEtSearchText().clearFocus()
    }

    /**
     * 更新提交按钮状态
     * 根据添加的替换件、图片、额外需求等条件更新提交按钮的启用状态
     *
     * @param addedReplacements 已添加的替换件列表
     */
    fun updateSubmitButton(
        addedReplacements: List<ReplacementOeBean>?,
        imageList: List<CECImageUploadBean>?,
        extraRequirementsCount: Int
    ) {
        val submitButton = findCachedView(ViewIds.submitButton) as Button
        val hasReplacements = !addedReplacements.isNullOrEmpty()
        // The `!!` is reached only after hasReplacements has shown the list is non-null and
        // non-empty. If viewModel is not set, this is false. For example, 3 added parts with
        // partCount 2 give 1 > 0, so it is true; 2 and 2 give false.
        val hasPartCount = hasReplacements && ::viewModel.isInitialized &&
            addedReplacements!!.size - viewModel.partCount > 0
        submitButton.isEnabled = hasReplacements && hasPartCount
        // 有图片也能提交
        submitButton.isEnabled = submitButton.isEnabled || (!imageList.isNullOrEmpty())
        // 或是有额外需求也能提交
        submitButton.isEnabled = submitButton.isEnabled || extraRequirementsCount > 0
        // Clickable always follows enabled, so a disabled button takes no clicks.
        submitButton.isClickable = submitButton.isEnabled
        // 提交按钮不可点击时容器可点击
        val container = findCachedView(ViewIds.submitContainer) as LinearLayout
        // The container is clickable exactly when the button is not, so taps on a disabled button
        // area reach the container instead.
        container.isClickable = !submitButton.isClickable

        submitEnabled = submitButton.isEnabled
    }

    /**
     * 检查ViewModel是否已初始化
     */
    fun hasViewModel(): Boolean = ::viewModel.isInitialized

    companion object
}
