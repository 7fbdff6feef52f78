/*
 * Declares an empty activity registered under the ARouter path "/inquiry/orderImageClip".
 */
package com.velrovex.inquiry.orderOcr

import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.base.ui.CECBaseActivity

@Route(path = "/inquiry/orderImageClip", name = "工单照片裁剪")
class CECOrderImageClipActivity: CECBaseActivity()
