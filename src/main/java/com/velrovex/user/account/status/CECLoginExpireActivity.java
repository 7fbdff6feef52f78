package com.velrovex.user.account.status;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.route.face.ICTProvider;

import app.activity.ActivityStack;
import app.apptype.UserSession;
import app.bootstrap.ModuleRegistry;
import app.route.RouteNavigator;

import res.IdRes;
import res.LayoutRes;

@Route(path = "/user/account/expire")
public class CECLoginExpireActivity extends CECBaseActivity {

    public ICTProvider provider;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, android.R.anim.fade_out);
        RouteNavigator.resetLoginExpireShowing();
    }

    @Override
    public void onBackPressed() {
    }

    public void loginAgain(View view) {
        RouteNavigator.openLoginAgain();
        UserSession.logoutRemote();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (provider == null) {
            provider = (ICTProvider) ModuleRegistry.getInstance().getModule("/user/provider/account").navigate();
        }
        Class loginActivity = (Class) provider.call("getLoginActivityClass");
        Activity activity = ActivityStack.getTopActivity();
        if (loginActivity.isInstance(activity)) {
            finish();
            return;
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setFinishOnTouchOutside(false);
        setContentView(LayoutRes.loginExpire);

        TextView textView = findViewById(IdRes.messageText);
        String msg = getIntent().getStringExtra("message");
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        textView.setText(msg);
    }
}
