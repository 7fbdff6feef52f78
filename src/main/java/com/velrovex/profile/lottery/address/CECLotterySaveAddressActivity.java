/*
 * Collects a contact name, phone and address from three edit fields and submits them through
 * AddressViewModel.saveAddress, closing the page after a successful save. The result observer is
 * registered in onCreate before the submit handler is wired, so every submit's result reaches
 * showSaveResult. A page view is also recorded under the route path.
 */
package com.velrovex.profile.lottery.address;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.profile.lottery.address.bean.CECLotterySaveAddressBean;

import listener.ViewClickListener;
import app.lottery.address.AddressViewModel;
import profileres.IdRes;
import profileres.LayoutRes;
import profileres.StringRes;
import json.RequestParams;

@Route(path = "/user/profile/saveLotteryAddress")
public class CECLotterySaveAddressActivity extends CECBaseActivity {

    public AppCompatEditText nameEdit;
    public AppCompatEditText phoneEdit;
    public AppCompatEditText addressEdit;
    public AppCompatButton submitButton;

    public AddressViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The page view is recorded before the layout is set.
        trackPage("user/profile/saveLotteryAddress");

        setContentView(LayoutRes.lotterySaveAddress);

        setTitleText(getString(StringRes.addressTitle));

        bindViews();        // 绑定控件
        observeViewModel(); // 监听保存结果
        setupSubmit();      // 提交地址
    }

    public final void bindViews() {
        nameEdit = findViewById(IdRes.contactName);
        phoneEdit = findViewById(IdRes.contactPhone);
        addressEdit = findViewById(IdRes.contactAddress);
        submitButton = findViewById(IdRes.submitButton);
    }

    public final void observeViewModel() {
        // An existing model is reused; otherwise one scoped to this activity is created.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(AddressViewModel.class);
        }

        // 监听 LiveData
        viewModel.getSaveAddressLiveData().observe(this, data -> showSaveResult(data));

    }




    private void showSaveResult(CECLotterySaveAddressBean data) {
        hideLoading();
        // A null or unsuccessful result ends loading and keeps the page open with the inputs
        // intact, with no message shown.
        if (data == null) return;

        if (data.isSuccess()) {
            // 成功提示
            ToastUtils.showShortToast(getString(StringRes.saveSuccess));
            // 页面关闭
            finish();
        }

    }



    public final void setupSubmit() {
        submitButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {

                // Fields are checked in order and the first empty one stops with its own toast,
                // sending nothing; with a name filled and the phone empty, the phone tip shows and
                // the address is never checked.
                RequestParams params = new RequestParams();

                // 获取文本
                if (nameEdit.getText() != null && !StringUtils3.isEmpty(nameEdit.getText().toString())) {
                    params.put("contactName", nameEdit.getText().toString());
                } else {
                    // 提示姓名不能为空

                    ToastUtils.showShortToast(getString(StringRes.nameEmptyTip));
                    return;
                }

                if (phoneEdit.getText() != null && !StringUtils3.isEmpty(phoneEdit.getText().toString())) {
                    params.put("contactPhone", phoneEdit.getText().toString());
                } else {
                    // 提示电话不能为空
                    ToastUtils.showShortToast(getString(StringRes.phoneEmptyTip));

                    return;
                }

                if (addressEdit.getText() != null && !StringUtils3.isEmpty(addressEdit.getText().toString())) {
                    params.put("contactAddress", addressEdit.getText().toString());
                } else {
                    // 提示地址不能为空
                    ToastUtils.showShortToast(getString(StringRes.addressEmptyTip));

                    return;
                }

                // Loading starts only after all three fields pass; showSaveResult hides it when
                // the result arrives.
                showLoadingDefault();
                viewModel.saveAddress(params);

            }
        });
    }
}
