/*
 * Inflates a layout into itself and routes clicks on a detail text, a confirm button and a contact
 * text. The constructor inflates the layout, and onFinishInflate finds the three views and sets
 * this view as their click listener. Listeners are cleared on detach and set again on attach.
 * Detail and confirm clicks reach CECInquiryDetailActivity only when the view's context is that
 * activity. Contact clicks open the inquiry cart through InquiryChatHelper.
 */
package com.velrovex.inquiry.detail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.inquiry.bean.InquiryBean;
import resids.IdRes;
import app.resids.ResourceIdsPrimary;

import com.velrovex.inquiry.detail.CECInquiryDetailActivity;

import inquiry.ui.InquiryChatHelper;

import java.util.Objects;

public class CECInquiryDetailActionView extends LinearLayout implements View.OnClickListener {

    //////////////////////////////////////////////////////////////////////////
    // Properties
    //////////////////////////////////////////////////////////////////////////
    public TextView detailView;
    public Button confirmButton;
    public TextView contactView;

    //////////////////////////////////////////////////////////////////////////
    // constructors
    //////////////////////////////////////////////////////////////////////////
    public CECInquiryDetailActionView(Context context, AttributeSet attributes) {
        super(context, attributes);
        inflateLayout(context);
    }

    //////////////////////////////////////////////////////////////////////////
    // Initialization and settings
    //////////////////////////////////////////////////////////////////////////
    public final void inflateLayout(Context context) {
        // A null context fails here with a NullPointerException carrying this message, before
        // inflate is reached.
        Objects.requireNonNull(context, "context is null within CECInquiryDetailActionView");

        // inflate layout
        inflate(context, ResourceIdsPrimary.actionViewLayout, this);

    }

    @Override
    public void onFinishInflate() {
        // Runs after the constructor has added the inflated children, so findViewById can find
        // them; the three ids must exist in that layout, or the listener calls below throw.
        super.onFinishInflate();
        // find view fields
        detailView = findViewById(IdRes.detailViewId);
        confirmButton = findViewById(IdRes.confirmButtonId);
        contactView = findViewById(IdRes.contactViewId);

        // setting listeners
        detailView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        contactView.setOnClickListener(this);
    }

    /**
     * Null checks let this run before onFinishInflate has found the views.
     */
    private void setClickListeners(OnClickListener listener) {
        if (detailView != null) {
            detailView.setOnClickListener(listener);
        }
        if (confirmButton != null) {
            confirmButton.setOnClickListener(listener);
        }
        if (contactView != null) {
            contactView.setOnClickListener(listener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set the click listeners again after a detach removed them.
        setClickListeners(this);
    }

    @Override
    public void onDetachedFromWindow() {
        // Null checks cover the case where onFinishInflate never ran. onAttachedToWindow sets the
        // listeners again when the view is attached again.
        setClickListeners(null);

        super.onDetachedFromWindow();
    }

    //////////////////////////////////////////////////////////////////////////
    // View settings
    //////////////////////////////////////////////////////////////////////////
    public void bindData(InquiryBean detail) {

    }

    //////////////////////////////////////////////////////////////////////////
    // event listeners and helpers
    //////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v) {

        // Clicks are matched by view identity; detail and confirm clicks are dropped unless the
        // context is a CECInquiryDetailActivity.
        if (v == detailView) {

            if (getContext() == null) return;

            if (!(getContext() instanceof CECInquiryDetailActivity)) return;

            ((CECInquiryDetailActivity) getContext()).onPrimaryActionClicked();
        } else if (v == contactView) {
            // Contact clicks need no activity and go straight to InquiryChatHelper.
            InquiryChatHelper.openInquiryCart();
        } else if (v == confirmButton) {
            if (getContext() == null) return;

            if (!(getContext() instanceof CECInquiryDetailActivity)) return;

            ((CECInquiryDetailActivity) getContext()).showConfirmDialog();
        }

    }
}
