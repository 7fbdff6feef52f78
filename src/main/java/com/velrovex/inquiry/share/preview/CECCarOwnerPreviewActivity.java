/*
 * Shows a read-only preview of a quotation form passed in the launching intent and shares a
 * screenshot of it as a WeChat image. The share path runs through share2WeChat and an installed
 * check into onWxCheckResult, which captures and shares the bitmap and sets isSharing, then into
 * onResume when the user comes back. onResume either reports success at once, when the form has no
 * user needs, or submits the form once through QuotationViewModel, whose result reaches
 * onSubmitResult. A successful result logs timing and part count and opens the share-success
 * screen.
 */
package com.velrovex.inquiry.share.preview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;

import app.R;

import app.model.OperationResult;
import app.torrevik.WeChatApi;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.AnalyticsUtils;
import com.velrovex.base.util.CollectionUtils;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.ImageUtils;
import com.velrovex.base.util.ScreenUtils2;
import com.velrovex.base.util.StatusBarUtils;
import com.velrovex.base.util.ThreadUtils;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.inquiry.share.CECInquiryShareSuccessActivity;
import com.velrovex.inquiry.share.renriLix.bean.UserNeedsBean;
import com.velrovex.inquiry.share.preview.widget.CECCarOwnerPreviewMetaView;
import com.velrovex.inquiry.share.preview.widget.content.CECCarOwnerPreviewContentView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import screenshot.ScreenshotUtils;

import inquiry4.InquiryForm;

import quotation.viewmodel.QuotationViewModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import listener.ViewClickListener;

/**
 * 分享预览
 */

@Route(path = "/inquiry/quotationPreview")
public class CECCarOwnerPreviewActivity extends CECBaseActivity {
    public CECCarOwnerPreviewMetaView metaView;
    public CECCarOwnerPreviewContentView contentView;
    public TextView remarkText;
    public View captureView;
    public NestedScrollView scrollView;

    /**
     * Set only by loadQuotationParams from the intent's params extra.
     */
    public InquiryForm quotation;
    public QuotationViewModel viewModel;
    public WxResponseHandler wxHandler; //微信分享回调
    /**
     * Set when an image share starts and by any SendMessageToWX response. onResume clears it and
     * submits the quotation.
     */
    public boolean isSharing = false; //是否正在分享中
    /**
     * Keeps the form from being submitted more than once per activity. A later return from
     * sharing, when the form has user needs, does nothing.
     */
    public boolean needsLoaded = false;

    /**
     * Registered globally in initViewModel and removed in onDestroy. Any SendMessageToWX response
     * sets the outer isSharing, whatever its outcome. The stored view model is only checked for
     * null, and requests are ignored.
     */
    public final class WxResponseHandler implements IWXAPIEventHandler {
        public QuotationViewModel viewModel;

        public WxResponseHandler(QuotationViewModel viewModel) {
            this.viewModel = viewModel;
        }

        @Override
        public void onReq(BaseReq baseReq) {
        }

        @Override
        public void onResp(BaseResp baseResp) {
            if (baseResp == null) {
                return;
            }
            if (!(baseResp instanceof SendMessageToWX.Resp)) {
                return;
            }
            if (viewModel == null) {
                return;
            }
            isSharing = true;
        }
    }

    /**
     * Loading is hidden in every case, but nothing navigates when the form is missing or the
     * result is null or failed.
     */
    public final void onSubmitResult(OperationResult updateResult) {
        hideLoading();
        if (null == quotation) {
            return;
        }
        if (null == updateResult || !updateResult.isSuccess()) {
            return;
        }
        Intent intent = new Intent(this, CECInquiryShareSuccessActivity.class);
        intent.putExtra("inquiryId", quotation.getInquiryId());
        try {
            JSONObject jsonObject = new JSONObject();
            // Whole seconds since the form's start time, truncated: a start 95,500 ms ago logs 95.
            long duration = (System.currentTimeMillis() - quotation.getStartTime()) / 1000L;
            jsonObject.put("time", duration);
            AnalyticsUtils.onJsonEvent("app_chezhu_baojiashichang", jsonObject);
            // A JSONException skips this event along with the timing event, but the success screen
            // still opens.
            AnalyticsUtils.onValueEvent("app_chezhu_peijianshuliang", quotation.getPrices().getTotalCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }

    public final void initViewModel() {
        // The null check keeps the observer and the global WeChat handler from being added twice.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(QuotationViewModel.class);
            viewModel.getResult().observe(this, this::onSubmitResult);
            //微信分享消息回调
            wxHandler = new WxResponseHandler(viewModel);
            WeChatApi.getInstance().addGlobalHandler(wxHandler);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (StatusBarUtils.isSupported()) {
            StatusBarUtils.setTranslucentStatus(getWindow());
            StatusBarUtils.setStatusBarDarkText(this, false);
        }
        //隐藏toolbar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        startActivityByPath("/inquiry/quotationPreview");
        AnalyticsUtils.onEvent("app_chezhu_yulan");
        setContentView(R.layout.cec_activity_singledpreview);
        // initViews must run before loadQuotationParams, which binds data into the views it finds.
        // initViewModel still runs if loadQuotationParams has backed out.
        initViews();
        loadQuotationParams();
        initViewModel();
    }

    @Override
    public void onDestroy() {
        // wxHandler is set only in initViewModel, so this pairs with that addGlobalHandler call.
        if (wxHandler != null) {
            WeChatApi.getInstance().removeGlobalHandler(wxHandler);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs once per share: the flag is cleared before handling, so a later resume without a
        // new share does nothing.
        if (isSharing) {
            isSharing = false;
            // With no user needs, a success result is built locally and passed straight to
            // onSubmitResult, and the view model submit is skipped.
            if (CollectionUtils.isEmpty(quotation.getUserNeeds())) {
                OperationResult updateResult = new OperationResult();
                updateResult.setSuccess(true);
                onSubmitResult(updateResult);
            } else {
                if (!needsLoaded) {
                    needsLoaded = true;
                    showLoadingDefault();
                    List<UserNeedsBean> userNeeds = quotation.getUserNeeds();
                    if (CollectionUtils.isNotEmpty(userNeeds)) {
                        for (UserNeedsBean userNeedsBean : userNeeds) {
                            // Any positive hour fee on a need is reset to "0" on the form object
                            // itself before it is submitted. Null entries are skipped.
                            if (userNeedsBean != null && userNeedsBean.getTotalHourFeeFroInt() > 0) {
                                userNeedsBean.setTotalHourFee("0");
                            }
                        }
                    }
                    viewModel.loadQuotation(quotation);
                }
            }
        }
    }

    public final void initViews() {
        // 44 dp converted to pixels sets the toolbar height. The top margin of the status bar's
        // height keeps the toolbar below the status bar that onCreate makes translucent.
        int toolbarHeight = (int) DensityUtil.dp2px(this, 44.0F);
        captureView = findViewById(R.id.preview_view);
        remarkText = findViewById(R.id.tv_sd_remark);
        metaView = findViewById(R.id.preview_meta);
        contentView = findViewById(R.id.preview_content);
        scrollView = findViewById(R.id.pull_scroll);
        Toolbar toolbar = findViewById(R.id.toolbar);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, toolbarHeight);
        layoutParams.topMargin = ScreenUtils2.getStatusBarHeight(this);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        toolbar.setLayoutParams(layoutParams);
        findViewById(R.id.tv_wechat_share).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                share2WeChat(v);
            }
        });
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    public void save2Album(View view) {
        showLoadingDefault();
        ThreadUtils.runOnMainThread(this::captureAndSave);
    }

    private void captureAndSave() {
        // The image is named by the current time in milliseconds, and loading is hidden once the
        // save call returns.
        Bitmap b = ScreenshotUtils.capture(this, captureView, scrollView);
        ImageUtils.requestPermissionAndSave(b, String.valueOf(System.currentTimeMillis()),
                85, true);
        hideLoading();
    }

    public void share2WeChat(View view) {
        showLoadingDefault();
        AnalyticsUtils.onEvent("app_chezhu_fenxiang");
        //先检查是否安装微信,然后再截屏
        ThreadUtils.runOnMainThread(this::registerWxCallback);
    }

    private void registerWxCallback() {
        WeChatApi.getInstance().checkAppInstalled(this::onWxCheckResult);
    }

    @SuppressLint("SetTextI18n")
    public final void loadQuotationParams() {
        // Without a params extra, or with a null one, the screen backs out before binding
        // anything.
        if (getIntent() == null || !getIntent().hasExtra("params")) {
            onBackPressed();
            return;
        }
        quotation = (InquiryForm) getIntent().getSerializableExtra("params");
        if (quotation == null) {
            onBackPressed();
            return;
        }
        metaView.bindData(quotation);
        contentView.bindData(quotation);
        // The prefix is always added, so visibility depends on the raw remark: an empty or null
        // remark hides the line.
        remarkText.setText("备注:\t" + quotation.getRemark());
        remarkText.setVisibility(TextUtils.isEmpty(quotation.getRemark()) ? View.GONE : View.VISIBLE);
    }

    public final void onWxCheckResult(Object[] params) {
        // Index 1 must hold the installed flag as a Boolean; any other shape only ends loading.
        if (params == null || !(params[1] instanceof Boolean)) {
            hideLoading();
            return;
        }
        boolean hasInstalled = (boolean) params[1];
        if (!hasInstalled) {
            hideLoading();
            ToastUtils.showShortToast("未安装微信");
            return;
        }
        // The screenshot is saved with false as the last argument, where save2Album passes true. A
        // null bitmap ends the share without setting isSharing.
        Bitmap b = ScreenshotUtils.capture(this, captureView, scrollView);
        ImageUtils.requestPermissionAndSave(b, String.valueOf(System.currentTimeMillis()),
                85, false);
        if (b == null) {
            hideLoading();
            return;
        }
        // Set before sharing, so onResume submits the form when the user comes back, whatever
        // checkShareResult reports.
        isSharing = true;
        WeChatApi.getInstance().shareImage(b, CECCarOwnerPreviewActivity::checkShareResult);
    }

    public static void checkShareResult(Object[] results) {
        // Only an array of at least two entries whose second entry is Boolean true counts as
        // success. Anything else shows a share-failed toast and leaves isSharing unchanged.
        if (results == null || results.length < 2 || !(results[1] instanceof Boolean) || !(boolean) results[1]) {
            ToastUtils.showShortToast("分享失败");
        }
    }
}
