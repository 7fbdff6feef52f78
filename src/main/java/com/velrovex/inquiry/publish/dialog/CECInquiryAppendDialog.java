/*
 * A dialog offering follow-up actions for a VIN inquiry, built from a CECInquiryByVinIsAllowBean
 * and a flag that shows or hides the quality option. newInstance stores both in the arguments.
 * onAttach reads them back, resolves the result callback from the host activity, and derives the
 * model text and VIN. The base onViewCreated then calls initView, which fills in the texts and
 * wires the buttons. Each action reports its own code together with the bean and then dismisses,
 * while the close icon only dismisses.
 */
package com.velrovex.inquiry.publish.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import app.callback.CallbackHolder;
import app.callback.Callback2;
import app.resids.ResourceIdsPrimary;
import resids.ViewIds;

import com.velrovex.inquiry.publish.bean.CECInquiryByVinIsAllowBean;

import java.util.Locale;

import listener.ViewClickListener;

public class CECInquiryAppendDialog extends CECInquiryBaseDialog {


    /**
     * The bean travels as a Serializable argument, so the dialog can be recreated from its
     * arguments alone.
     */
    public static CECInquiryAppendDialog newInstance(CECInquiryByVinIsAllowBean bean, boolean showQuality) {
        CECInquiryAppendDialog instance = new CECInquiryAppendDialog();
        Bundle args = new Bundle();
        args.putSerializable("data", bean);
        args.putBoolean("showQuality", showQuality);
        instance.setArguments(args);
        return instance;
    }

    private CECInquiryByVinIsAllowBean bean;
    private Callback2 callback;
    /**
     * Holds the derived model text. initView declares a local with the same name, so it reads this
     * field through this.
     */
    private String carModelText;
    private String vin;
    /**
     * Stays false unless onAttach finds arguments.
     */
    private boolean showQuality = false;

    @Override
    public int getLayoutId() {
        return ResourceIdsPrimary.appendDialogLayout;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        TextView carModelText = (AppCompatTextView) rootView.findViewById(ViewIds.carModelTextId);
        // When onAttach found no bean, this field is null and the label reads "null".
        carModelText.setText(String.format(Locale.getDefault(), "车型：%s", this.carModelText));
        TextView vinText = (AppCompatTextView) rootView.findViewById(ViewIds.vinTextId);
        vinText.setText(String.format(Locale.getDefault(), "VIN码：%s", vin));
        TextView option1Button = (AppCompatTextView) rootView.findViewById(ViewIds.option1Id);
        TextView qualityButton = (AppCompatTextView) rootView.findViewById(ViewIds.qualityButtonId);

        // GONE rather than INVISIBLE, so the remaining buttons close the gap.
        qualityButton.setVisibility(showQuality ? View.VISIBLE : View.GONE);

        TextView option3Button = (AppCompatTextView) rootView.findViewById(ViewIds.option3Id);
        TextView pointLink = (AppCompatTextView) rootView.findViewById(ViewIds.underlinedLinkId);
        // setFlags replaces all paint flags with underline alone, so anti-aliasing has to be
        // turned on again afterwards.
        pointLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        pointLink.getPaint().setAntiAlias(true);
        ImageView closeButton = (AppCompatImageView) rootView.findViewById(ViewIds.closeIconId);

        option1Button.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The codes 4097 to 4100 tell the four actions apart, and the position argument is
                // always 0. Without a callback the button only dismisses.
                if (callback != null) {
                    callback.onResult(4097, bean, 0);
                }
                dismiss();
            }
        });

        qualityButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (callback != null) {
                    callback.onResult(4098, bean, 0);
                }
                dismiss();
            }
        });

        option3Button.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (callback != null) {
                    callback.onResult(4099, bean, 0);
                }
                dismiss();
            }
        });

        pointLink.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (callback != null) {
                    callback.onResult(4100, bean, 0);
                }
                dismiss();
            }
        });

        closeButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Without arguments the method returns before resolving the callback, which leaves every
        // button with dismiss only.
        if (getArguments() == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // An activity that implements Callback2 directly takes precedence over one that only
            // provides a CallbackHolder.
            if (activity instanceof Callback2) {
                callback = (Callback2) getActivity();
            } else if (activity instanceof CallbackHolder) {
                callback = ((CallbackHolder) getActivity()).getCallback();
            }
        }
        bean = (CECInquiryByVinIsAllowBean) getArguments().getSerializable("data");
        showQuality = getArguments().getBoolean("showQuality");

        if (bean != null){
            // The model text is the first non-empty value among the sale model name, the car model
            // name and the brand name. For example, an empty sale name with model "X" gives "X".
            // If both are empty the brand name is used.
            if (TextUtils.isEmpty(bean.getSaleModelName())) {
                carModelText = TextUtils.isEmpty(bean.getCarModelName()) ? bean.getCarBrandName() : bean.getCarModelName();
            } else {
                carModelText = bean.getSaleModelName();
            }
            vin = bean.getVin();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loosens the base class's default after super has already run initView, so an outside tap
        // or back press closes this dialog.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
        }
    }
}
