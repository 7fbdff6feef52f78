/*
 * Serves the route /user/inputPaymentPassword as a host whose visible content is a
 * CECPasswordDialog. onCreate reads isAutoClose and fromScreen from the route query, passes them
 * to the dialog, and registers itself with ObjectCacheUtil until onDestroy removes it. A TaggedMap
 * event tagged passwordInputDismiss closes the dialog and then the activity, while back presses do
 * nothing.
 */
package com.velrovex.user.password

import android.os.Bundle
import android.view.View
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.base.ui.CECBaseActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.zalrivik.price.R

/**
 *
 * 用来弹起输入密码的Dialog
 */
@Route(path = "/user/inputPaymentPassword")
class CECPayPasswordActivity : CECBaseActivity() {

    private val viewCache = mutableMapOf<Int, View?>()
    private lateinit var passwordDialog: CECPasswordDialog
    private var autoClose = true
    /**
     * 来源页面
     */
    private var fromScreen: String = "SubmitOrderResult"

    override fun finish() {
        super.finish()
        // Applies the exit transition after finishing, mirroring the entry transition set in
        // onCreate.
        overridePendingTransition(R.anim.slide_in_bottom_nothing, android.R.anim.fade_out)
    }

    /**
     * Left empty so the back key does not close the activity.
     */
    override fun onBackPressed() {}
    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_in_bottom_nothing)
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_cec_password)
        // Keys absent from the query keep the defaults of true and "SubmitOrderResult".
        queryParams?.also { params ->
            if (params.containsKey("isAutoClose")){
                autoClose = queryParams["isAutoClose"] as Boolean
            }
            if (params.containsKey("fromScreen")){
                fromScreen = queryParams["fromScreen"] as String
            }
        }
        // A recreated activity keeps the dialog its fragment manager restored.
        val restored = supportFragmentManager.fragments.filterIsInstance<CECPasswordDialog>().firstOrNull()
        passwordDialog = restored ?: CECPasswordDialog().newInstance(autoClose,fromScreen)
        // The timestamp tag differs on each show, which is why a restored dialog is found by type
        // rather than by tag.
        if (restored == null) passwordDialog.show(supportFragmentManager, System.currentTimeMillis().toString())
        ObjectCacheUtil.addObject(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ObjectCacheUtil.removeObject(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onReceiveEvent(event: TaggedMap?) {
        // A null event is ignored.
        event ?: return
        if (event.tag == "passwordInputDismiss") {
            passwordDialog.dismiss()
            finish()
        }
    }
}
