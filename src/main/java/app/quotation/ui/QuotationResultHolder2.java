/*
 * Binds one quotation result item (an OeResults) into a list row: serial number, part name with
 * highlighted characters, part number, price, required quantity, decoding remark, rarity tag and
 * goods-finding block. bind fills the views that always exist, then calls bindStatusVisibility,
 * which inflates a status panel from a ViewStub only when the item's status needs one. A second
 * stub holds the rename panel, inflated only when its button is tapped. User actions go to the
 * QuotationOperator with numeric codes, or open inquiry, error-recovery, exploded-view and chat
 * screens. The last bound item is kept so an asynchronous rename result only touches views still
 * showing that item.
 */
package app.quotation.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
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

import listener.ViewClickListener;
import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.base.util.CollectionUtils;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.NumberUtils;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.inquiry.quotation.bean.CECInquiryPartsNameBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;
import app.inquiry.nav.InquiryNavigator;
import app.quotation.callback.QuotationOperator;
import app.quotation.callback.ResultCallback;
import params.RequestParams;
import res.Drawables;
import res.Ids;
import res.Strings;
import app.route.RouteNavigator;
import ui.imagespan.VerticalImageSpan;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 报价详情结果列表Holder
 */
public class QuotationResultHolder2 extends BaseQuotationHolder {
    public View itemView;
    public View rootView;
    /**
     * Null until ensureEditPanel inflates editStub; a null test here tells whether the rename
     * panel exists yet.
     */
    public ConstraintLayout editLayout;
    /**
     * Null until ensureStatusPanel inflates statusStub, so code that only hides the panel tests
     * for null first, while code that shows it calls ensureStatusPanel.
     */
    public RelativeLayout statusLayout;

    public FrameLayout rareFrame;
    public TextView rareText;
    public RelativeLayout findGoodsLayout;
    public TextView findGoodsStatusText;
    public ImageView findGoodsIcon;
    public TextView foundText;
    public TextView attachText;
    /**
     * Built once in the constructor and reused as attachText's content on every bind.
     */
    public SpannableString spanText;

    public AppCompatTextView serialText;
    public AppCompatTextView partsNameText;

    public AppCompatTextView partsNumText;
    public AppCompatImageView bombImage;
    public AppCompatTextView priceText;
    public AppCompatTextView amountText;
    public CECImageUrlView remarkImage;
    public AppCompatTextView remarkText;

    public ViewStub statusStub;

    /**
     * These and the three buttons below are looked up only inside ensureStatusPanel, so they stay
     * null until the status panel is inflated.
     */
    public AppCompatTextView statusTitle;
    public AppCompatTextView statusSubtitle;
    public AppCompatTextView editNameButton;
    public AppCompatTextView helpButton;
    public AppCompatTextView chatButton;

    public ViewStub editStub;
    /**
     * Filled by ensureEditPanel; null before the first tap on the rename button.
     */
    public AppCompatTextView editTitle;
    public AppCompatEditText editInput;
    public AppCompatImageView editImage;
    public AppCompatButton cancelButton;
    public AppCompatButton confirmButton;

    public QuotationOperator listener;
    public Context context;
    public boolean readOnly;
    public boolean simpleMode;
    /**
     * Minimum widths in pixels for the serial badge, from 16, 23 and 30 dp, picked by the size of
     * the serial number.
     */
    public int minWidthSingle;
    public int minWidthDouble;
    public int minWidthTriple;
    /**
     * Text colors read from the layout at construction and restored in bind, so a row recycled
     * after an ABATE item does not keep the accent color.
     */
    private final ColorStateList foundTextColors;
    private final ColorStateList findGoodsStatusTextColors;
    /**
     * Item passed to the latest bind; the rename callback compares against it by identity to learn
     * whether the holder was rebound meanwhile.
     */
    private CECQuotationResultBean.OeResults boundResults;

    public QuotationResultHolder2(View itemView, QuotationOperator listener, boolean readOnly, boolean simpleMode) {
        super(itemView);
        this.itemView = itemView;
        this.context = itemView.getContext();
        this.listener = listener;
        this.readOnly = readOnly;
        this.simpleMode = simpleMode;
        // dpToPx gives a float; the cast truncates it to whole pixels for setMinimumWidth.
        this.minWidthSingle = (int) DensityUtil.dpToPx(context, 16f);
        this.minWidthDouble = (int) DensityUtil.dpToPx(context, 23f);
        this.minWidthTriple = (int) DensityUtil.dpToPx(context, 30f);

        rootView = itemView.findViewById(Ids.quotation_result_root);
        partsNameText = itemView.findViewById(Ids.quotation_result_parts_name);
        serialText = itemView.findViewById(Ids.quotation_result_serial);
        partsNumText = itemView.findViewById(Ids.quotation_result_parts_num);
        bombImage = itemView.findViewById(Ids.quotation_result_bomb);
        priceText = itemView.findViewById(Ids.quotation_result_price);
        amountText = itemView.findViewById(Ids.quotation_result_amount);
        remarkImage = itemView.findViewById(Ids.inquiry_image_content_view);
        remarkText = itemView.findViewById(Ids.quotation_result_remark);

        statusStub = itemView.findViewById(Ids.quotation_status_stub);
        editStub = itemView.findViewById(Ids.quotation_edit_stub);

        rareFrame = itemView.findViewById(Ids.inquiry_rare_tag);
        rareText = itemView.findViewById(Ids.inquiry_rare_text);
        findGoodsLayout = itemView.findViewById(Ids.find_goods_layout);
        findGoodsStatusText = itemView.findViewById(Ids.find_goods_status_text);
        findGoodsIcon = itemView.findViewById(Ids.find_goods_icon);
        foundText = itemView.findViewById(Ids.find_goods_attach_found);
        attachText = itemView.findViewById(Ids.find_goods_attach);
        foundTextColors = foundText.getTextColors();
        findGoodsStatusTextColors = findGoodsStatusText.getTextColors();

        // The characters sit at indexes 0 to 6; the span below covers index 5 only, so the sixth
        // character is drawn as the find-goods logo image while the rest stays text.
        spanText = new SpannableString("【找货专员专】");
        VerticalImageSpan span = new VerticalImageSpan(context, Drawables.icon_find_goods_logo_change, 2);
        spanText.setSpan(span, 5, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

    }

    @Override
    public void bind(CECQuotationBaseBean bean, int position, int total) {
        // Any bean that is not an OeResults throws ClassCastException here.
        CECQuotationResultBean.OeResults results = (CECQuotationResultBean.OeResults) bean;
        // Recorded before any view work, so a rename callback started for the previous item sees
        // the mismatch.
        boundResults = results;
        // Reset because the rename flow hides rootView; a recycled holder must show its row again.
        rootView.setVisibility(View.VISIBLE);

        // The serial is zero-based: it is shown as serial + 1, while the width thresholds test the
        // raw value, so serial 9 shows "10" at the 16 dp width and serial 10 shows "11" at 23 dp.
        int serial = results.getSerialNumber();
        serialText.setText(String.valueOf(serial + 1));
        if (serial < 10) {
            serialText.setMinimumWidth(minWidthSingle);
        } else if (serial < 100) {
            serialText.setMinimumWidth(minWidthDouble);
        } else {
            serialText.setMinimumWidth(minWidthTriple);
        }
        setPartsNameText(results.getPartsName());
        if (CollectionUtils.isEmptyText(results.getPartsNum())) {
            partsNumText.setVisibility(View.GONE);
        } else {
            partsNumText.setVisibility(View.VISIBLE);
            partsNumText.setText(results.getPartsNum());
        }

        // Read-only lists get the plain background and no exploded-view icon; the ABATE check
        // further down can still replace the background.
        if (readOnly) {
            rootView.setBackgroundResource(Drawables.shape_white_gray);
            bombImage.setVisibility(View.GONE);
        } else {
            rootView.setBackgroundResource(Drawables.shape_white_gray_line);
            bombImage.setVisibility(View.VISIBLE);
        }

        // Sets the icon and its click handler even when the icon is hidden, so visibility alone
        // decides whether it can be tapped.
        bindBombImage(context, results);

        // Appending the adapter position gives each row's icon a distinct accessibility
        // description.
        bombImage.setContentDescription(context.getString(Strings.bomb_image_description) + position);

        String price = results.getCompetitivePrice();

        // A price that parses to zero fills the empty-price format with "--"; any other value
        // fills price_format with the yuan sign and NumberUtils' formatted price, both wrapped in
        // parentheses.
        if (NumberUtils.parseDouble(price) == 0) {
            priceText.setVisibility(View.VISIBLE);
            priceText.setText(String.format(Locale.getDefault(), "(" + ResourceUtils.getStringById(Strings.price_empty_format) + ")", "--"));
        } else {
            priceText.setVisibility(View.VISIBLE);
            priceText.setText(String.format("(" + ResourceUtils.getStringById(Strings.price_format) + ")",
                    "\u00a5", NumberUtils.formatPriceString(price)));
        }

        // A quantity of 1 or less is hidden; for example, 3 is shown with "3" put in place of %d.
        int amount = results.getRecommendAmount();
        if (amount <= 1) {
            amountText.setVisibility(View.GONE);
        } else {
            amountText.setVisibility(View.VISIBLE);
            amountText.setText(String.format(Locale.getDefault(), "原车需装%d件", amount));
        }

        List<String> remarkImgs = results.getRemarkImgs();
        String remarks = results.getRemark();
        // The remark block hides only when both the remark text and the image list are empty; with
        // images but no text, the text falls back to the remark_empty string.
        if (CollectionUtils.isEmptyText(remarks) && CollectionUtils.isEmpty(remarkImgs)) {
            remarkImage.setVisibility(View.GONE);
            remarkText.setVisibility(View.GONE);
        } else {
            remarkImage.setVisibility(View.VISIBLE);
            remarkText.setVisibility(View.VISIBLE);
            remarkText.setText(String.format("译码备注：%s", CollectionUtils.isEmptyText(remarks) ?
                    context.getString(Strings.remark_empty) : remarks));
            if (CollectionUtils.isNotEmpty(remarkImgs)) {
                remarkImage.setImageUrl(remarkImgs.get(0));
                remarkImage.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the image's space in the layout when there is
                // text but no picture.
                remarkImage.setVisibility(View.INVISIBLE);
            }
        }

        // Must run after price, part number and quantity are set, because the decoding branches
        // hide those views again through hideStatusViews.
        bindStatusVisibility(results);

        bindInquiryIcon(results);

        // Passes the item's own isSimple flag, not the holder's simpleMode field.
        bindRemarkClick(results.getInquiryId(), results.isSimple());

        // Closes a rename panel left open by the item this holder showed before.
        if (editLayout != null) {
            editLayout.setVisibility(View.GONE);
        }

        // ABATE items get their own background and the plain part name, replacing the highlighted
        // text set earlier.
        if ("ABATE".equals(results.getInquiryStatusId())) {
            rootView.setBackgroundResource(Drawables.shape_white_gray_abate);
            partsNameText.setText(results.getPartsName());
        }

        // Visibility follows isRare, while the tag text is set in every case, even when hidden.
        rareFrame.setVisibility(results.isRare() ? View.VISIBLE : View.GONE);
        rareText.setText(results.getRareDesc());

        // The goods-finding block appears only when a status description exists; inside it, ABATE
        // switches both texts to accentColor, and any other status restores the colors captured in
        // the constructor.
        if (TextUtils.isEmpty(results.getFindGoodsSkuStatusDesc())) {
            findGoodsLayout.setVisibility(View.GONE);
        } else {
            if ("ABATE".equals(results.getInquiryStatusId())) {
                foundText.setTextColor(accentColor);
                findGoodsStatusText.setTextColor(accentColor);
            } else {
                foundText.setTextColor(foundTextColors);
                findGoodsStatusText.setTextColor(findGoodsStatusTextColors);
            }
            findGoodsLayout.setVisibility(View.VISIBLE);
            findGoodsStatusText.setText(results.getFindGoodsSkuStatusDesc());
            // Tapping the icon forwards the item to the operator with code 5; with no operator the
            // tap does nothing.
            if (results.isEnableToFindGoods()) {
                findGoodsIcon.setVisibility(View.VISIBLE);
                findGoodsIcon.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (null == listener) {
                            return;
                        }
                        listener.updateQuotation(5, results);
                    }
                });
            } else {
                findGoodsIcon.setVisibility(View.GONE);
            }

            // The found note needs status FOUND, an empty quote list and a non-null but empty
            // out-of-stock list; a null out-of-stock list keeps it hidden.
            if ("FOUND".equals(results.getFindGoodsSkuStatusId())) {
                if (results.getQuoteResults().isEmpty() && results.getOutOfStocks() != null && results.getOutOfStocks().isEmpty()) {
                    foundText.setVisibility(View.VISIBLE);
                } else {
                    foundText.setVisibility(View.GONE);
                }
            } else {
                foundText.setVisibility(View.GONE);
            }

            // With an attachment id the shared logo text is shown, and a tap sends code 6 through
            // onAttachClick.
            if (!TextUtils.isEmpty(results.getAttachId())) {
                attachText.setVisibility(View.VISIBLE);
                attachText.setText(spanText);

                attachText.setOnClickListener(v -> onAttachClick(results, v));
            } else {
                attachText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Forwards the item with code 6; a null listener makes the tap a no-op.
     */
    private void onAttachClick(CECQuotationResultBean.OeResults results, View view) {
        if (null == listener) {
            return;
        }
        listener.updateQuotation(6, results);
    }

    /**
     * Picks what the status panel shows from getStatusId; a null status id makes the switch throw
     * NullPointerException. It must follow the base binding in bind, since some branches hide
     * views bind has just shown.
     */
    public final void bindStatusVisibility(CECQuotationResultBean.OeResults results) {
        String defaultText = "译码中…";
        int green = Color.parseColor("#34C446");
        int red = Color.parseColor("#F42C2C");
        int orange = Color.parseColor("#F96A0E");
        String status = results.getStatusId();
        String desc = results.getStatusDesc();
        // For example, "报价中" becomes "报价中…" by swapping the word inside defaultText; descriptions
        // other than the two listed pass through unchanged.
        if ("报价中".equals(desc)) {
            desc = defaultText.replace("译码中", "报价中");
        } else if ("译码中".equals(desc)) {
            desc = defaultText.replace("译码中", "译码中");
        }

        // Each branch that shows the panel calls ensureStatusPanel first, since statusTitle and
        // the buttons are null before inflation; branches that only hide it test statusLayout for
        // null, so rows that never need the panel never inflate it.
        switch (status) {
            // Decoding in progress: orange title, falling back to defaultText when desc is empty,
            // no buttons, and the price details hidden.
            case "RE_DECODE":
            case "IN_THE_DECODING":
                ensureStatusPanel();
                statusLayout.setVisibility(View.VISIBLE);
                statusSubtitle.setVisibility(View.GONE);
                statusTitle.setText(CollectionUtils.isEmptyText(desc) ? defaultText : desc);
                statusTitle.setTextColor(orange);
                editNameButton.setVisibility(View.GONE);
                helpButton.setVisibility(View.GONE);
                chatButton.setVisibility(View.GONE);

                hideStatusViews();

                break;
            // Decoding failed: red title with the rename, help and chat buttons, unless the
            // inquiry is ABATE or the list is read-only. This is the only branch that attaches the
            // rename and chat handlers.
            case "DECODING_ERROR":
                ensureStatusPanel();
                statusLayout.setVisibility(View.VISIBLE);
                statusTitle.setText(desc);
                statusTitle.setTextColor(red);
                statusSubtitle.setVisibility(View.GONE);

                if ("ABATE".equals(results.getInquiryStatusId()) || readOnly) {
                    editNameButton.setVisibility(View.GONE);
                    helpButton.setVisibility(View.GONE);
                    chatButton.setVisibility(View.GONE);
                } else {
                    editNameButton.setVisibility(View.VISIBLE);
                    helpButton.setVisibility(View.VISIBLE);
                    chatButton.setVisibility(View.VISIBLE);
                }

                hideStatusViews();

                // Handlers are attached even when the buttons are hidden; hidden views receive no
                // taps.
                bindEditNameClick(results);

                bindChatClick(results);

                break;
            case "OUT_OF_STOCK":
                ensureStatusPanel();
                statusLayout.setVisibility(View.VISIBLE);
                statusTitle.setText("没有符合要求的供应商");
                statusSubtitle.setVisibility(View.GONE);
                statusTitle.setTextColor(red);
                editNameButton.setVisibility(View.GONE);
                helpButton.setVisibility(View.GONE);
                chatButton.setVisibility(View.GONE);
                break;
            // An unquoted item with supplement resources hides the panel. Without them,
            // isAlwaysQuoteEmpty shows the green status text with an optional store-holiday line,
            // a screen count of zero shows the red no-supplier message, and otherwise the panel
            // hides.
            case "UNQUOTE":
                List<CECQuotationResultBean.QuoteResults> supplement = results.getSupplementResources();
                if (supplement != null && !supplement.isEmpty()) {
                    if (statusLayout != null) statusLayout.setVisibility(View.GONE);
                } else {
                    if (results.isAlwaysQuoteEmpty()) {
                        ensureStatusPanel();
                        statusLayout.setVisibility(View.VISIBLE);
                        statusTitle.setText(desc);
                        statusTitle.setTextColor(green);
                        if (!TextUtils.isEmpty(results.getStoreHolidayDesc())) {
                            statusSubtitle.setVisibility(View.VISIBLE);
                            statusSubtitle.setText(results.getStoreHolidayDesc());
                        } else {
                            statusSubtitle.setVisibility(View.GONE);
                        }
                        editNameButton.setVisibility(View.GONE);
                        helpButton.setVisibility(View.GONE);
                        chatButton.setVisibility(View.GONE);
                    } else if (results.getScreenNumber() == 0) {
                        ensureStatusPanel();
                        statusLayout.setVisibility(View.VISIBLE);
                        statusTitle.setText("没有符合要求的供应商");
                        statusSubtitle.setVisibility(View.GONE);
                        statusTitle.setTextColor(red);
                        editNameButton.setVisibility(View.GONE);
                        helpButton.setVisibility(View.GONE);
                        chatButton.setVisibility(View.GONE);
                        statusLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (statusLayout != null) statusLayout.setVisibility(View.GONE);
                    }
                }
                break;
            // Any other status shows the red no-supplier message only when getScreenNumber is
            // zero, and hides the panel otherwise.
            default:
                if (results.getScreenNumber() == 0) {
                    ensureStatusPanel();
                    statusLayout.setVisibility(View.VISIBLE);
                    ensureStatusPanel();
                    statusSubtitle.setVisibility(View.GONE);
                    statusTitle.setText("没有符合要求的供应商");
                    statusTitle.setTextColor(red);
                    editNameButton.setVisibility(View.GONE);
                    helpButton.setVisibility(View.GONE);
                    chatButton.setVisibility(View.GONE);
                    statusLayout.setVisibility(View.VISIBLE);
                } else {
                    if (statusLayout != null) statusLayout.setVisibility(View.GONE);
                }
        }
    }

    /**
     * Used by the decoding states: hides part number, price and quantity and sets the inactive
     * bomb drawable, overriding what bind and bindBombImage set.
     */
    public final void hideStatusViews() {
        partsNumText.setVisibility(View.GONE);
        priceText.setVisibility(View.GONE);
        amountText.setVisibility(View.GONE);
        bombImage.setImageResource(Drawables.bph_icon_redbomb_clicked);
    }

    /**
     * A tap takes the item's custom params, adds toUserId set to the item's creator, and opens the
     * "Chat" route with their string form. Does nothing while the status panel is not inflated.
     */
    public final void bindChatClick(CECQuotationResultBean.OeResults results) {
        if (chatButton != null) {
            chatButton.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    RequestParams params = results.getCustomParams();
                    params.put("toUserId", results.getCreatedBy());
                    RouteNavigator.performRnRoute("Chat", params.toString(), false);
                }
            });
        }
    }

    /**
     * Sets up the rename flow. Each tap inflates the edit panel if needed, swaps it in for
     * rootView, and attaches new clear, cancel and confirm handlers bound to this item.
     */
    public final void bindEditNameClick(CECQuotationResultBean.OeResults results) {
        if (editNameButton == null) return;
        editNameButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                ensureEditPanel();

                editLayout.setVisibility(View.VISIBLE);
                rootView.setVisibility(View.GONE);

                // Same zero-based serial and width rule as in bind.
                int serial = results.getSerialNumber();
                editTitle.setText(String.valueOf(serial + 1));
                if (serial < 10) {
                    editTitle.setMinimumWidth(minWidthSingle);
                } else if (serial < 100) {
                    editTitle.setMinimumWidth(minWidthDouble);
                } else {
                    editTitle.setMinimumWidth(minWidthTriple);
                }
                editInput.setText(results.getPartsName());
                editImage.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        editInput.setText("");
                    }
                });
                cancelButton.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        editLayout.setVisibility(View.GONE);
                        rootView.setVisibility(View.VISIBLE);
                    }
                });
                confirmButton.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        // Confirm accepts only a non-empty name that differs from the current part
                        // name; any other input, including an unchanged name, shows the prompt
                        // toast. An accepted name is stored with setChangeNeedsName before the
                        // request.
                        if (null == listener) {
                            return;
                        }
                        if (editInput.getText() == null) {
                            ToastUtils.showShortToast("请输入修改后的配件名称");
                            return;
                        }
                        String name = editInput.getText().toString();
                        if (!TextUtils.isEmpty(name) && !name.equals(results.getPartsName())) {
                            results.setChangeNeedsName(name);
                            requestRename(results, name);
                        } else {
                            ToastUtils.showShortToast("请输入修改后的配件名称");
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends code 1 with the item to the operator and waits for the ResultCallback. With no
     * listener nothing is sent.
     */
    public final void requestRename(CECQuotationResultBean.OeResults results, String name) {
        if (listener == null) return;
        listener.updateQuotationWithCallback(1, results, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // A holder rebound to another row meanwhile leaves its views alone; only the item
                // changes.
                boolean stillBound = results == boundResults;
                if (stillBound) {
                    rootView.setVisibility(View.VISIBLE);
                }
                // rootView is shown again on any completion while the holder still shows this item.
                // A result counts as success only if it is a CECInquiryPartsNameBean reporting
                // success; null or another type shows the failure toast.
                if (!(result instanceof CECInquiryPartsNameBean) || !((CECInquiryPartsNameBean) result).isSuccess()) {
                    ToastUtils.showShortToast("修改配件名称失败");
                    return;
                }
                // On success the item moves to RE_DECODE with the new name, the decoding
                // description and cleared remarks, so a later bind of this item shows the new
                // state.
                results.setStatusId("RE_DECODE");
                results.setPartsName(name);
                results.setChangeNeedsName(name);
                results.setStatusDesc("译码中…");
                results.setRemark("");
                results.setRemarkImgs(null);
                if (!stillBound) {
                    return;
                }
                // Re-running bindStatusVisibility, with the status now RE_DECODE, shows the orange
                // decoding panel and hides the price details without a full rebind.
                editLayout.setVisibility(View.GONE);
                remarkImage.setVisibility(View.GONE);
                remarkText.setVisibility(View.GONE);
                setPartsNameText(name);
                bindStatusVisibility(results);
            }
        });
    }

    /**
     * Remark text and image both open the same inquiry detail; the simpleMode parameter shadows
     * the field and carries the flag bind passes in.
     */
    public final void bindRemarkClick(String inquiryId, boolean simpleMode) {
        remarkText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                InquiryNavigator.openInquiryDetail(inquiryId, simpleMode);
            }
        });
        remarkImage.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                InquiryNavigator.openInquiryDetail(inquiryId, simpleMode);
            }
        });
    }

    /**
     * In simple mode the price text loses its compound drawables and gets no click handler here;
     * otherwise a tap opens error recovery for the item's inquiry.
     */
    public final void bindInquiryIcon(CECQuotationResultBean.OeResults results) {
        if (simpleMode) {
            priceText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            priceText.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    InquiryNavigator.openErrorRecovery(results.getInquiryId());
                }
            });
        }
    }

    /**
     * The active drawable needs both the bomb flag and a non-empty image list. The click check
     * also needs a part number captured at bind time; failing any check shows the no-exploded-view
     * toast. The screen is opened through inquiry.tracking.InquiryNavigator, a different class
     * from the imported InquiryNavigator.
     */
    public final void bindBombImage(Context context, CECQuotationResultBean.OeResults results) {
        String partsNo = results.getPartsNum();
        if (results.isHasBomb() && results.getBombPicBean() != null && CollectionUtils.isNotEmpty(results.getBombPicBean().getImages())) {
            bombImage.setImageResource(Drawables.bph_icon_redbomb_normal);
        } else {
            bombImage.setImageResource(Drawables.bph_icon_redbomb_clicked);
        }
        bombImage.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (CollectionUtils.isEmptyText(partsNo) ||
                        !results.isHasBomb() ||
                        results.getBombPicBean() == null ||
                        CollectionUtils.isEmpty(results.getBombPicBean().getImages())) {
                    ToastUtils.showShortToast("该配件暂无爆炸图");
                    return;
                }
                inquiry.tracking.InquiryNavigator.openEpcDetailWithDemo(context, results, simpleMode);
            }
        });
    }

    /**
     * A ViewStub can be inflated only once; the null check lets this be called any number of
     * times, and the lookups fill the status fields from the inflated layout.
     */
    public final void ensureStatusPanel() {
        if (statusLayout == null) {
            statusLayout = (RelativeLayout) statusStub.inflate();
            statusTitle = statusLayout.findViewById(Ids.quotation_status_title);
            statusSubtitle = statusLayout.findViewById(Ids.quotation_status_subtitle);
            editNameButton = statusLayout.findViewById(Ids.quotation_status_button_name);
            helpButton = statusLayout.findViewById(Ids.quotation_status_button_help);
            chatButton = statusLayout.findViewById(Ids.quotation_status_button_chat);
        }
    }

    /**
     * Same one-time inflation for the rename panel; editLayout stays non-null afterwards, which
     * bind relies on to hide it.
     */
    public final void ensureEditPanel() {
        if (editLayout == null) {
            editLayout = (ConstraintLayout) editStub.inflate();
            editTitle = editLayout.findViewById(Ids.quotation_edit_serial);
            editInput = editLayout.findViewById(Ids.quotation_edit_input);
            editImage = editLayout.findViewById(Ids.quotation_edit_close);
            cancelButton = editLayout.findViewById(Ids.quotation_edit_button_cancel);
            confirmButton = editLayout.findViewById(Ids.quotation_edit_button_confirm);
        }
    }

    /**
     * Names that isEmptyText reports as empty clear the text. Otherwise the pattern from the
     * parts_name_highlight_pattern resource is compiled on each call, and the first character of
     * every match is colored #FFAE0C; for example, a match spanning indexes 3 to 5 colors index 3
     * only.
     */
    public final void setPartsNameText(String validName) {
        if (CollectionUtils.isEmptyText(validName)) {
            partsNameText.setText("");
        } else {
            SpannableString ss = new SpannableString(validName);
            // highlight the first character of every match of the configured pattern
            Pattern pattern = Pattern.compile(context.getString(Strings.parts_name_highlight_pattern));
            Matcher matcher = pattern.matcher(validName);
            while (matcher.find()) {
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFAE0C")),
                        matcher.start(), matcher.start() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            partsNameText.setText(ss);
        }
    }
}
