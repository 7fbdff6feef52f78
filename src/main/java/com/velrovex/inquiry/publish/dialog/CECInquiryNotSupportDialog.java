/*
 * A dialog telling the user that the brand behind a VIN is not supported, showing the brand logo,
 * its display name and the VIN. The factory methods put the VIN and a brand bean into the
 * arguments. onAttach reads them into fields, and initView, which the base onViewCreated calls,
 * binds them to the views. All three buttons share one click handler that dispatches by view id.
 * Only the supported-brand link does more than dismiss, opening the supported-brand page first.
 */
package com.velrovex.inquiry.publish.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.bootstrap.ModuleRegistry;
import app.resids.ResourceIdsPrimary;
import resids.ViewIds;

import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;

public class CECInquiryNotSupportDialog extends CECInquiryBaseDialog implements View.OnClickListener {


    /**
     * Builds a bean carrying only the logo and the sale model name, then delegates to the other
     * factory.
     */
    public static CECInquiryNotSupportDialog newInstance(String vin, String brandLogo, String saleModelName) {
        CECInquiryVINCarBrandBean carBrand = new CECInquiryVINCarBrandBean();
        carBrand.setBrandLogo(brandLogo);
        carBrand.setSaleModelName(saleModelName);
        return newInstance(vin, carBrand);
    }

    public static CECInquiryNotSupportDialog newInstance(String vin, CECInquiryVINCarBrandBean carBrand) {
        CECInquiryNotSupportDialog instance = new CECInquiryNotSupportDialog();
        Bundle args = new Bundle();
        args.putString("vin", vin);
        args.putSerializable("cecInquiryVINCarBrand", carBrand);
        instance.setArguments(args);
        return instance;
    }

    private String vin;
    private CECInquiryVINCarBrandBean bean;

    private CECImageUrlView brandLogo;
    private TextView brandName;
    private TextView vinText;



    @Override
    public int getLayoutId() {
        return ResourceIdsPrimary.notSupportDialogLayout;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {

        View closeButton = rootView.findViewById(ViewIds.closeButtonId);
        View supportedBrandLink = rootView.findViewById(ViewIds.supportedBrandLinkId);
        View confirmButton = rootView.findViewById(ViewIds.confirmButtonId);

        brandLogo = rootView.findViewById(ViewIds.brandLogoId);
        brandName = rootView.findViewById(ViewIds.brandNameId);
        vinText = rootView.findViewById(ViewIds.notSupportVinTextId);

        closeButton.setOnClickListener(this);
        supportedBrandLink.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // With no bean the brand views keep their layout defaults, while the VIN is still written.
        if (bean != null) {
            brandLogo.setImageUrl(bean.getBrandLogo());
            brandName.setText(bean.getDisplayName());
        }
        vinText.setText(vin);
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // Runs before initView, so the fields are ready when the views are bound.
        vin = args.getString("vin");
        bean = (CECInquiryVINCarBrandBean) args.getSerializable("cecInquiryVINCarBrand");
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.closeButtonId) {
            dismiss();
        } else if (id == ViewIds.supportedBrandLinkId) {
            // Navigates with the dialog's context while it is still attached, then dismisses.
            ModuleRegistry.getInstance().getModule("/inquiry/simple/supportedBrand")
                    .navigate(getContext());
            dismiss();
        } else if (id == ViewIds.confirmButtonId) {
            dismiss();
        }
    }
}
