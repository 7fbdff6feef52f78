/*
 * Shows a privacy dialog that cannot be dismissed by cancelling, in one of two forms chosen by the
 * type query value: 0 gives first-time consent and any other value gives the policy-update notice.
 * onCreate reads type, isFromLogin and params and passes them to the dialog in its arguments.
 * Agreeing to type 0 closes the dialog right away, starts the SDKs, follows any redirect, stores
 * the consent flag, queues a privacyPolicyAgree tagged map and finishes. Other types save a
 * preference through the view model and act only on its result. Exit kills the process, and a
 * dismissPolicyAlert event finishes the activity.
 */
package com.velrovex.user.account.privacy;

import android.content.Intent;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.PrivacyConsentHelper;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.user.account.privacy.bean.CECUserPreferenceBean;

import java.util.Map;

import app.activity.ActivityStack;
import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;
import app.route.RouteNavigator;
import app.storage.PrefsHelper;
import res.AnimRes;
import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import viewmodel.PreferenceViewModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/user/privatePolicyModal")
public class CECPrivacyPolicyActivity extends CECBaseActivity {

    /**
     * Set in onCreate; stays 0 when the map is absent or the value is not a Number.
     */
    public int policyType = 0;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, AnimRes.activityCloseExit);
    }

    /**
     * Called by the dialog once consent is recorded. Removing the URL first makes a second call a
     * no-op; a logged-out user goes to login instead.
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
        boolean fromLogin = false;
        String params = "";
        Map<String, Object> paramMap = getQueryParams();
        if (paramMap != null) {
            // Any Number is accepted and truncated by intValue, so 1.0, 1.9 or a Long 1 all select
            // type 1.
            Object object = paramMap.get("type");
            if (object instanceof Number) {
                policyType = ((Number) object).intValue();
            }
            object = paramMap.get("isFromLogin");
            if (object instanceof Boolean) {
                fromLogin = (boolean) object;
            }
            object = paramMap.get("params");
            if (object instanceof String) {
                params = (String) object;
            }
        }
        // A dialog restored under this tag after recreation is reused, so only one is ever shown.
        if (getSupportFragmentManager().findFragmentByTag("policy") == null) {
            DialogFragment dialogFragment = CECPrivacyPolicyDialog.newInstance(policyType, fromLogin, params);
            dialogFragment.setCancelable(false);
            dialogFragment.show(getSupportFragmentManager(), "policy");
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
        if ("dismissPolicyAlert".equals(taggedMap.getTag())) {
            // Finishing is skipped when the activity is already closing.
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls then read the extras of this intent, not the launch one.
        setIntent(intent);
        protocolUri = getIntent().getStringExtra("protocolUri");
    }

    public static class CECPrivacyPolicyDialog extends DialogFragment {

        /**
         * Copied from the arguments in onViewCreated, so it reads 0 until then; onAgree and
         * setupPolicyText both branch on it.
         */
        public int policyType = 0;
        public boolean fromLogin = false;
        public String params = "";
        public PreferenceViewModel viewModel;

        public CECPrivacyPolicyDialog() {
        }

        private void onButtonClick(View v) {
            if (v.getId() == IdRes.agreeButton) {
                onAgree();
            } else if (v.getId() == IdRes.exitButton) {
                exitApp();
            }
        }

        /**
         * The bundle keeps these values across fragment recreation; the keys must match those read
         * in onViewCreated.
         */
        public static CECPrivacyPolicyDialog newInstance(int type, boolean fromLogin, String params) {
            CECPrivacyPolicyDialog dialog = new CECPrivacyPolicyDialog();
            Bundle args = new Bundle();
            args.putInt("type", type);
            args.putBoolean("isFromLogin", fromLogin);
            args.putString("params", params);
            dialog.setArguments(args);
            return dialog;
        }

        /**
         * Type 0 acts at once without a server call. Any other type waits for the view model's
         * result: success dismisses, redirects and finishes, while a null or failed result shows a
         * toast asking the user to agree again. Both paths cast the host to
         * CECPrivacyPolicyActivity.
         */
        public final void onAgree() {
            if (policyType == 0) {
                dismiss();
                // The SDKs start before the redirect is opened and before the consent flag is
                // written; the host is finished only after every step below.
                PrivacyConsentHelper.INSTANCE.initSdkAfterPrivacy(requireActivity().getApplication(), true);
                CECPrivacyPolicyActivity activity = (CECPrivacyPolicyActivity) getActivity();
                activity.openRedirectPage();
                // Saves the consent as true under key ec_agree_policy, in the group named by the
                // first argument.
                PrefsHelper.INSTANCE.putBoolean("ec_core_data", "ec_agree_policy", true);
                ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("privacyPolicyAgree", null));
                getActivity().finish();
            } else {
                // Built on the first tap only, so repeat taps never add a second observer.
                if (viewModel == null) {
                    viewModel = ViewModelProviders.of(this).get(PreferenceViewModel.class);
                    viewModel.getUserPreference().observe(this, new Observer<CECUserPreferenceBean>() {
                        @Override
                        public void onChanged(CECUserPreferenceBean bean) {
                            if (bean != null && bean.isSuccess()) {
                                dismiss();
                                ((CECPrivacyPolicyActivity) getActivity()).openRedirectPage();
                                getActivity().finish();
                            } else {
                                ToastUtils.showShortToast("请重新同意");
                            }
                        }
                    });
                }
                // Sent on every tap; the observer registered above handles each result.
                viewModel.savePreference("NEW_PRIVACY_AGREEMENT", "1");
            }
        }

        public void setupPolicyText(View view, Bundle savedInstanceState) {
            TextView textView = view.findViewById(IdRes.policyContent);
            TextView textView1 = view.findViewById(IdRes.policyExtraText);
            TextView headTextView = view.findViewById(IdRes.policyTitle);
            Button agreeBtn = view.findViewById(IdRes.agreeButton);
            agreeBtn.setOnClickListener(clickListener);
            TextView exitBtn = view.findViewById(IdRes.exitButton);
            exitBtn.setOnClickListener(clickListener);
            // The type 0 form restyles the layout: it sizes text, hides the extra text, widens the
            // agree button and strips the exit text's drawables.
            if (policyType == 0) {
                String agreementString = getString(StringRes.privacyPolicyBrief);
                SpannableString agreementSSB = new SpannableString(agreementString);
                // The link span covers characters 33 to 38 of privacyPolicyBrief, since the end
                // index 39 is exclusive, and opens the PrivacyPolicy route; if the string resource
                // changes length before this point, the offsets must change with it.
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
                        RouteNavigator.performRnRoute("PrivacyPolicy", null, false);
                    }
                }, 33, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(agreementSSB);
                // setTextSize with a bare number uses sp units.
                textView.setTextSize(14);
                textView.setTextColor(getResources().getColor(ColorRes.policyTextColor));

                headTextView.setTextSize(16);
                textView1.setVisibility(View.GONE);

                agreeBtn.setText(StringRes.privacyAgreeText);
                agreeBtn.setTextSize(16);
                // The cast needs the button's parent to be a LinearLayout. The button fills the
                // parent width, with a 30 dp top margin and 10 dp side margins converted by
                // DensityUtil.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) agreeBtn.getLayoutParams();
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                params.topMargin = (int) DensityUtil.dpToPx(getActivity(), 30);
                params.leftMargin = (int) DensityUtil.dpToPx(getActivity(), 10);
                params.rightMargin = (int) DensityUtil.dpToPx(getActivity(), 10);
                // Removing the state list animator drops the elevation change that default buttons
                // show on press.
                agreeBtn.setStateListAnimator(null);
                agreeBtn.setLayoutParams(params);
                exitBtn.setText(StringRes.privacyExitText);
                exitBtn.setTextSize(14);
                exitBtn.setTextColor(getResources().getColor(ColorRes.policyTextColor));
                // Clears any compound drawables the layout gives the exit text in the type 0 form.
                exitBtn.setCompoundDrawables(null, null, null, null);
            } else {
                // The update form keeps the layout's own sizes and adds two links near the end of
                // policyUpdateContent.
                headTextView.setText(StringRes.policyUpdateTitle);
                String agreementString = getString(StringRes.policyUpdateContent);
                SpannableString agreementSSB = new SpannableString(agreementString);
                ClickableSpan clickableSpan1 = new ClickableSpan() {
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
                        RouteNavigator.performRnRoute("PrivacyPolicy", null, false);
                    }
                };
                ClickableSpan clickableSpan2 = new ClickableSpan() {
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
                        RouteNavigator.performRnRoute("UserLicenseAgreement", null, false);
                    }
                };
                // Link positions are counted from the end of the text.
                agreementSSB.setSpan(clickableSpan1, agreementString.length() - 11, agreementString.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Offsets count back from the end, so leading text can change freely. Example: for
                // a 100-character string, the PrivacyPolicy span covers 89 to 96 and this
                // UserLicenseAgreement span covers 76 to 87, leaving one unlinked character
                // between them.
                agreementSSB.setSpan(clickableSpan2, agreementString.length() - 24, agreementString.length() - 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(agreementSSB);
                // The extra text shows only in the update form, because type 0 hides it.
                textView1.setVisibility(View.VISIBLE);
            }
        }

        public View.OnClickListener clickListener = v -> onButtonClick(v);

        // Closes the open activities and kills the process.
        public final void exitApp() {
            try {
                ActivityStack.finishRecent(ActivityStack.size(), false);
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
            } catch (Exception e) {
            }

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Back and outside touches are disabled; the window uses the dialogBackground drawable
            // rather than a transparent color.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
            getDialog().getWindow().setBackgroundDrawableResource(DrawableRes.dialogBackground);
            return inflater.inflate(LayoutRes.privacyPolicyDialog, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (getArguments() != null) {
                // Without arguments, the type stays 0 and the first-time consent form is shown.
                policyType = getArguments().getInt("type");
                fromLogin = getArguments().getBoolean("isFromLogin");
                params = getArguments().getString("params");
            }

            setupPolicyText(view, savedInstanceState);
        }
    }

    public static final int DEFAULT_FLAG = 0;

}
