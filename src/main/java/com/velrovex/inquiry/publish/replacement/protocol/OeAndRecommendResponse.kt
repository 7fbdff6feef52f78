/*
 * Carries a response pairing OE parts, grouped into nested lists, with a flat list of
 * recommendations; both default to empty mutable lists.
 */
package com.velrovex.inquiry.publish.replacement.protocol

import com.velrovex.base.bean.ICECBaseBean
import replacement.bean.CECReplacementBean
import replacement.bean.ReplacementOeBean

data class OeAndRecommendResponse(
    val oeList: MutableList<MutableList<ReplacementOeBean>> = mutableListOf<MutableList<ReplacementOeBean>>(),
    val recommendList: MutableList<CECReplacementBean> = mutableListOf(),
) : ICECBaseBean
