/*
 * Displays the summary fields of one inquiry: id, VIN, car model text, address, quality
 * description, invoice choice, an anonymity badge, and the creator's name and contact number. The
 * constructor inflates the layout into this view, onFinishInflate looks up every field, and bind
 * fills them from an InquiryBean. Rows whose data is empty are hidden. bind uses the found views
 * without null checks, so onFinishInflate must have run first.
 */
package com.velrovex.inquiry.detail.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.inquiry.bean.InquiryBean;
import resids.IdRes;
import app.resids.ResourceIdsPrimary;

import java.util.Objects;

public class CECInquiryDetailMetaView extends LinearLayout {

    //////////////////////////////////////////////////////////////////////////
    // view properties
    //////////////////////////////////////////////////////////////////////////
    public ViewGroup titleRow;
    public TextView idView;

    public TextView titleView; // VIN
    public ViewGroup remarkRow;
    public TextView remarkView;
    public ViewGroup priceRow;
    public TextView priceView;

    public TextView invoiceView;
    public TextView invoiceBadge;
    public TextView dateView;
    public TextView quantityView;

    //////////////////////////////////////////////////////////////////////////
    // constructor
    //////////////////////////////////////////////////////////////////////////
    public CECInquiryDetailMetaView(Context context, AttributeSet attributes) {
        super(context, attributes);
        inflateLayout(context);
    }

    public final void inflateLayout(Context context) {
        // A null context fails here with a NullPointerException carrying this message.
        Objects.requireNonNull(context, "context is null within CECInquiryDetailMetaView");

        // inflate layout
        inflate(context, ResourceIdsPrimary.metaViewLayout, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        idView = findViewById(IdRes.idViewId);

        titleView = findViewById(IdRes.titleViewId);
        titleRow = findViewById(IdRes.titleRowId);

        remarkView = findViewById(IdRes.remarkViewId);
        remarkRow = findViewById(IdRes.remarkRowId);

        priceRow = findViewById(IdRes.priceRowId);
        invoiceView = findViewById(IdRes.invoiceViewId);
        invoiceBadge = findViewById(IdRes.invoiceBadgeId);

        dateView = findViewById(IdRes.dateViewId);
        priceView = findViewById(IdRes.priceViewId);
        quantityView = findViewById(IdRes.quantityViewId);
    }

    //////////////////////////////////////////////////////////////////////////
    // Data to view binding
    //////////////////////////////////////////////////////////////////////////
    public void bind(InquiryBean item) {
        // A null item leaves every field as it was.
        if (item == null) return;

        // Sets remarkRow visibility from brand, sale model and car model; the text it sets is replaced a
        // few lines below.
        bindRemark(item);

        // vin
        titleView.setText(item.getVin());

        // Shown first because the name-and-contact branch below may hide it; without this, a row
        // hidden by an earlier bind would stay hidden.
        priceRow.setVisibility(VISIBLE);
        idView.setText(item.getInquiryId());

        String carBrandname = item.getCarBrandName();
        String carSeriesName = item.getSaleModelName();
        String carModel = item.getCarModelName();


        // Picks the first non-empty value of sale model, car model and brand; example: sale model
        // empty, car model "X", brand "Y" gives "X".
        String carModels = TextUtils.isEmpty(carSeriesName) ? (TextUtils.isEmpty(carModel) ? carBrandname : carModel) : carSeriesName;
        remarkView.setText(carModels);

        dateView.setText(item.getInquiryAddress());
        quantityView.setText(item.getQualitiesDesc());
        // The invoice flag is shown as one of two fixed labels.
        invoiceView.setText(item.isOpenInvoice() ? "开票" : "不开票");

        // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift between
        // anonymous and named inquiries.
        invoiceBadge.setVisibility(item.isAnonymous() ? VISIBLE : INVISIBLE);

        // An empty VIN hides both the text and its row, although the text was still set above.
        titleView.setVisibility(TextUtils.isEmpty(item.getVin()) ? GONE : VISIBLE);
        titleRow.setVisibility(TextUtils.isEmpty(item.getVin()) ? GONE : VISIBLE);

        // show name and contact number, whichever of them is present; hide the row if both are empty
        if (!TextUtils.isEmpty(item.getCreatedName()) && !TextUtils.isEmpty(item.getContactNumber())) {

            // Example: name "A" and number "1" give "A\t(1)", a tab followed by the bracketed
            // number.
            priceView.setText(String.format("%s\t(%s)", item.getCreatedName(), item.getContactNumber()));
        } else if (!TextUtils.isEmpty(item.getCreatedName()) && TextUtils.isEmpty(item.getContactNumber())) {
            priceView.setText(item.getCreatedName());
        } else if (TextUtils.isEmpty(item.getCreatedName()) && !TextUtils.isEmpty(item.getContactNumber())) {
            priceView.setText(item.getContactNumber());
        } else {
            // Both values are empty, so the row made visible above is hidden again.
            priceRow.setVisibility(GONE);
        }
    }

    /**
     * 当车型（车系）信息不存在时，隐藏该行
     * @param item 询车信息
     */
    public final void bindRemark(InquiryBean item) {
        // Row is shown when brand, sale model or car model is non-empty.
        boolean keepInvisible = TextUtils.isEmpty(item.getCarBrandName()) && TextUtils.isEmpty(item.getSaleModelName())
                && TextUtils.isEmpty(item.getCarModelName());
        // Visibility is set on every call, so a row hidden for one item shows again for the next.
        remarkRow.setVisibility(keepInvisible ? GONE : VISIBLE);
        if (keepInvisible) {
            return;
        }

        // Uses sale model, else brand; car model is not used here, and bind overwrites this text
        // afterwards.
        if (!TextUtils.isEmpty(item.getSaleModelName())) {
            remarkView.setText(item.getSaleModelName());
        } else {
            remarkView.setText(item.getCarBrandName());
        }
    }
}
