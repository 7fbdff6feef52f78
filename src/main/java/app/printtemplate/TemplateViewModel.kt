/*
 * Loads, saves and selects print templates through PrintApi, and publishes each result in a
 * LiveData that screens observe through the getters. loadTemplate chains up to two requests. It
 * fetches the template's settings, and when an address or contactNumber store field has no default
 * and no store info is held, it also fetches store info and copies those values into the empty
 * fields before publishing. Every request is wrapped with SchedulerTransformer. Every failure,
 * whether an unsuccessful response or an error, publishes null or false rather than leaving the
 * old value in place.
 */
package app.printtemplate

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import app.network.ApiClient
import app.network.SchedulerTransformer
import app.network.response.OneBaseResponse
import com.velrovex.platform.print.netBean.SelectTemplateBean
import com.velrovex.platform.print.netBean.StoreInfo
import com.velrovex.platform.print.netBean.TemplateBean
import com.velrovex.platform.print.netBean.TemplateSettingInfo
import io.reactivex.Observable
import print.PrintApi

/**
 * 打印模板 ViewModel - 管理模板的网络请求和状态
 */
class TemplateViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Created on the first getService() call and reused by every request after that.
     */
    private val printService: PrintApi by lazy {
        ApiClient.instance.create(PrintApi::class.java)
    }

    // 模板列表
    private val templates = MutableLiveData<ArrayList<TemplateBean>?>()

    // 模板设置详情
    private val templateSetting = MutableLiveData<TemplateSettingInfo?>()

    // 保存结果
    private val saveResult = MutableLiveData<Boolean>()

    // 选择结果
    private val selectResult = MutableLiveData<Boolean?>()

    // 当前选中的模板
    private val selectedTemplate = MutableLiveData<TemplateBean>()

    /**
     * Read by loadTemplate: while it holds a value, the store-info request is skipped.
     */
    private val storeInfo = MutableLiveData<StoreInfo?>()

    // ==================== 公开方法 ====================

    /**
     * 加载模板设置 + 门店信息
     */
    fun loadTemplate(templateBean: TemplateBean) {
        // Set before the request, so observers see the selection even if loading fails.
        selectedTemplate.setValue(templateBean)

        // Kept outside the chain because the second flatMap receives the store-info response and
        // still has to patch and emit the settings response.
        var templateResponse : OneBaseResponse<*>? = null
        getService().getPrintSetting(templateBean.templateId.toString())
            .compose(SchedulerTransformer())
            .flatMap { baseResponse ->
                templateResponse = baseResponse
                val info = baseResponse.data as TemplateSettingInfo?
                val storeFieldList = info?.storeFieldList
                // True when at least one field with code address or contactNumber has an empty
                // defaultValue; a null settings object or a null field list gives false.
                val needValidate = storeFieldList?.any {
                    (it.fieldCode == "address" && TextUtils.isEmpty(it.defaultValue)) ||
                            (it.fieldCode == "contactNumber" && TextUtils.isEmpty(it.defaultValue))
                } ?: false
                if (needValidate && storeInfo.value == null) {
                    getService().getStoreInfo().compose(SchedulerTransformer())
                } else {
                    // A placeholder with null data, so the next stage skips patching and just
                    // passes the settings on.
                    Observable.just(OneBaseResponse<Any?>(0, "", null))
                }
            }
            .flatMap { storeInfoResponse ->
                val storeInfo = storeInfoResponse.data as StoreInfo?
                storeInfo?.let { storeInfo ->
                    val info = templateResponse?.data as TemplateSettingInfo?
                    val storeFieldList = info?.storeFieldList
                    // Only empty defaults are filled, in place on the settings objects: an empty
                    // address takes storeInfo.address, while a contactNumber that is already set
                    // keeps its value.
                    storeFieldList?.forEach {
                        if (it.fieldCode == "address" && TextUtils.isEmpty(it.defaultValue)) {
                            it.defaultValue = storeInfo.address
                        }
                        if (it.fieldCode == "contactNumber" && TextUtils.isEmpty(it.defaultValue)) {
                            it.defaultValue = storeInfo.contactNumber
                        }
                    }
                }
                Observable.just(templateResponse)
            }
            .compose(SchedulerTransformer())
            .subscribe(
                { response ->
                    // 获取模板设置
                    if (response?.isSuccess == true) {
                        // A successful response whose data is not a TemplateSettingInfo also
                        // publishes null.
                        templateSetting.setValue(response.data as? TemplateSettingInfo)
                    } else {
                        templateSetting.setValue(null)
                    }
                },
                { error ->
                    templateSetting.setValue(null)
                }
            )
    }

    /**
     * 加载模板列表
     */
    fun loadTemplatesByStore(storeId: Int) {
        getService().getTemplateList(storeId)
            .compose(SchedulerTransformer())
            .subscribe(
                { response ->
                    if (response?.isSuccess == true) {
                         val list = response.data as? ArrayList<TemplateBean>
                         val filterArrayList = list?.firstOrNull {
                            it.defaultFlag == 1
                        }
                        templates.setValue(response.data as? ArrayList<TemplateBean>)
                    } else {
                        templates.setValue(null)
                    }
                },
                { error ->
                    templates.setValue(null)
                }
            )
    }

    /**
     * 保存模板设置
     */
    fun saveTemplateSetting(templateDetailBean: TemplateSettingInfo) {
        // saveResult gets false both for an unsuccessful response and for a request error.
        getService().savePrintSetting(templateDetailBean)
            .compose(SchedulerTransformer())
            .subscribe(
                { response ->
                    saveResult.setValue(response.isSuccess)
                },
                { error ->
                    saveResult.setValue(false)
                }
            )
    }

    /**
     * 选择模板
     */
    fun selectTemplate(template: TemplateBean) {
        // A null storeTemplateId is sent as an empty string.
        getService().selectTemplate(
            SelectTemplateBean(
                templateId = template.templateId.toString(),
                storeTemplateId = (template.storeTemplateId ?: "").toString(),
                defaultFlag = template.defaultFlag
            )
        ).compose(SchedulerTransformer())
            .subscribe(
                { response ->
                    selectResult.setValue(response.isSuccess)
                },
                { error ->
                    selectResult.setValue(false)
                }
            )
    }

    // ==================== Getter 方法 ====================

    fun getService(): PrintApi = printService

    /**
     * These getters hand out the MutableLiveData itself, so callers can set values as well as
     * observe them.
     */
    fun getTemplates(): MutableLiveData<ArrayList<TemplateBean>?> = templates

    fun getTemplateSettingLiveData(): MutableLiveData<TemplateSettingInfo?> = templateSetting

    fun getSaveResult(): MutableLiveData<Boolean> = saveResult

    fun getSelectedTemplate(): MutableLiveData<TemplateBean> = selectedTemplate
}
