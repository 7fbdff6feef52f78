/*
 * Fills a car-owner inquiry preview header from an InquiryForm: company name, VIN, plate, mileage,
 * car model and inquiry expiry, with three optional rows hidden by the form's DisplaySetting. The
 * constructor inflates the child layout into this view, onFinishInflate then looks up the child
 * views, and bindData writes into them, so bindData needs those lookups to have run first.
 */
package com.velrovex.inquiry.share.preview.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrovex.base.util.StringUtils3;
import com.velrovex.base.util.TimeUtils;

import inquiry4.CarInfo2;
import inquiry4.DisplaySetting;
import inquiry4.InquiryForm;

import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;

public class CECCarOwnerPreviewMetaView extends LinearLayout {

    public TextView nameView;   // 车架号
    public TextView titleView;  // 公司名称
    public TextView addressView; // 车牌号
    public TextView priceView;   // 询价有效期
    public TextView noteView;   // 车型
    public TextView distanceView;  // 里程
    /**
     * Row holding the VIN; its visibility follows DisplaySetting.isShowVin.
     */
    public ViewGroup topGroup;
    /**
     * Row holding the car model; its visibility follows isShowCarModelName.
     */
    public ViewGroup bottomGroup;
    /**
     * Row holding the mileage; its visibility follows isShowMileage.
     */
    public ViewGroup middleGroup;

    public CECCarOwnerPreviewMetaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    /**
     * The inquiry must be non-null, since its company name is written without a check. Each car
     * field falls back to an em dash when empty, and a missing CarInfo puts the dash in all four
     * car fields.
     */
    public void bindData(InquiryForm inquiry) {
        titleView.setText(inquiry.getCompanyName());
        CarInfo2 carInfo = inquiry.getCarInfo();
        if (carInfo == null) {
            nameView.setText("—");
            addressView.setText("—");
            distanceView.setText("—");
            noteView.setText("—");
        } else {
            nameView.setText(TextUtils.isEmpty(carInfo.getVin()) ? "—" : carInfo.getVin());
            // Mileage gets a " KM" suffix, so "1200" shows as "1200 KM".
            distanceView.setText(StringUtils3.isEmpty(carInfo.getMileage()) ? "—" : (carInfo.getMileage() + " KM"));
            // The plate shows as the province code directly followed by the plate text; an empty
            // plate shows the dash even when a province code is set.
            addressView.setText(TextUtils.isEmpty(carInfo.getLicense()) ? "—" : (carInfo.getProvinceCode() + carInfo.getLicense()));
            noteView.setText(TextUtils.isEmpty(carInfo.getCarModelName()) ? "—" : carInfo.getCarModelName());
        }

        // The expiry number is turned into a string before TimeUtils formats it as a date.
        priceView.setText(TimeUtils.formatTimestampDate(String.valueOf(inquiry.getExpiresIn())));
        DisplaySetting setting = inquiry.getSetting();
        // Without a DisplaySetting the three rows keep whatever visibility they already had.
        if (setting == null) {
            return;
        }
        topGroup.setVisibility(setting.isShowVin() ? View.VISIBLE : View.GONE);
        middleGroup.setVisibility(setting.isShowMileage() ? View.VISIBLE : View.GONE);
        bottomGroup.setVisibility(setting.isShowCarModelName() ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        nameView = findViewById(IdRes.metaVin);
        titleView = findViewById(IdRes.metaCompanyName);
        addressView = findViewById(IdRes.metaLicense);
        priceView = findViewById(IdRes.metaExpires);
        distanceView = findViewById(IdRes.metaMileage);
        topGroup = findViewById(IdRes.metaVinGroup);
        noteView = findViewById(IdRes.metaCarModel);
        middleGroup = findViewById(IdRes.metaMileageGroup);
        bottomGroup = findViewById(IdRes.metaCarModelGroup);
    }

    public final void inflateLayout(Context context) {
        inflate(context, ResourceIdsPrimary.viewCarOwnerPreviewMeta, this);
    }

}
