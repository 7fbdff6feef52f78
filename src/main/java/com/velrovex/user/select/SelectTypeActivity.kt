/*
 * Lets the user choose between garage personnel and the regular login, storing the choice as app
 * type 2 or 1, opening the matching login and then closing. These stored values are what
 * LoginInterceptor checks, so a choice made here lets the matching login route through on later
 * navigation.
 */
package com.velrovex.user.select

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.apptype.AppTypeStore
import click.setClickAction
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.base.ui.CECBaseActivity
import app.route.RouteNavigator
import com.zalrivik.price.R

/**
 * 选择用户类型的界面
 */
@Route(path = "/user/select/SelectTypeActivity")
class SelectTypeActivity : CECBaseActivity() {

    private val viewCache = mutableMapOf<Int, View?>()
    private var garageTypeView: AppCompatTextView? = null
    private var loginTypeView: AppCompatTextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cec_select_type)
        supportActionBar?.hide()
        initViews()
    }

    private fun initViews() {
        garageTypeView = findViewById(R.id.garage_personnel_type)
        loginTypeView = findViewById(R.id.login_personnel_type)
        garageTypeView?.also { view ->
            view.setClickAction {
                // Stored before navigating so the interceptor sees type 2 and lets garage login
                // continue.
                AppTypeStore.setAppType(2)
                RouteNavigator.openGarageLogin()
                finish()
            }
        }
        loginTypeView?.also { view ->
            view.setClickAction {
                // Stored before navigating so the interceptor sees type 1 and lets the regular
                // login continue.
                AppTypeStore.setAppType(1)
                RouteNavigator.openLoginAgain()
                finish()
            }
        }
    }
}
