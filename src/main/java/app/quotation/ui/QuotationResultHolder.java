/*
 * Renders one quotation-result row: bind casts the item to OeResults, records it as boundResults,
 * then fills the name, part number, price, amount, remark, status, rare and find-goods sections
 * and installs click handlers. Two sub-layouts sit in ViewStubs and are inflated lazily, the
 * status row by ensureStatusLayout (reached through updateStatus) and the rename form by
 * ensureEditLayout (reached from the edit button), so the fields for their child views stay null
 * until then. A rename flows from EditNameClickListener through SaveNameListener to requestDecode,
 * which calls the QuotationOperator with code 1 and handles the reply in onNameDecoded. Holders
 * are reused across rows, so every bind resets colours and visibilities that an earlier item may
 * have changed.
 */
package app.quotation.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resids.R;
import app.route.RouteNavigator;
import app.inquiry.nav.InquiryNavigator;
import app.quotation.callback.QuotationOperator;
import ui.imagespan.VerticalImageSpan;
import listener.ViewClickListener;
import params.RequestParams;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.NumberUtils;
import com.velrovex.base.util.CollectionUtils;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.inquiry.quotation.bean.CECInquiryPartsNameBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fields are public so the static nested listeners and other code can reach the views; views from
 * the two stubs are null until the matching ensure method has run.
 */
public class QuotationResultHolder extends BaseQuotationHolder {
    public View rootView;
    public QuotationOperator callback;
    public Context context;
    public View contentView;
    public AppCompatTextView partsNameText;
    public AppCompatTextView partsNumText;
    public AppCompatImageView bombIcon;
    public AppCompatTextView priceText;
    public AppCompatTextView amountText;
    public AppCompatTextView remarkLabel;
    public AppCompatTextView remarkText;
    public ViewStub resultStub;
    public RelativeLayout resultLayout;
    public AppCompatTextView statusText;
    public AppCompatTextView editButton;
    public AppCompatTextView secondaryButtonOne;
    public AppCompatTextView chatButton;
    public ViewStub editStub;
    public ConstraintLayout editLayout;
    public AppCompatTextView serialNumberText;
    public AppCompatEditText partsNameInput;
    public AppCompatImageView clearButton;
    public AppCompatButton cancelButton;
    public AppCompatButton saveButton;
    /**
     * Minimum widths for the serial badge in the rename form, picked by the size of the zero-based
     * serial number; converted from dp to px once in the constructor.
     */
    public int oneDigitMinWidth;
    public int twoDigitMinWidth;
    public int threeDigitMinWidth;
    public FrameLayout rareLayout;
    public TextView rareDescText;
    public RelativeLayout findGoodsLayout;
    public TextView findGoodsStatusText;
    public ImageView findGoodsButton;
    public TextView foundStatusText;
    public TextView attachButton;
    public AppCompatTextView stockOutText;
    public AppCompatTextView serialText;
    public AppCompatImageView expandIcon;
    public AppCompatTextView showQuoteButton;
    public int spacingSmall;
    public int paddingSmall;
    /**
     * When true, a DECODING_ERROR row hides the edit, secondary and chat buttons even if the
     * inquiry status is not "ABATE".
     */
    public boolean readOnly;
    /**
     * Built once here and handed to attachButton.setText on every bind of a row that has an attach
     * id, so all rows share this one span object.
     */
    public SpannableString findOfferHint;
    /**
     * Default text colours captured from the inflated layout before any bind recolours it; bind
     * reapplies them for non-"ABATE" rows so a recycled holder does not keep accentColor.
     */
    private final ColorStateList partsNameColors;
    private final ColorStateList partsNumColors;
    private final ColorStateList findGoodsStatusColors;
    private final ColorStateList foundStatusColors;
    /**
     * Item of the latest bind; onNameDecoded compares it by reference to learn whether this holder
     * still shows the item whose rename reply has arrived.
     */
    private CECQuotationResultBean.OeResults boundResults;

    public QuotationResultHolder(View itemView, QuotationOperator callback, boolean readOnly) {
        super(itemView);
        rootView = itemView;
        context = itemView.getContext();
        this.callback = callback;
        this.readOnly = readOnly;
        // dp values become pixels with the int cast truncating; e.g. at density 2.0, 16 dp becomes
        // 32 px and 23 dp becomes 46 px.
        spacingSmall = (int) DensityUtil.dpToPx(context, 4.0F);
        paddingSmall = (int) DensityUtil.dpToPx(context, 10.0F);
        oneDigitMinWidth = (int) DensityUtil.dpToPx(context, 16.0F);
        twoDigitMinWidth = (int) DensityUtil.dpToPx(context, 23.0F);
        threeDigitMinWidth = (int) DensityUtil.dpToPx(context, 30.0F);

        contentView = itemView.findViewById(R.id.layout_quotation_result_content);
        partsNameText = itemView.findViewById(R.id.text_quotation_result_parts_name);
        partsNumText = itemView.findViewById(R.id.text_quotation_result_parts_num);
        bombIcon = itemView.findViewById(R.id.image_quotation_result_bomb);
        priceText = itemView.findViewById(R.id.text_quotation_result_price);
        amountText = itemView.findViewById(R.id.text_quotation_result_amount);
        remarkLabel = itemView.findViewById(R.id.text_quotation_result_remark);
        remarkText = itemView.findViewById(R.id.text_quotation_result_content);
        resultStub = itemView.findViewById(R.id.stub_quotation_result_status);
        editStub = itemView.findViewById(R.id.stub_quotation_result_edit);
        rareLayout = itemView.findViewById(R.id.layout_result_rare);
        rareDescText = itemView.findViewById(R.id.tv_result_rare_desc);
        findGoodsLayout = itemView.findViewById(R.id.layout_quotation_result_other_suppliers);
        findGoodsStatusText = itemView.findViewById(R.id.text_quotation_result_other_suppliers_title);
        findGoodsButton = itemView.findViewById(R.id.image_quotation_result_other_suppliers);
        foundStatusText = itemView.findViewById(R.id.text_quotation_result_other_suppliers_status);
        attachButton = itemView.findViewById(R.id.text_quotation_result_other_suppliers_prompt);
        stockOutText = itemView.findViewById(R.id.text_result_in_stockout);
        serialText = itemView.findViewById(R.id.text_result_serial);
        expandIcon = itemView.findViewById(R.id.image_result_expand);
        showQuoteButton = itemView.findViewById(R.id.text_result_info);
        // Must run after the views are found and before any setTextColor, otherwise the captured
        // lists would hold colours set for a previous row.
        partsNameColors = partsNameText.getTextColors();
        partsNumColors = partsNumText.getTextColors();
        findGoodsStatusColors = findGoodsStatusText.getTextColors();
        foundStatusColors = foundStatusText.getTextColors();

        findOfferHint = new SpannableString("【找货专员专】");
        // the character at index 5 is replaced by an icon
        VerticalImageSpan span = new VerticalImageSpan(context, R.drawable.bg_icon_quotation_find_spare_parts, 2);
        findOfferHint.setSpan(span, 5, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void bind(CECQuotationBaseBean data, int position, int widthSpec) {
        // The cast relies on this holder only ever receiving OeResults items; any other bean type
        // throws ClassCastException here.
        CECQuotationResultBean.OeResults results = (CECQuotationResultBean.OeResults) data;
        // Recorded before any click or async reply can happen, so onNameDecoded can detect that
        // the holder was rebound meanwhile.
        boundResults = results;
        // Resets visibility that an opened rename form leaves hidden on contentView, since the
        // holder may come from another row.
        contentView.setVisibility(View.VISIBLE);
        bombIcon.setVisibility(View.VISIBLE);
        setPartsNameHighlighted(results.getPartsName());
        if (CollectionUtils.isEmptyText(results.getPartsNum())) {
            partsNumText.setVisibility(View.GONE);
        } else {
            partsNumText.setVisibility(View.VISIBLE);
            partsNumText.setText(results.getPartsNum());
        }
        stockOutText.setVisibility(results.isStockOut() ? View.VISIBLE : View.GONE);
        String price = results.getCompetitivePrice();
        // A price that parses to 0 shows the placeholder format filled with "--"; any other value
        // shows "¥" with the formatted price string, e.g. "12.5" goes through formatPriceString.
        double priceValue = NumberUtils.parseDouble(price);
        priceText.setVisibility(View.VISIBLE);
        if(priceValue==0){
            priceText.setText(String.format(Locale.getDefault(), ResourceUtils.getStringById(R.string.price_placeholder_format), "--"));
        }else {
            priceText.setText(String.format(ResourceUtils.getStringById(R.string.price_currency_format), "¥", NumberUtils.formatPriceString(price)));
        }

        int amount = results.getRecommendAmount();
        // Amounts of 0 or 1 hide the line; e.g. 4 shows the count text with 4 filled in.
        if (amount <= 1) {
            amountText.setVisibility(View.GONE);
        } else {
            amountText.setVisibility(View.VISIBLE);
            amountText.setText(String.format(Locale.getDefault(), "原车需装%d件", amount));
        }
        List<String> images = results.getRemarkImgs();
        String remark = results.getRemark();

        // The remark block hides only when both text and images are empty. With images but no
        // text, the text shows the remark_images_only string; the label stays VISIBLE only when
        // images exist and is INVISIBLE otherwise, which keeps its space in the layout.
        if (CollectionUtils.isEmptyText(remark) && CollectionUtils.isEmpty(images)) {
            remarkLabel.setVisibility(View.GONE);
            remarkText.setVisibility(View.GONE);
        } else {
            remarkLabel.setVisibility(View.VISIBLE);
            remarkText.setVisibility(View.VISIBLE);
            remarkText.setText(String.format("注：%s", CollectionUtils.isEmptyText(remark) ? context.getString(R.string.remark_images_only) : remark));
            if (CollectionUtils.isNotEmpty(images)) {
                remarkLabel.setVisibility(View.VISIBLE);
            } else {
                remarkLabel.setVisibility(View.INVISIBLE);
            }
        }
        // Order matters: updateStatus may call resetPriceViews, which hides the part number, price
        // and amount shown above and swaps the bomb image set by bindBombIcon, so it has to run
        // after them.
        bindBombIcon(context, results);
        updateStatus(results);
        bindPriceClick(results);
        bindInquiryClicks(results.getInquiryId(), results.isSimple() );
        // Only a form inflated earlier can be open; hiding it stops a recycled holder from showing
        // another row's rename form.
        if (editLayout != null) {
            editLayout.setVisibility(View.GONE);
        }
        // For "ABATE" rows the name is set again as plain text, which drops the spans
        // setPartsNameHighlighted just applied, and both name and number take accentColor.
        if ("ABATE".equals(results.getInquiryStatusId())) {
            partsNameText.setText(results.getPartsName());
            partsNameText.setTextColor(accentColor);
            partsNumText.setTextColor(accentColor);
        } else {
            partsNameText.setTextColor(partsNameColors);
            partsNumText.setTextColor(partsNumColors);
        }
        // The rare block shows only for rare items that are not out of stock; its text is set
        // either way.
        rareLayout.setVisibility(results.isRare() && !results.isStockOut() ? View.VISIBLE : View.GONE);
        rareDescText.setText(results.getRareDesc());
        // The whole find-goods block depends on a non-empty status description; without it the
        // layout is hidden and none of the inner views are touched.
        if (!TextUtils.isEmpty(results.getFindGoodsSkuStatusDesc())) {
            if ("ABATE".equals(results.getInquiryStatusId())) {
                foundStatusText.setTextColor(accentColor);
                findGoodsStatusText.setTextColor(accentColor);
            } else {
                foundStatusText.setTextColor(foundStatusColors);
                findGoodsStatusText.setTextColor(findGoodsStatusColors);
            }
            findGoodsLayout.setVisibility(View.VISIBLE);
            findGoodsStatusText.setText(results.getFindGoodsSkuStatusDesc());
            // A tap passes code 5 and this item to the callback; with no callback the tap does
            // nothing.
            if (results.isEnableToFindGoods()) {
                findGoodsButton.setVisibility(View.VISIBLE);
                findGoodsButton.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (callback == null) {
                            return;
                        }
                        callback.updateQuotation(5, results);
                    }
                });
            } else {
                findGoodsButton.setVisibility(View.GONE);
            }
            // The found line shows only when the status id is "FOUND", the quote results are empty
            // and the out-of-stock list is non-null and empty; a null out-of-stock list hides it.
            if ("FOUND".equals(results.getFindGoodsSkuStatusId())) {
                if (results.getQuoteResults().isEmpty() && (results.getOutOfStocks() != null && results.getOutOfStocks().isEmpty())) {
                    foundStatusText.setVisibility(View.VISIBLE);
                } else {
                    foundStatusText.setVisibility(View.GONE);
                }
            } else {
                foundStatusText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(results.getAttachId())) {
                attachButton.setVisibility(View.VISIBLE);
                attachButton.setText(findOfferHint);
                attachButton.setOnClickListener(v -> onAttachClicked(results, v));
            } else {
                attachButton.setVisibility(View.GONE);
            }
        } else {
            findGoodsLayout.setVisibility(View.GONE);
        }
        serialText.setText(String.valueOf(results.getSerial()));
        if (results.isLast()) {
            rootView.setBackgroundResource(R.drawable.bg_quotation_result_item_last);
        } else {
            rootView.setBackgroundResource(R.drawable.bg_quotation_result_item);
        }
        // The arrow follows the item's isShowUp flag, but the check at the end of bind forces the
        // up arrow whenever the status row is visible, so that check wins.
        if (data.isShowUp()) {
            expandIcon.setImageResource(R.drawable.ic_quotation_result_up);
        } else {
            expandIcon.setImageResource(R.drawable.ic_quotation_result_down);
        }
        // Selected state marks "ABATE" inquiries; the label includes getExpendShowCount, e.g. 3
        // renders with "(3)".
        showQuoteButton.setSelected("ABATE".equals(results.getInquiryStatusId()));
        showQuoteButton.setText(String.format(Locale.getDefault(), "查看报价(%d)", results.getExpendShowCount()));

        if(resultLayout!=null && resultLayout.getVisibility()==View.VISIBLE){
            expandIcon.setImageResource(R.drawable.ic_quotation_result_up);
        }
    }

    /**
     * Opens the inline rename form for one item: inflates it if needed, swaps it in for
     * contentView, fills the serial and current name and installs clear, cancel and save
     * listeners. Each open creates new inner listeners that reach the holder and item through this
     * instance, replacing those from earlier opens.
     */
    public static class EditNameClickListener extends ViewClickListener {
        private final QuotationResultHolder holder;
        private final CECQuotationResultBean.OeResults results;

        public EditNameClickListener(QuotationResultHolder holder, CECQuotationResultBean.OeResults results) {
            this.holder = holder;
            this.results = results;
        }

        @Override
        public void onSingleClick(View v) {
            holder.ensureEditLayout();
            holder.editLayout.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.GONE);
            int serialNumber = results.getSerialNumber();
            // The badge shows the serial one-based, while the width is chosen from the zero-based
            // value; e.g. serialNumber 3 shows "4" with oneDigitMinWidth, 42 shows "43" with
            // twoDigitMinWidth.
            holder.serialNumberText.setText(String.valueOf(serialNumber + 1));
            if (serialNumber < 10) {
                holder.serialNumberText.setMinimumWidth(holder.oneDigitMinWidth);
            } else if (serialNumber < 100) {
                holder.serialNumberText.setMinimumWidth(holder.twoDigitMinWidth);
            } else {
                holder.serialNumberText.setMinimumWidth(holder.threeDigitMinWidth);
            }

            holder.partsNameInput.setText(results.getPartsName());
            holder.clearButton.setOnClickListener(new ClearNameListener(this));
            holder.cancelButton.setOnClickListener(new CancelEditListener(this));
            holder.saveButton.setOnClickListener(new SaveNameListener(this));
        }

        /**
         * Empties the input only; the form stays open and the item is unchanged.
         */
        private static class ClearNameListener extends ViewClickListener {
            private final EditNameClickListener listener;

            public ClearNameListener(EditNameClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onSingleClick(View v) {
                listener.holder.partsNameInput.setText("");
            }
        }

        /**
         * Closes the form without touching the item; the typed text remains in the input until the
         * next open overwrites it.
         */
        private static class CancelEditListener extends ViewClickListener {
            private final EditNameClickListener listener;

            public CancelEditListener(EditNameClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onSingleClick(View v) {
                listener.holder.editLayout.setVisibility(View.GONE);
                listener.holder.contentView.setVisibility(View.VISIBLE);
            }
        }

        private static class SaveNameListener extends ViewClickListener {
            private final EditNameClickListener listener;

            public SaveNameListener(EditNameClickListener listener) {
                this.listener = listener;
            }

            /**
             * Does nothing without a callback; a null, empty or unchanged name only shows the
             * toast. Otherwise the new name is stored as the item's change-needed name before any
             * reply, and the form stays open until a successful reply hides it.
             */
            @Override
            public void onSingleClick(View v) {
                if (listener.holder.callback == null) {
                    return;
                }
                if (listener.holder.partsNameInput.getText() == null) {
                    ToastUtils.showShortToast("请输入修改后的配件名称");
                    return;
                }
                String newName = listener.holder.partsNameInput.getText().toString();
                if (TextUtils.isEmpty(newName) || newName.equals(listener.results.getPartsName())) {
                    ToastUtils.showShortToast("请输入修改后的配件名称");
                    return;
                }
                listener.results.setChangeNeedsName(newName);
                listener.holder.requestDecode(listener.results, newName);
            }
        }
    }

    /**
     * Sends code 6 with the item to the callback; a missing callback makes the tap a no-op.
     */
    private void onAttachClicked(CECQuotationResultBean.OeResults results, View v) {
        if (callback == null) {
            return;
        }
        callback.updateQuotation(6, results);
    }

    /**
     * Handles the rename reply. Success needs a CECInquiryPartsNameBean whose isSuccess is true;
     * then the item moves to "RE_DECODE" with the new name and cleared remarks even if the holder
     * now shows another row, so a later bind of that item shows the new state. Any other reply
     * shows the failure toast.
     */
    private void onNameDecoded(CECQuotationResultBean.OeResults results, String newName, Object data) {
        // A holder rebound to another row meanwhile leaves its views alone; only the item changes.
        boolean stillBound = results == boundResults;
        if (stillBound) {
            contentView.setVisibility(View.VISIBLE);
        }
        if (data instanceof CECInquiryPartsNameBean) {
            CECInquiryPartsNameBean bean = (CECInquiryPartsNameBean) data;
            if (bean.isSuccess()) {
                results.setStatusId("RE_DECODE");
                results.setPartsName(newName);
                results.setChangeNeedsName(newName);
                results.setStatusDesc("译码中");
                results.setRemark("");
                results.setRemarkImgs(null);
                if (!stillBound) {
                    return;
                }
                editLayout.setVisibility(View.GONE);
                remarkLabel.setVisibility(View.GONE);
                remarkText.setVisibility(View.GONE);
                setPartsNameHighlighted(newName);
                // With status "RE_DECODE", updateStatus shows the decoding text, hides the buttons
                // and resets the price views.
                updateStatus(results);
                return;
            }
        }
        ToastUtils.showShortToast("修改配件名称失败");
    }

    /**
     * The callback is read once into a local so the null check and the call use the same
     * reference; the lambda captures the item and name so the reply is applied to the item that
     * was edited.
     */
    public final void requestDecode(CECQuotationResultBean.OeResults results, String newName) {
        QuotationOperator callback = this.callback;
        if (callback == null) {
            return;
        }
        callback.updateQuotationWithCallback(1, results, data -> onNameDecoded(results, newName, data));
    }

    /**
     * editButton exists only after ensureStatusLayout has inflated the status row; before that
     * this call does nothing.
     */
    public final void bindEditClick(CECQuotationResultBean.OeResults results) {
        if (editButton == null) {
            return;
        }
        editButton.setOnClickListener(new EditNameClickListener(this, results));
    }

    /**
     * A tap adds "toUserId" with the item's creator to the item's custom params and opens the
     * "Chat" route with their string form.
     */
    public final void bindChatClick(CECQuotationResultBean.OeResults results) {
        if (chatButton != null) {
            chatButton.setOnClickListener(new ViewClickListener() {
                @Override
                public void onSingleClick(View v) {
                    RequestParams params = results.getCustomParams();
                    params.put("toUserId", results.getCreatedBy());
                    RouteNavigator.performRnRoute("Chat", params.toString(), false);
                }
            });
        }
    }

    /**
     * Both remark views open the same inquiry detail, using the id and simple flag captured at
     * bind time.
     */
    public final void bindInquiryClicks(String id, boolean simple) {
        remarkText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                InquiryNavigator.openInquiryDetail(id, simple);
            }
        });
        remarkLabel.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                InquiryNavigator.openInquiryDetail(id, simple);
            }
        });
    }

    /**
     * A ViewStub can be inflated only once, since it leaves the hierarchy afterwards, so the null
     * check keeps later calls from inflating again and just reuses the found views.
     */
    public final void ensureStatusLayout() {
        if (resultLayout == null) {
            resultLayout = (RelativeLayout) resultStub.inflate();
            statusText = resultLayout.findViewById(R.id.text_result_status);
            editButton = resultLayout.findViewById(R.id.text_result_status_edit);
            secondaryButtonOne = resultLayout.findViewById(R.id.text_result_status_secondary_one);
            chatButton = resultLayout.findViewById(R.id.text_result_status_chat);
        }
    }

    /**
     * Same one-time inflation as the status row, for the rename form and its five child views.
     */
    public final void ensureEditLayout() {
        if (editLayout == null) {
            editLayout = (ConstraintLayout) editStub.inflate();
            serialNumberText = editLayout.findViewById(R.id.text_result_edit_serial);
            partsNameInput = editLayout.findViewById(R.id.et_result_edit_parts_name);
            clearButton = editLayout.findViewById(R.id.image_result_edit_clear);
            cancelButton = editLayout.findViewById(R.id.btn_result_edit_cancel);
            saveButton = editLayout.findViewById(R.id.btn_result_edit_save);
        }
    }

    /**
     * Hides the price-related views and shows the disabled bomb image; the bomb click listener set
     * earlier stays in place.
     */
    public final void resetPriceViews() {
        partsNumText.setVisibility(View.GONE);
        priceText.setVisibility(View.GONE);
        amountText.setVisibility(View.GONE);
        bombIcon.setImageResource(R.drawable.ic_inquiry_bomb_disabled);
    }

    /**
     * Maps the item's status id to the status row. Decoding states show the description or a
     * fallback and reset the price views; "OUT_OF_STOCK" always shows the no-supplier message;
     * "DECODING_ERROR" shows the description plus the three buttons unless the inquiry is "ABATE"
     * or the holder is read-only. "UNQUOTE" shows the description when isAlwaysQuoteEmpty, and
     * otherwise behaves like the default branch, where a screen number of 0 shows the no-supplier
     * message and any other value hides the row.
     */
    public final void updateStatus(CECQuotationResultBean.OeResults results) {
        final int green = Color.parseColor("#34C446");
        String status = results.getStatusId();
        String desc = results.getStatusDesc();
        // Only an exact match gets the ellipsis appended; other descriptions pass through
        // unchanged.
        if ("报价中".equals(desc)) {
            desc = "报价中…";
        }
        switch (status) {
            case "RE_DECODE":
            case "IN_THE_DECODING": {
                int color = Color.parseColor("#FF8A1F");
                ensureStatusLayout();
                resultLayout.setVisibility(View.VISIBLE);
                statusText.setText(CollectionUtils.isEmptyText(desc) ? "译码中…" : desc);
                statusText.setTextColor(color);

                editButton.setVisibility(View.GONE);
                secondaryButtonOne.setVisibility(View.GONE);
                chatButton.setVisibility(View.GONE);
                resetPriceViews();
                break;
            }
            case "UNQUOTE": {
                if (results.isAlwaysQuoteEmpty()) {
                    ensureStatusLayout();
                    resultLayout.setVisibility(View.VISIBLE);
                    statusText.setText(desc);
                    statusText.setTextColor(green);

                    editButton.setVisibility(View.GONE);
                    secondaryButtonOne.setVisibility(View.GONE);
                    chatButton.setVisibility(View.GONE);
                }else {
                    if (results.getScreenNumber()==0){
                        ensureStatusLayout();
                        int color = Color.parseColor("#F42C2C");
                        ensureStatusLayout();
                        resultLayout.setVisibility(View.VISIBLE);
                        statusText.setText("没有符合要求的供应商");
                        statusText.setTextColor(color);

                        editButton.setVisibility(View.GONE);
                        secondaryButtonOne.setVisibility(View.GONE);
                        chatButton.setVisibility(View.GONE);
                        resultLayout.setVisibility(View.VISIBLE);
                    }else {
                        // The status row may never have been inflated for this holder, and then
                        // there is nothing to hide.
                        if(resultLayout != null){
                            resultLayout.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            }
            case "OUT_OF_STOCK": {
                int color = Color.parseColor("#F42C2C");
                ensureStatusLayout();
                resultLayout.setVisibility(View.VISIBLE);
                statusText.setText("没有符合要求的供应商");
                statusText.setTextColor(color);

                editButton.setVisibility(View.GONE);
                secondaryButtonOne.setVisibility(View.GONE);
                chatButton.setVisibility(View.GONE);
                break;
            }
            case "DECODING_ERROR": {
                int color = Color.parseColor("#F42C2C");
                ensureStatusLayout();
                resultLayout.setVisibility(View.VISIBLE);
                statusText.setText(desc);
                statusText.setTextColor(color);

                if ("ABATE".equals(results.getInquiryStatusId()) || readOnly) {
                    editButton.setVisibility(View.GONE);
                    secondaryButtonOne.setVisibility(View.GONE);
                    chatButton.setVisibility(View.GONE);
                } else {
                    editButton.setVisibility(View.VISIBLE);
                    secondaryButtonOne.setVisibility(View.VISIBLE);
                    chatButton.setVisibility(View.VISIBLE);
                }
                resetPriceViews();
                // Listeners are rebound on every update so they capture the item currently shown
                // rather than one from an earlier bind.
                bindEditClick(results);
                bindChatClick(results);
                break;
            }
            default:{
                if (results.getScreenNumber()==0){
                    ensureStatusLayout();
                    int color = Color.parseColor("#F42C2C");
                    ensureStatusLayout();
                    resultLayout.setVisibility(View.VISIBLE);
                    statusText.setText("没有符合要求的供应商");
                    statusText.setTextColor(color);

                    editButton.setVisibility(View.GONE);
                    secondaryButtonOne.setVisibility(View.GONE);
                    chatButton.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                }else {
                    if(resultLayout != null){
                        resultLayout.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }
    }

    // colours the first character of every match of the configured pattern
    public final void setPartsNameHighlighted(String name) {
        // The pattern comes from a string resource and is compiled on each call; a null or empty
        // name clears the text. E.g. a match covering indexes 2 to 4 colours index 2 only.
        if (CollectionUtils.isEmptyText(name)) {
            partsNameText.setText("");
            return;
        }
        SpannableString span = new SpannableString(name);
        Pattern pattern = Pattern.compile(context.getString(R.string.parts_name_hidden_char_regex));
        Matcher matcher = pattern.matcher(name);
        while (matcher.find()) {
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#F5D97C")), matcher.start(), matcher.start() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        partsNameText.setText(span);
    }

    /**
     * The icon is active only when the item has a bomb picture bean with at least one image. The
     * tap re-checks those fields on the item at tap time and also needs the part number captured
     * here to be non-empty; otherwise it shows a toast instead of opening the detail.
     */
    public final void bindBombIcon(Context context, CECQuotationResultBean.OeResults results) {
        String partsNum = results.getPartsNum();
        if (results.isHasBomb() && results.getBombPicBean() != null && CollectionUtils.isNotEmpty(results.getBombPicBean().getImages())) {
            bombIcon.setImageResource(R.drawable.ic_inquiry_bomb);
        } else {
            bombIcon.setImageResource(R.drawable.ic_inquiry_no_bomb);
        }
        bombIcon.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (CollectionUtils.isEmptyText(partsNum) || !results.isHasBomb() || results.getBombPicBean() == null || CollectionUtils.isEmpty(results.getBombPicBean().getImages())) {
                    ToastUtils.showShortToast("该配件暂无爆炸图");
                } else {
                    // Uses a different InquiryNavigator class, named by its full package, from the
                    // one imported above.
                    inquiry.tracking.InquiryNavigator.openEpcDetail(context, results);
                }
            }
        });
    }

    /**
     * A price tap opens the error-recovery screen for the item's inquiry id, whatever price is
     * shown.
     */
    public final void bindPriceClick(CECQuotationResultBean.OeResults results) {
        priceText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                InquiryNavigator.openErrorRecovery(results.getInquiryId());
            }
        });
    }
}
