/*
 * Represents one selectable quality option with an id, a display name and a nullable checked flag;
 * it is serializable for passing between screens and answers null for both its DiffItem identity
 * and change payload.
 */
package com.velrovex.inquiry.publish.publish.bean

import android.os.Bundle
import com.velrovex.base.bean.ICECBaseBean
import diff.DiffItem
import java.io.Serializable

class CECInquiryQualityBean : ICECBaseBean, Serializable, DiffItem {
    var qualityId: String ?= null
    var qualityName: String ?= null
    var checked:Boolean ?= false

    override fun getItemSameId(): String? {
        return null
    }

    override fun getChangePayload(other: DiffItem?): Bundle? {
        return null
    }
}
