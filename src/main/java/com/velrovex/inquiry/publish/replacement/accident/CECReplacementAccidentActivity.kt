/*
 * Hosts two fragments, one in the left container and one in the right, under a title bar and
 * search view. onCreate reads the stage from the intent, sets up the view models and then attaches
 * the fragments and the next button. Selected replacements and image uploads are both observed, so
 * a change to either recomputes the submit button. The stage decides where the next button leads,
 * and the base-class search callbacks adjust the selection flags and the layout.
 */
package com.velrovex.inquiry.publish.replacement.accident

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import app.base.viewmodel.LoadViewModel
import app.inquiry.viewmodel.CECReplacementViewModel
import app.inquiry5.InquiryServiceDelegate
import app.quotation3.QueryViewModel
import app.R
import app.ui.view.setOnClick as setClickListener
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.publish.publish.CECInquiryPublishActivity
import com.velrovex.inquiry.publish.replacement.common.CECBaseReplacementActivity
import com.velrovex.inquiry.publish.replacement.selected.CECReplacementSelectedFragment
import com.velrovex.inquiry.publish.replacement.widget.CECAddAccessSearchViewNew
import com.velrovex.inquiry.publish.replacement.widget.CECAddAccessTitleBar

/**
 * 选配件界面
 */
@Route(path = "/inquiry/replacement/accident")
class CECReplacementAccidentActivity : CECBaseReplacementActivity() {

    /**
     * 获取布局文件
     */
    fun getLayoutId() = R.layout.cec_o29_activity_replacement_accident

    /**
     * Reuses a fragment the manager already holds under its class-name tag, such as one restored
     * after recreation, so setupFragments does not add a second copy.
     */
    private val accidentFragment: CECReplacementAccidentFragment by lazy {
        supportFragmentManager.findFragmentByTag(CECReplacementAccidentFragment::class.java.name) as? CECReplacementAccidentFragment
            ?: CECReplacementAccidentFragment()
    }
    // Lazy and built from stage, so it must first be touched after handleIntent has set
    // stage.
    private val selectedFragment by lazy {
        supportFragmentManager.findFragmentByTag(CECReplacementSelectedFragment::class.java.name) as? CECReplacementSelectedFragment
            ?: CECReplacementSelectedFragment.newInstance(stage)
    }

    override fun bindTitleBar() {
        super.bindTitleBar()
        // If there are no inquiry params, nothing below runs: the title, the search tokens and the
        // search click handler all stay unset.
        if (InquiryServiceDelegate.getInstance().params.value == null) return

        InquiryServiceDelegate.getInstance().params.value?.apply {
            findViewById<CECAddAccessTitleBar>(R.id.addAccessTitleBar).setTitle(saleCarModelName)
            // The search view model takes brandCode as its token and vin as its appId.
            mSearchViewModel.token = brandCode
            mSearchViewModel.appId = vin
        }
        findViewById<CECAddAccessSearchViewNew>(R.id.addAccessSearchView).hideElectronicDirectory()
        // Tapping search reopens search through the base class and then hides this search view;
        // refresh later makes it visible again.
        findViewById<CECAddAccessSearchViewNew>(R.id.addAccessSearchView).setSearchClick {
            reopenSearch()
            hideSearchView()
        }
    }

    override fun hideInputView() {
        accidentFragment.resetListWeight()
        selectedFragment.expandPicList()
    }

    override fun onSearchTouch() {
        // Clears isExistAdd on every selected replacement. A null or empty list skips the loop,
        // but updateSelectedCount(-1) still runs.
        mViewModel.selectedReplacements.value?.apply {
            if (isNotEmpty()) {
                for (item in this)
                    item.isExistAdd = false
            }
        }
        mViewModel.updateSelectedCount(-1)
    }

    override fun onBackPressed() {
        // The default back handling runs only when handleBackPress returns false.
        if (handleBackPress()) return
        super.onBackPressed()
    }

    override fun onSearchCleared() {
    }

    /**
     * 处理界面的数据
     */
    private fun handleIntent() {
        intent ?: return
        // If the pageType extra is missing, stage falls back to 1, the first branch of the next
        // button.
        stage = intent.getIntExtra("pageType", 1)
    }

    /**
     *  界面配置
     */
    private fun setupFragments() {
        //搜索栏
        bindTitleBar()

        if (!accidentFragment.isAdded) supportFragmentManager.beginTransaction()
            .add(R.id.replacement_recycler_left, accidentFragment, CECReplacementAccidentFragment::class.java.name)
            .commit()

        if (!selectedFragment.isAdded) supportFragmentManager.beginTransaction()
            .add(R.id.replacement_recycler_right, selectedFragment, CECReplacementSelectedFragment::class.java.name)
            .commit()

        findViewById<Button>(R.id.btn_next).setClickListener {
            // Stages 1 and 2 both open the publish screen and differ only in the code passed (1024
            // or 2048); both then finish with RESULT_OK. Stage 3 only finishes with RESULT_OK. For
            // any other stage the button does nothing.
            when (stage) {
                1 -> {
                    CECInquiryPublishActivity.startDefault(this, 1024)
                    setResult(RESULT_OK)
                    finish()
                }
                2 -> {
                    CECInquiryPublishActivity.startDefault(this, 2048)
                    setResult(RESULT_OK)
                    finish()
                }
                3 -> {
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }

        //底部提示
        findViewById<LinearLayout>(R.id.llBottom).setClickListener {
            ToastUtils.showShortToast("请添加配件")
        }
    }

    private fun initViewModels() {
        val loadViewModel = LoadViewModel.createDefault()
        // The replacement view model comes from LoadViewModel, not from this activity's provider,
        // while the search view model is scoped to this activity.
        mViewModel = loadViewModel.get(CECReplacementViewModel::class.java)
        mSearchViewModel = ViewModelProviders.of(this)[QueryViewModel::class.java]

        // Each observer pairs its new value with the other LiveData's current value, so
        // updateSubmitButton always receives both; either one may still be null.
        mViewModel.selectedReplacements.observe(this) {
            updateSubmitButton(it, mViewModel.getImageUploads().value)
        }

        mViewModel.getImageUploads().observe(this) {
            updateSubmitButton(mViewModel.selectedReplacements.value, it)
        }
    }

    /**
     * Restores the normal state after search: the title bar, a visible search view, and the same
     * fragment resets that hideInputView performs.
     */
    override fun refresh() {
        findViewById<CECAddAccessTitleBar>(R.id.addAccessTitleBar).restoreNormalState()
        findViewById<CECAddAccessSearchViewNew>(R.id.addAccessSearchView).visibility = View.VISIBLE
        accidentFragment.resetListWeight()
        selectedFragment.expandPicList()
    }

    fun hideSearchView() {
        findViewById<CECAddAccessTitleBar>(R.id.addAccessTitleBar).toggleSearchBar(false)
        findViewById<CECAddAccessSearchViewNew>(R.id.addAccessSearchView).visibility = View.GONE
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        supportActionBar?.hide()
        setContentView(getLayoutId())

        // handleIntent runs first because selectedFragment reads stage. initViewModels runs
        // before setupFragments because bindTitleBar writes to mSearchViewModel.
        handleIntent()
        initViewModels()
        setupFragments()
    }
}
