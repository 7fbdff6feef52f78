package com.velrovex.inquiry.publish.replacement.accident

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import app.base.viewmodel.LoadViewModel
import app.inquiry.viewmodel.CECReplacementViewModel
import app.inquiry5.InquiryServiceDelegate
import app.quotation3.QueryViewModel
import app.R
import click.setClickListener
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.publish.publish.CECInquiryPublishActivity
import com.velrovex.inquiry.publish.replacement.common.CECBaseReplacementActivity
import com.velrovex.inquiry.publish.replacement.selected.CECReplacementSelectedFragment
import kotlinx.android.synthetic.main.cec_o29_activity_replacement_accident.*

/**
 * 选配件界面
 */
@Route(path = "/inquiry/replacement/accident")
class CECReplacementAccidentActivity : CECBaseReplacementActivity() {

    /**
     * 获取布局文件
     */
    fun getLayoutId() = R.layout.cec_o29_activity_replacement_accident

    private val accidentFragment: CECReplacementAccidentFragment by lazy { CECReplacementAccidentFragment() }
    // Lazy and built from pageType, so it must first be touched after handleIntent has set
    // pageType.
    private val selectedFragment by lazy { CECReplacementSelectedFragment.factory.create(pageType) }

    override fun setupSearchBar() {
        super.setupSearchBar()
        // With no inquiry params, the title, query fields and search click handler are all left
        // unset.
        if (InquiryServiceDelegate.getInstance().inquiryParamsLiveData.value == null) return

        InquiryServiceDelegate.getInstance().inquiryParamsLiveData.value?.apply {
            titleBar.setTitle(saleCarModelName)
            queryViewModel.token = brandCode
            queryViewModel.appId = vin
        }
        searchView.hideElectronicDirectory()
        searchView.setSearchClick {
            onSearch()
            hideSearchView()
        }
    }

    override fun resetFragments() {
        accidentFragment.resetState()
        selectedFragment.expandPicList()
    }

    // Clears the existAdd flag on every selected item. reportCount(-1) runs even when the list is
    // empty or null.
    override fun clearSelection() {
        viewModel.selectedReplacements.value?.apply {
            if (isNotEmpty()) {
                for (item in this)
                    item.existAdd = false
            }
        }
        viewModel.reportCount(-1)
    }

    override fun onBackPressed() {
        if (isBackHandled()) return
        super.onBackPressed()
    }

    override fun onSearchCleared() {
    }

    /**
     * 处理界面的数据
     */
    private fun handleIntent() {
        intent ?: return
        // pageType falls back to 1 when the extra is absent.
        pageType = intent.getIntExtra("pageType", 1)
    }

    /**
     *  界面配置
     */
    private fun setupFragments() {
        //搜索栏
        setupSearchBar()

        // Two separate transactions fill the left and right containers. Each fragment is tagged
        // with its class name.
        supportFragmentManager.beginTransaction()
            .add(R.id.replacement_recycler_left, accidentFragment, CECReplacementAccidentFragment::class.java.name)
            .commit()

        supportFragmentManager.beginTransaction()
            .add(R.id.replacement_recycler_right, selectedFragment, CECReplacementSelectedFragment::class.java.name)
            .commit()

        // Types 1 and 2 open the publish screen with request codes 1024 and 2048 first. Type 3
        // only finishes. Any other value does nothing.
        btn_next.setClickListener {
            when (pageType) {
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
        llBottom.setClickListener {
            ToastUtils.showShortToast("请添加配件")
        }
    }

    private fun initViewModels() {
        val loadViewModel = LoadViewModel.createDefault()
        viewModel = loadViewModel.get(CECReplacementViewModel::class.java)
        queryViewModel = ViewModelProviders.of(this)[QueryViewModel::class.java]

        // Each observer passes the latest value of the other LiveData, so a change in either
        // rebinds both lists. That other value may still be null.
        viewModel.selectedReplacements.observe(this) {
            bindLists(it, viewModel.imageUploads.value)
        }

        viewModel.imageUploads.observe(this) {
            bindLists(viewModel.selectedReplacements.value, it)
        }
    }

    override fun refresh() {
        titleBar.showTitle()
        searchView.visibility = View.VISIBLE
        accidentFragment.resetState()
        selectedFragment.expandPicList()
    }

    fun hideSearchView() {
        titleBar.showSearchMode(false)
        searchView.visibility = View.GONE
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        supportActionBar?.hide()
        setContentView(getLayoutId())

        // handleIntent runs first because selectedFragment reads pageType. initViewModels runs
        // before setupFragments because setupSearchBar writes to queryViewModel.
        handleIntent()
        initViewModels()
        setupFragments()
    }
}
