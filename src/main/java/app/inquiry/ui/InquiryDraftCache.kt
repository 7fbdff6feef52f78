/*
 * Keeps per-user inquiry drafts in the cache and seeds the publish screen from a parts-catalog
 * record. A draft is stored under the hash of a prefix, the login id, vin and model. That hash
 * also goes into a per-user JSON array, kept newest first and capped at 20. saveDraft, loadDraft
 * and removeDraft must build the key identically.
 */
package app.inquiry.ui

import android.app.Activity
import android.text.TextUtils
import app.apptype.UserSession
import com.velrovex.base.util.StringUtils3
import com.velrovex.inquiry.epc.partsbasket.bean.CECEpcRecord
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean
import com.velrovex.inquiry.publish.publish.CECInquiryPublishActivity
import com.google.gson.Gson
import com.google.gson.JsonArray
import app.inquiry.convert.NeedConverter
import app.inquiry5.InquiryServiceDelegate
import app.inquiry.model.InquiryPublishRequest
import app.storage.CacheFacade

object InquiryDraftCache {

    fun addDraftKey(draftKey: String?) {
        val newArr = JsonArray()
        val arr = getDraftArray()
        // 草稿数量达到上限时移除最早的一条
        if (arr.size() >= 20 && arr.none { it.asString == draftKey }) {
            CacheFacade.removePreData(arr.last().asString)
            arr.remove(arr.last())
        }
        // Any older copy of the key is skipped, so re-saving moves a draft to the front.
        newArr.add(draftKey)
        arr.forEach {
            if (it.asString != draftKey) {
                newArr.add(it)
            }
        }
        saveDraftArray(newArr.toString())
    }

    fun removeDraft(vin: String?, model: String?) {
        // saveDraft never stores drafts for an empty vin or model, so there is nothing to remove.
        if (TextUtils.isEmpty(vin) || TextUtils.isEmpty(model)) {
            return
        }
        val draftKey = ("inquiry_draft_array" + UserSession.getUserLoginId() + (vin + model)).hashCode()
            .toString()
        CacheFacade.removePreData(draftKey)
        removeDraftKey(draftKey)
    }

    fun loadDraft(vin: String, model: String): InquiryPublishRequest? {
        try {
            val key = ("inquiry_draft_array" + UserSession.getUserLoginId() + (vin + model)).hashCode()
                .toString()
            val json = CacheFacade.getPreData(key)
            if (TextUtils.isEmpty(json)) return null

            val request = Gson().fromJson(json, InquiryPublishRequest::class.java)
                ?: return null
            val bean = request.inquiryParamsBean
                ?: return null
            val iv = bean.vin
            // A non-empty vin shorter than 10 characters invalidates the draft: its data and key
            // are deleted and null is returned.
            if (StringUtils3.isNotEmpty(iv) && iv.length < 10) {
                CacheFacade.removePreData(key)
                removeDraftKey(key)
                return null
            }
            return request
        } catch (e: Exception) {
            return null
        }
    }

    fun saveDraft(vin: String?, model: String?, json: String) {
        if (TextUtils.isEmpty(vin) || TextUtils.isEmpty(model)) {
            return
        }
        val draftKey = ("inquiry_draft_array" + UserSession.getUserLoginId() + (vin + model)).hashCode()
            .toString()
        CacheFacade.putPreData(draftKey, json)
        addDraftKey(draftKey)
    }

    fun publishFromEpc(context: Activity, epcRecord: CECEpcRecord?) {
        val items = epcRecord?.items
        if (items.isNullOrEmpty()) return

        val replacementList = NeedConverter.toEpcItems(items)
        val liveData = InquiryServiceDelegate.getInstance().replaceOeData()
        // The existing list is cleared and refilled in place, then set again as the value.
        val resultList = liveData.value ?: ArrayList()
        resultList.clear()
        resultList.addAll(replacementList)
        liveData.value = resultList

        val paramsBean = CECInquiryParamsBean().apply {
            isFromEpc = true
            // The early return on null items ensures epcRecord is non-null here.
            vin = epcRecord!!.carInfo.vinCode
            val brandBeans = ArrayList<CECInquiryVINCarBrandBean>()
            // A JSON round trip copies the carInfo fields with matching names into a brand bean;
            // select 0 picks this single entry.
            val carJson = Gson().toJson(epcRecord.carInfo)
            brandBeans.add(Gson().fromJson(carJson, CECInquiryVINCarBrandBean::class.java))
            carBrandList = brandBeans
            select = 0
        }
        InquiryServiceDelegate.getInstance().inquiryParamsData().value = paramsBean

        CECInquiryPublishActivity.startDefault(context, 1056)
    }

    fun getDraftArray(): JsonArray {
        val key = "inquiry_draft_array" + UserSession.getUserLoginId()
        val json = CacheFacade.getPreData(key)
        return if (TextUtils.isEmpty(json)) JsonArray()
        else Gson().fromJson(json, JsonArray::class.java)
    }

    fun saveDraftArray(jsonArray: String?) {
        val key = "inquiry_draft_array" + UserSession.getUserLoginId()
        // Null is stored as an empty string, which getDraftArray reads back as an empty array.
        CacheFacade.storePreData(key, jsonArray.orEmpty())
    }

    fun removeDraftKey(draftKey: String?) {
        val newArr = JsonArray()
        // Every entry equal to draftKey is dropped, and the rest keep their order.
        getDraftArray().forEach {
            if (it.asString != draftKey) {
                newArr.add(it)
            }
        }
        saveDraftArray(newArr.toString())
    }
}
