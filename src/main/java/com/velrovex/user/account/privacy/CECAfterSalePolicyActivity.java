/*
 * Shows the after-sale policy dialog over an activity whose action bar is hidden; the dialog
 * cannot be dismissed by cancelling. onCreate reads isFromLogin and params from the query map and
 * passes them in the dialog's arguments. When the user agrees, a preference is saved through the
 * view model; a successful result closes the dialog, follows any redirectPageUrl and finishes the
 * activity. Exit finishes the tracked activities and kills the process. A dismissPolicyAlert
 * tagged map also finishes the activity, which is added to ObjectCacheUtil in onCreate and removed
 * in onDestroy.
 */
package com.velrovex.user.account.privacy;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.user.account.privacy.bean.CECUserPreferenceBean;

import java.util.Map;

import app.activity.ActivityStack;
import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;
import app.route.RouteNavigator;
import res.AnimRes;
import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import viewmodel.PreferenceViewModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/user/privateAfterSalePolicyModal")
public class CECAfterSalePolicyActivity extends CECBaseActivity {

    @Override
    public void finish() {
        super.finish();
        // Plays only the close exit animation, with none for the screen that comes back into view.
        overridePendingTransition(0, AnimRes.activityCloseExit);
    }

    /**
     * Called by the dialog after a successful save. The URL is removed from the query map before
     * routing, so a second call does nothing; a logged-out user is sent to login instead of the
     * target.
     */
    public void openRedirectPage() {
        Map<String, Object> params = getQueryParams();
        if (params != null) {
            String redirectPageUrl = (String) params.get("redirectPageUrl");
            if (!TextUtils.isEmpty(redirectPageUrl)) {
                removeQueryParam("redirectPageUrl");
                if(isUserLoggedIn()) {
                    RouteNavigator.handleRouteUri(Uri.parse(redirectPageUrl), false);
                } else {
                    RouteNavigator.openLoginAgain();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Defaults hold when the map is absent or a value has another type: isFromLogin given as
        // the string "true" leaves fromLogin false.
        boolean fromLogin = false;
        String params = "";
        Map<String, Object> paramMap = getQueryParams();
        if (paramMap != null) {
            Object object = paramMap.get("isFromLogin");
            if (object instanceof Boolean) {
                fromLogin = (boolean) object;
            }
            object = paramMap.get("params");
            if (object instanceof String) {
                params = (String) object;
            }
        }
        // After recreation the fragment manager restores the dialog under this tag, so a new
        // dialog is created only the first time.
        if (getSupportFragmentManager().findFragmentByTag("afterSalePolicy") == null) {
            DialogFragment dialogFragment = CECPrivacyPolicyDialog.newInstance(fromLogin, params);
            dialogFragment.setCancelable(false);
            dialogFragment.show(getSupportFragmentManager(), "afterSalePolicy");
        }
        ObjectCacheUtil.addObject(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObjectCacheUtil.removeObject(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaggedMap taggedMap) {
        if (taggedMap == null) {
            return;
        }
        // The isFinishing check keeps an activity that is already closing from being finished a
        // second time.
        if ("dismissPolicyAlert".equals(taggedMap.getTag())) {
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls read its extras rather than those of the
        // launch intent.
        setIntent(intent);
        protocolUri = getIntent().getStringExtra("protocolUri");
    }

    public static class CECPrivacyPolicyDialog extends DialogFragment {

        public boolean fromLogin = false;
        public String params = "";
        /**
         * Created on the first agree tap, so the result observer is attached only once.
         */
        public PreferenceViewModel viewModel;

        public CECPrivacyPolicyDialog() {
        }

        /**
         * Shared by both buttons through clickListener; taps from any other view are ignored.
         */
        private void onButtonClick(View v) {
            if (v.getId() == IdRes.agreeButton) {
                onAgree();
            } else if (v.getId() == IdRes.exitButton) {
                exitApp();
            }
        }

        /**
         * Values travel in the arguments bundle so they survive fragment recreation; onViewCreated
         * copies them back into the fields.
         */
        public static CECPrivacyPolicyDialog newInstance(boolean fromLogin, String params) {
            CECPrivacyPolicyDialog dialog = new CECPrivacyPolicyDialog();
            Bundle args = new Bundle();
            args.putBoolean("isFromLogin", fromLogin);
            args.putString("params", params);
            dialog.setArguments(args);
            return dialog;
        }

        /**
         * A repeat tap reuses the model and only sends the save again. On a successful result the
         * dialog is dismissed, the host routes any redirect and then finishes; a null or failed
         * result shows a toast asking the user to agree again. The cast needs the host to be
         * CECAfterSalePolicyActivity.
         */
        public final void onAgree() {
            if (viewModel == null) {
                viewModel = ViewModelProviders.of(this).get(PreferenceViewModel.class);
                viewModel.getUserPreference().observe(this, new Observer<CECUserPreferenceBean>() {
                    @Override
                    public void onChanged(CECUserPreferenceBean bean) {
                        if (bean != null && bean.isSuccess()) {
                            dismiss();
                            ((CECAfterSalePolicyActivity) getActivity()).openRedirectPage();
                            getActivity().finish();
                        } else {
                            ToastUtils.showShortToast("请重新同意");
                        }
                    }
                });
            }
            viewModel.savePreference("NEW_PRIVACY_AGREEMENT", "1");
        }

        public void setupPolicyText(View view) {
            TextView textView = view.findViewById(IdRes.afterSalePolicyContent);
            View agreeBtn = view.findViewById(IdRes.agreeButton);
            agreeBtn.setOnClickListener(clickListener);
            View exitBtn = view.findViewById(IdRes.exitButton);
            exitBtn.setOnClickListener(clickListener);
            String agreementString = "       为了给广大客户提供优质的商品与服务，保障客户与商家的合法权益，维护平台正常经营秩序，特制定《示例商城售后服务总则》。";
            SpannableString agreementSSB = new SpannableString(agreementString);
            // Draws the span in the link color with no underline and skips styling while detached,
            // when getContext is null; a tap opens the AfterSaleServiceDeal route. The span covers
            // characters 54 to 63, since the end index 64 is exclusive, so rewording the sentence
            // means moving these offsets.
            agreementSSB.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    if (getContext() == null) {
                        return;
                    }
                    ds.setColor(ContextCompat.getColor(getContext(), ColorRes.linkColor));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    RouteNavigator.performRnRoute("AfterSaleServiceDeal", null, false);
                }
            }, 54, 64, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the span is only styled and taps never reach its onClick.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(agreementSSB);
        }

        public View.OnClickListener clickListener = v -> onButtonClick(v);

        // Closes the open activities and kills the process.
        public final void exitApp() {
            try {
                // Every activity counted by ActivityStack.size is finished before the process is
                // killed, and any exception from these calls is swallowed.
                ActivityStack.finishRecent(ActivityStack.size(), false);
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
            } catch (Exception e) {
            }

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Back presses and outside touches cannot close the dialog. The transparent window
            // background leaves the layout to draw its own.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return inflater.inflate(LayoutRes.afterSalePolicyDialog, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // If the arguments are absent, the fields keep false and the empty string.
            if (getArguments() != null) {
                fromLogin = getArguments().getBoolean("isFromLogin");
                params = getArguments().getString("params");
            }

            setupPolicyText(view);
        }
    }

    public static final int DEFAULT_FLAG = 0;
}
