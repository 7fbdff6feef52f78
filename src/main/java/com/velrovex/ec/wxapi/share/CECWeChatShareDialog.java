/*
 * Shows a bottom sheet with cancel, WeChat friend and WeChat timeline buttons for one ShareInfo,
 * and reports the share outcome to a ShareDialogListener. newInstance stores the ShareInfo in the
 * fragment arguments, and onCreate reads it back into shareData. onCreateDialog inflates the
 * layout and wires the buttons, and each share button turns shareData into a string map for
 * WeChatApi. show first asks WeChatApi whether WeChat is installed and only then shows the
 * fragment. The share callbacks read shareListener when a result arrives, so a listener set after
 * showing is still used.
 */
package com.velrovex.ec.wxapi.share;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velrovex.base.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import listener.ViewClickListener;
import app.res.StringRes;
import sharecallback.ShareDialogListener;
import app.share2.ShareInfo;
import wechat.IdRes;
import app.torrevik.ResIdHolderFour;
import app.torrevik.ResIdHolderTwo;
import app.torrevik.WeChatApi;

/**
 * 专门为微信分享设计的Dialog fragment
 */
public class CECWeChatShareDialog extends DialogFragment {

    ///////////////////////////////////////////////////////////////////////////
    // WeChat Share callback
    ///////////////////////////////////////////////////////////////////////////
    public class SessionShareCallback implements WeChatApi.ResultCallback {

        public SessionShareCallback() {
        }

        /**
         * Reports true only when args has at least two entries and the second is Boolean true;
         * null args, a shorter array, a non-Boolean or false all report false. With no listener
         * set, the result is dropped.
         */
        @Override
        public void invoke(Object... args) {
            if (shareListener == null) {
                return;
            }

            if (args != null && args.length >= 2 && args[1] instanceof Boolean && (Boolean) args[1]) {
                shareListener.onShareResult(true);
            } else {
                shareListener.onShareResult(false);
            }
        }

    }

    public class TimelineShareCallback implements WeChatApi.ResultCallback {

        public TimelineShareCallback() {
        }

        /**
         * Same result rule as SessionShareCallback, used for timeline shares: a second argument of
         * Boolean true means success, and anything else means failure.
         */
        @Override
        public void invoke(Object... args) {
            if (shareListener == null) {
                return;
            }

            if (args != null && args.length >= 2 && args[1] instanceof Boolean && (Boolean) args[1]) {
                shareListener.onShareResult(true);
            } else {
                shareListener.onShareResult(false);
            }
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    // Data & Getter/Setter
    ///////////////////////////////////////////////////////////////////////////
    public ShareInfo shareData;
    /**
     * Read only when a share result arrives, not when the dialog is built; while it is null,
     * results are ignored.
     */
    public ShareDialogListener shareListener;

    public void setShareListener(ShareDialogListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * 创建Dialog实例
     */
    public static CECWeChatShareDialog newInstance(ShareInfo dataForShare) {
        CECWeChatShareDialog fragment = new CECWeChatShareDialog();

        // forward parameters to Fragment
        Bundle args = new Bundle();
        // The ShareInfo travels in the arguments Bundle under "dataForShare", so it is restored
        // with the fragment; onCreate reads it back with the same key.
        args.putSerializable("dataForShare", dataForShare);
        fragment.setArguments(args);

        return fragment;
    }

    /////////////////////////////////////////////////////////////////////////////
    //  View Helper
    /////////////////////////////////////////////////////////////////////////////

    /**
     * 绑定所有的分享按钮
     */
    public final void bindShareButtons(final Dialog dialog, View rootView) {
        // Every button dismisses the dialog first; the two share buttons then build the map from
        // shareData at click time and pass it to WeChatApi with a new callback.
        rootView.findViewById(IdRes.cancelId).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dialog.dismiss();
            }
        });

        rootView.findViewById(IdRes.sessionId).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dialog.dismiss();

                // 微信分享给朋友
                WeChatApi.getInstance().shareToSession(toShareMap(),
                        new SessionShareCallback());
            }
        });

        rootView.findViewById(IdRes.timelineId).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dialog.dismiss();

                // 微信分享到朋友圈
                WeChatApi.getInstance().shareTimeline(toShareMap(),
                        new TimelineShareCallback());
            }
        });

    }

    /**
     * Copies six ShareInfo fields into a map under fixed keys; HashMap accepts null values, so
     * absent fields go in as null. Throws if shareData is null.
     */
    public final Map<String, String> toShareMap() {
        if (shareData == null) {
            throw new IllegalArgumentException("shareParams can not be null");
        }

        Map<String, String> map = new HashMap<>();
        map.put("type", shareData.getType());
        map.put("description", shareData.getDescription());
        map.put("webpageUrl", shareData.getWebpageUrl());
        map.put("title", shareData.getTitle());
        map.put("thumbImage", shareData.getThumbImage());
        map.put("imageUrl", shareData.getImageUrl());
        return map;
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        // Arguments are required and the fragment throws without them, so create it through
        // newInstance; a Bundle without the key leaves shareData null, and the failure then
        // surfaces in toShareMap on click.
        if (getArguments() != null) {
            shareData = (ShareInfo) getArguments().getSerializable("dataForShare");
        } else {
            throw new IllegalArgumentException("CECWeChatShareDialog: arguments can not be null");
        }

        int style = STYLE_NORMAL; // androidx.fragment.app.DialogFragment
        int theme = 0; // use the default theme
        setStyle(style, theme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Activity can not be null");
        }

        // The dialog is built by hand with StringRes.promptTextRes as its theme; the buttons are
        // bound to this dialog object, so their dismiss calls close it.
        final Dialog dialog = new Dialog(activity, StringRes.promptTextRes);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View contentView = inflater.inflate(ResIdHolderTwo.resId2, null);
        dialog.setContentView(contentView);

        // 绑定按钮逻辑
        bindShareButtons(dialog, contentView);

        // 调整dialog大小与位置
        Window window = dialog.getWindow();
        // Full-width, content-height window placed at the bottom, with ResIdHolderFour.resId as
        // its animation.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setWindowAnimations(ResIdHolderFour.resId);
            window.setGravity(Gravity.BOTTOM);
        }

        // Back press and a touch outside both close the sheet without any share callback.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    // 重设大小与位置
    @Override
    public void onStart() {
        super.onStart();

        // super.onStart shows the dialog, and the size, gravity and animation are then applied
        // again; if there is no dialog or window, nothing changes.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // 设定为填充layout
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // anchored on the bottom of whole screen
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = ResIdHolderFour.resId;
        window.setWindowAnimations(lp.windowAnimations);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public Helper methods
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void show(@NonNull final FragmentManager manager, final String tag) {
        // only show the dialog when WeChat is installed
        WeChatApi.getInstance().checkAppInstalled(args -> showAfterInstallCheck(manager, tag, args));
    }

    /**
     * Runs inside the install-check callback: args[1] true shows the fragment through
     * DialogFragment.show, false shows a toast, and null args or a non-Boolean second entry do
     * nothing.
     */
    private void showAfterInstallCheck(@NonNull FragmentManager manager, String tag, Object... args) {
        if (args != null && args[1] instanceof Boolean) {
            if ((Boolean) args[1]) {
                super.show(manager, tag);
            } else {
                ToastUtils.showShortToast("未安装微信");
            }
        }
    }

}
