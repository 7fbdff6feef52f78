/*
 * Base for replacement-entry screens, where text typed in the title bar drives a search fragment
 * and QueryViewModel, and the submit button is enabled from the current replacements and images. A
 * non-blank query shows or adds the search fragment and runs a search. A blank query removes the
 * fragment and clears results before calling the subclass hook onSearchCleared. fragmentAdded and
 * the tag-based lookup in searchFragment keep a single fragment instance. Subclasses must assign
 * the lateinit view models before the title-bar handlers bound in bindTitleBar can run.
 */
package com.velrovex.inquiry.publish.replacement.common

import android.text.Editable
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import replacement.bean.ReplacementOeBean
import app.ui.view.setOnClick
import com.velrovex.base.util.KeyboardUtils
import com.velrovex.base.util.ScreenUtils2
import com.zalrivik.price.R
import com.velrovex.inquiry.publish.CECInquiryBaseActivity
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean
import com.velrovex.inquiry.publish.replacement.search.CECReplacementSearchFragment
import com.velrovex.inquiry.publish.replacement.widget.CECAddAccessSearchViewNew
import com.velrovex.inquiry.publish.replacement.widget.CECAddAccessTitleBar
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean
import app.ocr3.OcrViewModel
import app.quotation3.QueryViewModel
import app.inquiry.Refreshable
import app.inquiry.viewmodel.CECReplacementViewModel

abstract class CECBaseReplacementActivity : CECInquiryBaseActivity(), Refreshable {
    lateinit var mViewModel: CECReplacementViewModel

    lateinit var mSearchViewModel: QueryViewModel
    lateinit var mUploadImageViewModel: OcrViewModel

    var inquiryParams: CECInquiryParamsBean? = null
    var inquiryId: String? = null

    abstract fun onSearchTouch()
    abstract fun hideInputView()

    /**
     * Fragment commits run asynchronously, so supportFragmentManager.fragments may not list the
     * fragment right after an add. This flag stops a second add in that window.
     */
    private var fragmentAdded = false

    /**
     * Looked up on every access rather than cached.
     */
    private val addAccessTitleBar: CECAddAccessTitleBar
        get() = findViewById(R.id.addAccessTitleBar)

    private fun onSearchTextChanged(s: Editable?) {
        //做是否空判断
        if (s == null) return
        //更新复用组件的状态
        findViewById<CECAddAccessSearchViewNew>(R.id.addAccessSearchView).setSearchText(s)
        // The query is trimmed before use, so "  abc " searches for "abc", and whitespace alone
        // counts as empty.
        if (TextUtils.isEmpty(s.toString().trim())) {
            //空数据,处理关闭的逻辑
            removeSearchFragment()
            mSearchViewModel.clearResult()
            mSearchViewModel.clearEmptyResult()

            onSearchCleared()
            resetSearchBar()
        } else {
            //切换处理搜索的逻辑
            searchFragment.setVehicleModel(s.toString().trim())
            showSearchFragment()

            // Only when inquiry parameters exist does the fragment get the brand code's display
            // name, passed as the inquiry id, and the VIN.
            inquiryParams?.let {
                searchFragment.setInquiryId(it.selectedCarBrandCode?.displayName)
                searchFragment.setVin(it.vin)
            }

            mSearchViewModel.search(s.toString().trim())
        }
    }

    abstract fun onSearchCleared()

    private fun onVoiceInputClick(view: View) {
        prepareVoiceInput()
    }

    private fun onClearClick() {
        resetSearchBar()
    }

    private fun onEditTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // 在点击事件上拦截事件
            onSearchTouch()
        }
        // Returning false lets the EditText still process the touch, so focus and cursor placement
        // keep working.
        return false
    }

    /**
     * Reuses a fragment already registered under the class-name tag, the same tag
     * showSearchFragment uses when adding, before creating a new one.
     */
    val searchFragment: CECReplacementSearchFragment by lazy {
        (supportFragmentManager.findFragmentByTag(CECReplacementSearchFragment::class.java.name)
            as? CECReplacementSearchFragment) ?: CECReplacementSearchFragment()
    }

    /**
     * True means the press closed an open search; false means nothing was done.
     */
    fun handleBackPress(): Boolean {
        if (addAccessTitleBar.isSearchShowing) {
            hideInputView()
            addAccessTitleBar.setInputText("")
            // Results are cleared only when the fragment is visible, while refresh runs either
            // way.
            if (searchFragment.isVisible) {
                mSearchViewModel.clearResult()
                mSearchViewModel.clearEmptyResult()
                removeSearchFragment()
            }
            refresh()
            return true
        }
        return false
    }

    open fun bindTitleBar() {
        // 标题栏绑定事件
        addAccessTitleBar.setVoiceInputClickListener { onVoiceInputClick(it) }
        addAccessTitleBar.setAfterTextChangedListener { onSearchTextChanged(it) }
        addAccessTitleBar.etSearchText.setOnClick({
            KeyboardUtils.showKeyboard(this, addAccessTitleBar.etSearchText)
        })
        addAccessTitleBar.etSearchText.setOnTouchListener { v, event ->
            onEditTouch(v, event)
        }
        addAccessTitleBar.etSearchText.setOnClearClickListener { onClearClick() }
    }

    fun resetTitleBar() {
        hideInputView()
        addAccessTitleBar.initVoiceButton()
    }

    open fun showSearchFragment() {
        val contains = supportFragmentManager.fragments.contains(searchFragment)
        if (contains) {
            supportFragmentManager.beginTransaction().show(searchFragment).commit()
        } else {
            // This guards against adding the same fragment instance twice. The flag is cleared
            // when the fragment is removed.
            if (fragmentAdded) return
            fragmentAdded = true

            supportFragmentManager.beginTransaction().add(
                R.id.frameLayout, searchFragment, CECReplacementSearchFragment::class.java.name
            ).commit()
        }
    }

    open fun prepareVoiceInput() {
        KeyboardUtils.hideKeyboard(this)
        addAccessTitleBar.clearSearchText()

        postEmptyTask()
    }

    private fun emptyTask() {
    }

    fun postEmptyTask() {
        addAccessTitleBar.postDelayed({
            emptyTask()
        }, 0)
    }

    private fun showSearchKeyboard() {
        KeyboardUtils.showKeyboard(this, addAccessTitleBar.etSearchText)
    }

    open fun reopenSearch() {
        resetTitleBar()

        // The 50 ms delay lets the reset take effect before the keyboard is requested on the
        // field.
        addAccessTitleBar.etSearchText.postDelayed({
            showSearchKeyboard()
        }, 50)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            // Only a press landing between the bottom of the status bar plus title bar and the top
            // of searchBox is considered. If it falls outside the focused EditText, the keyboard
            // is hidden and focus is cleared.
            if (event.y < findViewById<LinearLayout>(R.id.searchBox).y
                && event.y > (ScreenUtils2.getStatusBarHeight(this) + addAccessTitleBar.height)
            ) {
                if (KeyboardUtils.isTouchOutsideEditText(

                        currentFocus, event
                    )
                ) {
                    KeyboardUtils.hideKeyboard(this)
                    addAccessTitleBar.etSearchText.clearFocus()
                }
            }
        }
        // The event is passed on in every case, so this override never consumes touches.
        return super.dispatchTouchEvent(event)
    }

    override fun onStop() {
        super.onStop()

        // Clears focus so the search field is unfocused when the activity is shown again.
        addAccessTitleBar.etSearchText.clearFocus()
    }

    /**
     * Guards reads of the lateinit mViewModel, which throw if made before assignment.
     */
    fun isViewModelReady(): Boolean {
        return this::mViewModel.isInitialized
    }

    private var buttonEnabled = false

    fun isViewModelSet(): Boolean {
        return this::mViewModel.isInitialized
    }

    /**
     * Enabled when there are more replacements than mViewModel.oeCount, or any images, or
     * imageEditSize above 0. Example: 3 replacements with oeCount 3 give 0 and stay disabled
     * unless images exist, while 4 enable it. Short-circuiting skips oeCount when the view model
     * is unset.
     */
    fun updateSubmitButton(replacements: List<ReplacementOeBean>?, images: List<CECImageUploadBean>?, imageEditSize: Int = 0) {
        findViewById<Button>(R.id.btnSubmitReplacement).isEnabled =
            !(replacements.isNullOrEmpty() || !isViewModelSet() || (replacements?.size ?: 0) - mViewModel.oeCount <= 0)
        findViewById<Button>(R.id.btnSubmitReplacement).isEnabled =
            findViewById<Button>(R.id.btnSubmitReplacement).isEnabled || !images.isNullOrEmpty()


        findViewById<Button>(R.id.btnSubmitReplacement).isEnabled = findViewById<Button>(R.id.btnSubmitReplacement).isEnabled || imageEditSize > 0

        findViewById<Button>(R.id.btnSubmitReplacement).isClickable = findViewById<Button>(R.id.btnSubmitReplacement).isEnabled
        // The mask takes clicks only while the button is disabled.
        findViewById<LinearLayout>(R.id.loadingMask).isClickable = !findViewById<Button>(R.id.btnSubmitReplacement).isClickable
        buttonEnabled = findViewById<Button>(R.id.btnSubmitReplacement).isEnabled
    }

    open fun removeSearchFragment() {
        // Nothing happens while the fragment is not visible, so fragmentAdded keeps its value.
        if (searchFragment.isVisible) {
            supportFragmentManager.beginTransaction().remove(searchFragment).commit()
            fragmentAdded = false
        } else {
            return
        }
    }

    fun resetSearchBar() {
        this.addAccessTitleBar.resetLastText()
    }

    var stage: Int = 1
}
