/*
 * Response carrying OE lists grouped per entry plus recommended replacements, both empty by
 * default.
 */
package com.velrovex.inquiry.hq.protocol

import com.velrovex.base.bean.ICECBaseBean
import replacement.bean.CECReplacementBean
import replacement.bean.ReplacementOeBean

data class OeAndRecommendResponse(
    val oeList: List<List<ReplacementOeBean>> = ArrayList(),
    val recommendList: List<CECReplacementBean> = ArrayList()
) : ICECBaseBean
