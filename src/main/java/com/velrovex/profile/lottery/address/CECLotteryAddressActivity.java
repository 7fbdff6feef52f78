/*
 * Shows a contact name, phone and address read through AddressViewModel, plus a hotline notice
 * whose tappable span asks for confirmation and then opens the phone dialer. onCreate binds the
 * views first, then observes and requests the address, then builds the hotline text; the later
 * steps rely on the fields bindViews sets. A loading indicator runs from the request until the
 * first LiveData value, null or not.
 */
package com.velrovex.profile.lottery.address;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.profile.lottery.address.bean.CECLotteryAddressBean;

import listener.ViewClickListener;
import app.dialog2.DialogBuilder;
import app.lottery.address.AddressViewModel;
import profileres.ColorRes;
import profileres.IdRes;
import profileres.LayoutRes;
import profileres.StringRes;

public class CECLotteryAddressActivity extends CECBaseActivity {

    public AppCompatTextView nameView;
    public AppCompatTextView phoneView;
    public AppCompatTextView addressView;
    public AppCompatButton actionButton;
    public AppCompatTextView hotlineView;
    public AddressViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.lotteryAddress);

        setTitleText(getString(StringRes.addressTitle));

        bindViews();        // 绑定控件
        observeViewModel(); // 请求数据 + 显示
        setupHotline();     // 处理客服热线点击事件
    }

    public final void bindViews() {
        nameView = findViewById(IdRes.contactName);
        phoneView = findViewById(IdRes.contactPhone);
        addressView = findViewById(IdRes.contactAddress);
        actionButton = findViewById(IdRes.addressAction);
        hotlineView = findViewById(IdRes.hotline);
    }

    public final void observeViewModel() {
        // An existing model is reused; ViewModelProviders scopes it to this activity so it
        // survives configuration changes.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(AddressViewModel.class);
        }

        // 监听 LiveData
        viewModel.getAddressLiveData().observe(this, data -> showAddress(data));

        // 请求地址
        showLoadingDefault();
        viewModel.requestAddress();
    }

    private void showAddress(CECLotteryAddressBean data) {
        hideLoading();
        // Null data still ends loading but leaves the fields as laid out.
        if (data == null) return;

        nameView.setText(data.getContactName());
        phoneView.setText(data.getContactPhone());
        addressView.setText(data.getContactAddress());
    }

    public final void setupHotline() {
        String fullText = getString(StringRes.hotlineNotice);
        SpannableString ss = new SpannableString(fullText);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                new DialogBuilder(CECLotteryAddressActivity.this).setTitle(getString(StringRes.contactService))
                        .setMessage(StringRes.dialHotlineConfirm).setNegativeButton(getString(StringRes.cancel), (dialog, which) -> {
                            dialog.dismiss();
                        }).setPositiveButton(getString(StringRes.confirm), (dialog, which) -> {
                            // ACTION_DIAL only fills the number into the dialer; the user still
                            // places the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:"+"400-555-0100"));
                            startActivity(intent);

                            dialog.dismiss();
                        }).create().show();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The span takes the hotline colour and drops the default link underline.
                ds.setColor(ContextCompat.getColor(CECLotteryAddressActivity.this, ColorRes.hotlineColor));
                ds.setUnderlineText(false);
            }
        };
        // 设置电话部分 span，避免覆盖前面的内容
        ss.setSpan(clickableSpan, 36, 48, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        hotlineView.setText(ss);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        hotlineView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());

        actionButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
            }
        });
    }
}
