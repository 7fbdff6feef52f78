/*
 * Bottom action bar for the EPC detail screen: it shows how many parts are picked and passes
 * button taps to the hosting CECEpcDetailActivity. bindData must run after inflation. It stores
 * the part list and mode, picks which buttons show and the action code, and sizes the count badge.
 * It then calls setCount, which hides the whole bar on zero and refreshes the confirm button
 * through isNothingSelected. onClick forwards preview and confirm taps with that same
 * mode-dependent actionType, and setVinSupport and setIsDemoData only change fields that the next
 * setConfirmEnabled call reads.
 */
package com.velrovex.inquiry.epc.detail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.LiveData;

import app.inquiry5.InquiryServiceDelegate;
import app.publish.InquiryPublishView;
import app.parts.PartItem;
import resids.DrawableIds;
import app.resids.ResIds;
import app.resids.ResourceIdsPrimary;
import resids.ViewIds;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.inquiry.epc.detail.CECEpcDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选择的配件
 */
public class CECEPCBottomView extends LinearLayout implements View.OnClickListener {
    public Button clearButton;
    public Button previewButton;
    public Button confirmButton;
    /**
     * Same list instance the caller passes to bindData; it is handed unchanged to the activity's
     * clear and submit calls.
     */
    public List<PartItem> selectedParts;
    public AppCompatTextView countView;
    public Context context;
    /**
     * Mode given to bindData; 1, 2, 3 and 5 each choose a button layout, and 3 also makes
     * isNothingSelected look only at the local list.
     */
    public int epcMode;
    /**
     * Badge minimum widths in pixels, set in onFinishInflate from 16, 23 and 30 dp for one, two,
     * and three or more digits.
     */
    public int minWidthSmall;
    public int minWidthMedium;
    public int minWidthLarge;
    /**
     * Action code passed to the activity; stays -1 until bindData sets 8 for mode 2, or 7 or 6 for
     * mode 3, and modes 1 and 5 keep whatever was last set.
     */
    public int actionType = -1;
    /**
     * While true, the confirm button keeps the inactive background even when it is enabled.
     */
    public boolean vinSupport = true;
    /**
     * When true, setConfirmEnabled leaves the confirm button disabled whatever the selection.
     */
    public boolean isDemoData = false;

    public CECEPCBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout(this.context);
    }

    /**
     * The active background needs both a selection and vinSupport false; for example, enabled with
     * vinSupport true gives a clickable button drawn with the inactive background. Demo data
     * disables the button after the enable step.
     */
    private void setConfirmEnabled(boolean enabled) {
        int res = enabled && !vinSupport ? DrawableIds.confirm_bg_active :
                DrawableIds.confirm_bg_inactive;
        confirmButton.setBackgroundResource(res);
        confirmButton.setEnabled(enabled);
        if (isDemoData) {
            confirmButton.setEnabled(false);
        }
    }

    public void setCount(int totalItem) {
        // Shown first, so that any positive count brings back a bar that an earlier zero hid.
        setVisibility(View.VISIBLE);
        if (totalItem <= 0) {
            countView.setVisibility(View.GONE);
            setVisibility(View.GONE);
        } else if (totalItem <= 99) {
            // Counts from 1 to 99 show the plain number.
            countView.setVisibility(View.VISIBLE);
            countView.setText(totalItem + "");
        } else {
            // Counts from 100 up show a trailing plus; for example, 150 shows "150+".
            countView.setVisibility(View.VISIBLE);
            countView.setText(totalItem + "+");
        }
        // Runs on every count change, including zero, so the confirm state follows the latest
        // selection.
        setConfirmEnabled(!isNothingSelected());
    }

    public final boolean isNothingSelected() {
        // Mode 3 ignores the inquiry service and counts only the local list.
        if (epcMode == 3) {
            return selectedParts == null || selectedParts.isEmpty();
        }
        // Other modes also count the shared supplier list and EPC part list; the result is true
        // only when all three are null or empty.
        InquiryPublishView inquiryService = InquiryServiceDelegate.getInstance();
        LiveData<?> currentDataWrap = inquiryService.getSupplierList();
        LiveData<?> checkedItemsWrap = inquiryService.getEpcPartList();
        List<?> currentDetails = new ArrayList<>();
        if (currentDataWrap != null) {
            // LiveData.getValue returns null before any value is set, and the check below treats
            // that the same as an empty list.
            currentDetails = (List<?>) currentDataWrap.getValue();
        }
        List<?> checkedDetails = null;
        if (checkedItemsWrap != null) {
            checkedDetails = (List<?>) checkedItemsWrap.getValue();
        }
        return (selectedParts == null || selectedParts.isEmpty())
                && (currentDetails == null || currentDetails.isEmpty())
                && (checkedDetails == null || checkedDetails.isEmpty());
    }

    public void bindData(List<PartItem> itemPart, int epcMode, boolean isCREATE) {
        this.epcMode = epcMode;
        selectedParts = itemPart;
        // Modes 1, 3 and 5 show only confirm, and mode 2 shows clear and preview; any other mode
        // leaves the buttons as they were.
        if (epcMode == 1
                || epcMode == 3
                || epcMode == 5) {
            confirmButton.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.GONE);
            previewButton.setVisibility(View.GONE);
        } else if (epcMode == 2) {
            confirmButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
            previewButton.setVisibility(View.VISIBLE);
            actionType = 8;
        }

        if (epcMode == 1
                || epcMode == 5) {
            confirmButton.setText(ResIds.epc_confirm);
        } else if (epcMode == 3) {
            // In mode 3 the create flag picks both the action code (7 or 6) and the matching
            // button label.
            actionType = isCREATE ? 7
                   :  6;
            int btnLabelRes = isCREATE ? ResIds.epc_confirm_create : ResIds.epc_confirm_default;
            confirmButton.setText(btnLabelRes);
        }
        setConfirmEnabled(!isNothingSelected());
        int size = itemPart == null ? 0 : itemPart.size();
        // The badge width is picked from the list size before setCount writes the text; for
        // example, 42 parts gives the medium width, and 100 or more matches the "+" text.
        if (size < 10) { // 1~9
            countView.setMinimumWidth(minWidthSmall);
        } else if (size < 100) { // 10~99
            countView.setMinimumWidth(minWidthMedium);
        } else { // 100+
            countView.setMinimumWidth(minWidthLarge);
        }
        setCount(itemPart != null ? itemPart.size() : 0);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored unless the context is a CECEpcDetailActivity that is not finishing.
        if (!(context instanceof CECEpcDetailActivity)) return;
        CECEpcDetailActivity epcActivity = (CECEpcDetailActivity) context;
        if (epcActivity.isFinishing()) {
            return;
        }
        if (v.getId() == ViewIds.btn_clear) {
            epcActivity.clearSelectedParts(selectedParts);
        } else if (v.getId() == ViewIds.btn_preview) {
            epcActivity.submitSelection(selectedParts, actionType);
        } else if (v.getId() == ViewIds.tv_selected_info) {
            epcActivity.toggleBottomSheet();
        } else if (v.getId() == ViewIds.btn_confirm) {
            // Confirm branches on the activity's getFromTag, not on epcMode. Tags 1 and 5 submit
            // the list directly, 3 goes through the VIN check with only the action code, and other
            // values do nothing.
            if (epcActivity.getFromTag()
                    == 1
                    || epcActivity.getFromTag() == 5) {
                epcActivity.submitSelection(selectedParts, actionType);
            } else if (epcActivity.getFromTag() == 3) {
                epcActivity.checkVinThenSubmit(actionType);
            }
        }
    }

    @Override public void onFinishInflate() {
        // Runs once the children are attached, so the lookups and listeners below find the
        // layout's views.
        super.onFinishInflate();
        minWidthSmall = (int) DensityUtil.dpToPx(context, 16);
        minWidthMedium = (int) DensityUtil.dpToPx(context, 23);
        minWidthLarge = (int) DensityUtil.dpToPx(context, 30);
        TextView bottomViewInfoTxt = findViewById(ViewIds.tv_selected_info);
        clearButton = findViewById(ViewIds.btn_clear);
        confirmButton = findViewById(ViewIds.btn_confirm);
        previewButton = findViewById(ViewIds.btn_preview);
        countView = findViewById(ViewIds.tv_count);
        bottomViewInfoTxt.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Inflates with this view as parent, so the layout's children attach directly here; the
     * constructor calls it.
     */
    public final void inflateLayout(Context ctx) {
        View.inflate(ctx, ResourceIdsPrimary.epc_bottom_view, this);
    }

    public void setIsDemoData(boolean isDemoData) {
        this.isDemoData = isDemoData;
    }

    public void setVinSupport(boolean barcodeSupport) {
        vinSupport = barcodeSupport;
    }
}
