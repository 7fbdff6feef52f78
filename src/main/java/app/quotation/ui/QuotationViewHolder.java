/*
 * Binds one parts line of a quotation, an OeResults bean, into a recycled list row: serial number,
 * highlighted parts name, parts number, price, fitted quantity, remark, exploded-view icon, status
 * panel, rare tag and find-goods section. bind() is the entry point; it resets visibility, then
 * calls the helper binders, with bindStatus running after the price and amount views are set so
 * that decoding states can hide them again. Two ViewStubs are inflated lazily and at most once
 * each: the status panel when a status needs it, and the name-edit panel when the edit link is
 * tapped. The edit flow runs through static listener classes that reach back into the holder and
 * send the new name through the QuotationOperator callback. applyNameChange always updates the
 * bean, but touches the views only if the holder still shows that same bean.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.quotation.callback.QuotationOperator;
import listener.ViewClickListener;
import ui.imagespan.VerticalImageSpan;
import app.inquiry.nav.InquiryNavigator;
import params.RequestParams;
import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResIds;
import app.route.RouteNavigator;

import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.NumberUtils;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.inquiry.quotation.bean.CECInquiryPartsNameBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 报价单的具体某一项ViewHolder
 *
 */

public class QuotationViewHolder extends BaseQuotationHolder {

    /**
     * The normal row content. The edit panel hides it while editing, and bind() and the edit
     * listeners make it visible again.
     */
    private View rowView;

    private View rootView;
    private AppCompatTextView serialText;
    private AppCompatTextView partsNameText;
    private AppCompatTextView partsNumText;
    private AppCompatTextView priceText;
    private AppCompatTextView amountText;
    private CECImageUrlView remarkImageView;
    private AppCompatTextView remarkText;
    private AppCompatImageView bombImage;
    private LinearLayout priceRow;
    private View remarkDivider;

    private ViewStub editStub;
    private RelativeLayout nameLayout;
    private AppCompatTextView statusText;
    private AppCompatTextView storeHolidayText;
    private AppCompatTextView editNameText;
    private AppCompatTextView chatText;
    private AppCompatTextView chatDisabledText;
    private ViewStub editPanelStub;
    private ConstraintLayout editLayout;
    private AppCompatTextView editTitleText;
    private AppCompatEditText editInput;
    private AppCompatImageView clearInputButton;
    private AppCompatButton editButton;
    private AppCompatButton confirmEditButton;

    /**
     * Layout mode fixed for the holder's lifetime. Simple mode swaps the row background, hides the
     * exploded-view icon and hides the edit and chat links for failed decodes.
     */
    private boolean isSimple = false;
    /**
     * Also fixed per holder. It controls whether the price opens error recovery, and it is passed
     * on when the exploded view is opened.
     */
    private boolean isNoBomb = true;
    private Context context;
    /**
     * Minimum widths for the serial-number label, in pixels. They are picked by digit count so
     * that rows line up. They are also reused by the edit panel's title.
     */
    private int minWidthSmall;
    private int minWidthMedium;
    private int minWidthLarge;

    private FrameLayout rareLayout;
    private TextView rareText;
    private RelativeLayout findGoodsLayout;
    private TextView findGoodsText;
    private ImageView findGoodsButton;
    private TextView outOfStockText;
    /**
     * Text colours read from the layout before any binding, so that a recycled row that was tinted
     * for an ABATE inquiry can be put back to its defaults.
     */
    private ColorStateList outOfStockDefaultColors;
    private ColorStateList findGoodsDefaultColors;

    private TextView attachText;
    /**
     * Built once per holder and reused by every bind. It is shown on the attach link whenever the
     * bean has an attach id.
     */
    private SpannableString attachHintText;

    /**
     * Receiver of the row's actions, identified by integer codes: 1 renames a part, 5 starts
     * find-goods and 6 opens the attachment. It may be null, and most callers check for that
     * before using it.
     */
    private QuotationOperator listener;

    /**
     * The bean from the latest bind() call. applyNameChange compares it by identity to tell
     * whether a rename response still belongs to the item this holder shows.
     */
    private CECQuotationResultBean.OeResults boundResults;

    public QuotationViewHolder(View itemView, QuotationOperator listener, boolean isSimple, boolean isNoBomb) {
        super(itemView);

        this.rootView = itemView;

        context = itemView.getContext();
        this.listener = listener;
        this.isSimple = isSimple;
        this.isNoBomb = isNoBomb;
        // Converts 16, 23 and 30 dp to pixels once, so that bind() does not convert again for
        // every row.
        minWidthSmall = (int) DensityUtil.dpToPx(context, 16);
        minWidthMedium = (int) DensityUtil.dpToPx(context, 23);
        minWidthLarge = (int) DensityUtil.dpToPx(context, 30);

        rowView = itemView.findViewById(IdRes.item_content);
        partsNameText = itemView.findViewById(IdRes.tv_parts_name);
        serialText = itemView.findViewById(IdRes.tv_serial_number);
        partsNumText = itemView.findViewById(IdRes.tv_parts_num);
        priceText = itemView.findViewById(IdRes.tv_price);
        amountText = itemView.findViewById(IdRes.tv_amount);
        remarkImageView = itemView.findViewById(IdRes.iv_remark);
        remarkText = itemView.findViewById(IdRes.tv_remark);
        bombImage = itemView.findViewById(IdRes.iv_bomb);
        priceRow = itemView.findViewById(IdRes.ll_price);
        remarkDivider = itemView.findViewById(IdRes.remark_divider);

        // Both stubs stay uninflated until first needed. nameLayout and editLayout, and the views
        // inside them, stay null until then.
        editStub = itemView.findViewById(IdRes.vs_status);
        editPanelStub = itemView.findViewById(IdRes.vs_edit);

        rareLayout = itemView.findViewById(IdRes.fl_rare);
        rareText = itemView.findViewById(IdRes.tv_rare);
        findGoodsLayout = itemView.findViewById(IdRes.rl_find_goods);
        findGoodsText = itemView.findViewById(IdRes.tv_find_goods);
        findGoodsButton = itemView.findViewById(IdRes.iv_find_goods);
        outOfStockText = itemView.findViewById(IdRes.tv_out_of_stock);
        outOfStockDefaultColors = outOfStockText.getTextColors();
        findGoodsDefaultColors = findGoodsText.getTextColors();
        attachText = itemView.findViewById(IdRes.tv_attach);
        // Attaches a VerticalImageSpan over the character at index 5 of the bracketed label, so
        // the drawable appears inside the text instead of that character.
        attachHintText = new SpannableString("【找货专员专】");
        VerticalImageSpan imageSpan = new VerticalImageSpan(context, DrawableRes.ic_find_goods_attach, 2);
        attachHintText.setSpan(imageSpan, 5, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Shows the name with a colour span on the first character of every match of the resource
     * pattern. For example, a match at index 3 gets a span over the range 3 to 4. An empty name
     * clears the label.
     */
    private void showPartsName(String partsName) {

        if (StringUtils3.isEmpty(partsName)) {
            partsNameText.setText("");
        } else {
            SpannableString spannableString = new SpannableString(partsName);
            // The pattern is compiled again from the string resource on every call, so a changed
            // resource takes effect on the next bind.
            Pattern pattern = Pattern.compile(context.getString(ResIds.RESID_highlight_pattern));
            Matcher matcher = pattern.matcher(partsName);
            while (matcher.find()) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#F5D97C"));
                // Only the first character of each match is coloured, whatever the length of the
                // match.
                spannableString.setSpan(colorSpan, matcher.start(), matcher.start() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            partsNameText.setText(spannableString);
        }
    }


    /**
     * The icon shows whether an exploded view exists. The click test repeats that check and also
     * requires a non-empty parts number before navigating; otherwise it shows a toast.
     */
    private void bindBombImage(Context context, CECQuotationResultBean.OeResults results) {

        final String partsNum = results.getPartsNum();
        if (results.isHasBomb() && results.getBombPicBean() != null && StringUtils3.isNotEmptyList(results.getBombPicBean().getImages())) {
            bombImage.setImageResource(DrawableRes.In_quotation);
        } else {
            bombImage.setImageResource(DrawableRes.no_quotation);
        }
        bombImage.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // The condition is checked when the icon is tapped, not when the row is bound, so
                // it reads the bean's state at the moment of the tap.
                if (!StringUtils3.isEmpty(partsNum) && results.isHasBomb() && results.getBombPicBean() != null &&
                        !StringUtils3.isEmptyList(results.getBombPicBean().getImages())) {
                    // Uses the fully qualified navigator in the inquiry.tracking package, which is
                    // not the InquiryNavigator imported at the top of the file.
                    inquiry.tracking.InquiryNavigator.openEpcDetailWithDemo(context, results, isNoBomb);
                } else {
                    ToastUtils.showShortToast("该配件暂无爆炸图");
                }

            }
        });
    }

    /**
     * When isNoBomb is false, tapping the price opens error recovery for the bean's inquiry id.
     * When it is true, the price's compound drawables are removed.
     */
    private void bindInquiryLink(CECQuotationResultBean.OeResults results) {
        if (isNoBomb) {
            priceText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            priceText.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    InquiryNavigator.openErrorRecovery(results.getInquiryId());
                }
            });
        }
    }

    /**
     * Does nothing until the status panel has been inflated. Each call installs a new listener
     * bound to the current bean.
     */
    private void bindEditNameClick(CECQuotationResultBean.OeResults results) {
        if (editNameText == null) {
            return;
        }
        editNameText.setOnClickListener(new EditNameClickListener(QuotationViewHolder.this, results));
    }

    /**
     * On tap, adds the bean's creator as toUserId to the bean's custom params and opens the Chat
     * route with the params' string form. The chat link is null until the status panel has been
     * inflated.
     */
    private void bindChatClick(final CECQuotationResultBean.OeResults results) {
        if (chatText != null) {
            chatText.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    RequestParams params = results.getCustomParams();
                    params.put("toUserId", results.getCreatedBy());
                    RouteNavigator.performRnRoute("Chat", params.toString(), false);
                }
            });
        }
    }

    /**
     * Both the remark text and the remark image open the same inquiry detail. The simple flag
     * comes from the bean, not from the holder's isSimple field.
     */
    private void bindInquiryButtons(String inquiryId, boolean isSimple) {
        remarkText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                InquiryNavigator.openInquiryDetail(inquiryId, isSimple);
            }
        });

        remarkImageView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                InquiryNavigator.openInquiryDetail(inquiryId, isSimple);
            }
        });
    }

    /**
     * Used for states that have no quotation yet. It hides the number, price and amount that
     * bind() set just before, and forces the empty exploded-view icon over the one bindBombImage
     * chose.
     */
    private void hideActionButtons() {
        partsNumText.setVisibility(View.GONE);
        priceText.setVisibility(View.GONE);
        amountText.setVisibility(View.GONE);
        bombImage.setImageResource(DrawableRes.no_quotation);
    }

    /**
     * Chooses the status-panel content from the bean's status id. Every branch that shows the
     * panel inflates it first. Branches that only hide it check for null, because the stub may
     * never have been inflated.
     */
    private void bindStatus(CECQuotationResultBean.OeResults results) {
        int colorYellow = Color.parseColor("#FF8A1F");
        int colorRed = Color.parseColor("#F42C2C");
        int colorGreen = Color.parseColor("#34C446");
        String statusId = results.getStatusId();
        String statusDesc = results.getStatusDesc();
        // Adds a trailing ellipsis to this one description only; any other description is shown
        // unchanged.
        if ("报价中".equals(statusDesc)) {
            statusDesc = "报价中…";
        }
        // Switching on a string relies on equals(), so the status id must be non-null when bind()
        // runs.
        switch (statusId) {
            case "RE_DECODE":
                // Re-decoding: yellow text, with a fixed fallback when the description is empty.
                // The edit and chat links are hidden and the price area is cleared.
                inflateStatusPanel();
                nameLayout.setVisibility(View.VISIBLE);
                storeHolidayText.setVisibility(View.GONE);
                statusText.setText(StringUtils3.isEmpty(statusDesc) ? "译码中..." : statusDesc);
                statusText.setTextColor(colorYellow);
                editNameText.setVisibility(View.GONE);
                chatText.setVisibility(View.GONE);
                chatDisabledText.setVisibility(View.GONE);
                hideActionButtons();
                break;
            case "DECODING_ERROR"://译码失败
                inflateStatusPanel();
                nameLayout.setVisibility(View.VISIBLE);
                storeHolidayText.setVisibility(View.GONE);
                statusText.setText(statusDesc);
                statusText.setTextColor(colorRed);
                // For a failed decode, the edit and chat links appear only when the inquiry is not
                // ABATE and the holder is not in simple mode. Click handlers are wired either way.
                if (("ABATE").equals(results.getInquiryStatusId()) || isSimple) {
                    editNameText.setVisibility(View.GONE);
                    chatText.setVisibility(View.GONE);
                    chatDisabledText.setVisibility(View.GONE);
                } else {
                    editNameText.setVisibility(View.VISIBLE);
                    chatText.setVisibility(View.VISIBLE);
                    chatDisabledText.setVisibility(View.VISIBLE);
                }
                hideActionButtons();
                bindEditNameClick(results);
                bindChatClick(results);
                break;
            case "UNQUOTE"://未报价
                // A non-empty supplement list hides the panel and ends the case, so the later
                // checks in this case do not run.
                List<CECQuotationResultBean.QuoteResults> resultBeans = results.getSupplementResources();
                if (resultBeans != null && !resultBeans.isEmpty()) {
                    if (nameLayout != null) {
                        nameLayout.setVisibility(View.GONE);
                    }
                    break;
                }

                // Quotes that always come back empty are shown in green, with the store-holiday
                // note only when a description exists. The price and amount views are left as
                // bind() set them.
                if (results.isAlwaysQuoteEmpty()) {
                    inflateStatusPanel();
                    nameLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(results.getStoreHolidayDesc())) {
                        storeHolidayText.setVisibility(View.VISIBLE);
                        storeHolidayText.setText(results.getStoreHolidayDesc());
                    } else {
                        storeHolidayText.setVisibility(View.GONE);
                    }
                    statusText.setText(statusDesc);
                    statusText.setTextColor(colorGreen);
                    editNameText.setVisibility(View.GONE);
                    chatDisabledText.setVisibility(View.GONE);
                    chatText.setVisibility(View.GONE);
                    break;
                }
                // A screen number of zero shows the fixed red message. Any other value hides the
                // panel, if it exists.
                if (results.getScreenNumber() == 0) {
                    inflateStatusPanel();
                    nameLayout.setVisibility(View.VISIBLE);
                    statusText.setText("没有符合要求的供应商");
                    storeHolidayText.setVisibility(View.GONE);
                    statusText.setTextColor(colorRed);
                    editNameText.setVisibility(View.GONE);
                    chatText.setVisibility(View.GONE);
                    chatDisabledText.setVisibility(View.GONE);
                    nameLayout.setVisibility(View.VISIBLE);
                } else {
                    if (nameLayout != null) {
                        nameLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case "IN_THE_DECODING"://译码中
                // Overwrites the description with the fixed text, so the empty-description
                // fallback on the next lines never applies in this case.
                statusDesc = "译码中...";
                inflateStatusPanel();
                nameLayout.setVisibility(View.VISIBLE);
                storeHolidayText.setVisibility(View.GONE);
                statusText.setText(StringUtils3.isEmpty(statusDesc) ? "译码中..." : statusDesc);
                statusText.setTextColor(colorYellow);
                editNameText.setVisibility(View.GONE);
                chatText.setVisibility(View.GONE);
                chatDisabledText.setVisibility(View.GONE);
                hideActionButtons();
                break;
            // Out of stock always shows the fixed red message. Unlike the decoding cases, it
            // leaves the price and amount views visible.
            case "OUT_OF_STOCK":
                inflateStatusPanel();
                nameLayout.setVisibility(View.VISIBLE);
                statusText.setText("没有符合要求的供应商");
                statusText.setTextColor(colorRed);
                storeHolidayText.setVisibility(View.GONE);
                editNameText.setVisibility(View.GONE);
                chatText.setVisibility(View.GONE);
                chatDisabledText.setVisibility(View.GONE);
                break;
            // Any other status id uses the same screen-number rule as the last part of the UNQUOTE
            // case.
            default:
                if (results.getScreenNumber() == 0) {
                    inflateStatusPanel();
                    nameLayout.setVisibility(View.VISIBLE);
                    statusText.setText("没有符合要求的供应商");
                    storeHolidayText.setVisibility(View.GONE);
                    statusText.setTextColor(colorRed);
                    editNameText.setVisibility(View.GONE);
                    chatText.setVisibility(View.GONE);
                    chatDisabledText.setVisibility(View.GONE);
                    nameLayout.setVisibility(View.VISIBLE);
                } else {
                    if (nameLayout != null) {
                        nameLayout.setVisibility(View.GONE);
                    }
                }
                break;

        }

    }

    /**
     * Sets every view on each call, because the holder is recycled and stale state from an earlier
     * item must not leak into this one. Order matters: the price and amount are set first, and
     * later steps (status, the ABATE override) may overwrite them.
     */
    @Override
    public void bind(CECQuotationBaseBean data, int relativePosition, int absolutePosition) {

        final CECQuotationResultBean.OeResults results = (CECQuotationResultBean.OeResults) data;
        boundResults = results;

        // The edit panel may have hidden the row while this holder showed another item, so the row
        // is made visible again first.
        rowView.setVisibility(View.VISIBLE);

        // The serial number is zero-based and shown plus one. For example, 42 is shown as "43" and
        // uses the medium width, because 42 is below 100.
        int absIndex = results.getSerialNumber();
        serialText.setText(String.valueOf(absIndex + 1));
        if (absIndex < 10) {
            serialText.setMinimumWidth(minWidthSmall);
        } else if (absIndex < 100) {
            serialText.setMinimumWidth(minWidthMedium);
        } else {
            serialText.setMinimumWidth(minWidthLarge);
        }

        showPartsName(results.getPartsName());
        // 配件号
        if (StringUtils3.isEmpty(results.getPartsNum())) {
            partsNumText.setVisibility(View.GONE);
        } else {
            partsNumText.setVisibility(View.VISIBLE);
            partsNumText.setText(results.getPartsNum());
        }

        // The background chosen here can be replaced later in bind() by the ABATE background.
        if (isSimple) {
            rowView.setBackgroundResource(DrawableRes.bg_quotation_item_simple);
            bombImage.setVisibility(View.GONE);
        } else {
            rowView.setBackgroundResource(DrawableRes.bg_quotation_item);
            bombImage.setVisibility(View.VISIBLE);
        }
        // The price row starts hidden and is shown again only if the price or the amount turns out
        // to be visible.
        priceRow.setVisibility(View.GONE);

        String price = results.getCompetitivePrice();
        // A price that parses to zero hides the price text, even though placeholder text is still
        // written into it.
        if (NumberUtils.parseDouble(price) == 0) {
            priceText.setVisibility(View.GONE);
            priceText.setText(String.format(Locale.getDefault(), ResourceUtils.getStringById(ResIds.RESID_Q_number), "--"));
        } else {
            priceText.setVisibility(View.VISIBLE);
            priceRow.setVisibility(View.VISIBLE);
            priceText.setText(String.format(ResourceUtils.getStringById(ResIds.RESID_E_old_money),"¥", NumberUtils.formatPriceString(price)));
        }

        // Quantities of 0 or 1 hide the amount label. For example, 4 shows it with the number 4
        // and reveals the price row.
        int amount = results.getRecommendAmount();

        if (amount <= 1) {
            amountText.setVisibility(View.GONE);
        } else {
            amountText.setVisibility(View.VISIBLE);
            priceRow.setVisibility(View.VISIBLE);
            amountText.setText(String.format(Locale.getDefault(), "原车需装%d件", amount));
        }

        // The remark block is hidden only when both the text and the image list are empty. The
        // image view shows the first URL only.
        List<String> bombPicList = results.getRemarkImgs();
        final String remark = results.getRemark();

        if (StringUtils3.isEmpty(remark) && StringUtils3.isEmptyList(bombPicList)) {
            remarkImageView.setVisibility(View.GONE);
            remarkText.setVisibility(View.GONE);
            remarkDivider.setVisibility(View.GONE);
        } else {
            remarkImageView.setVisibility(View.VISIBLE);
            remarkText.setVisibility(View.VISIBLE);
            // A null remark becomes empty after the prefix, so an image-only remark still shows
            // the prefix.
            remarkText.setText(String.format("注：%s", remark == null ? "" : remark));
            remarkDivider.setVisibility(View.VISIBLE);
            if (StringUtils3.isNotEmptyList(bombPicList)) {
                remarkImageView.setImageUrl(bombPicList.get(0));
                remarkImageView.setVisibility(View.VISIBLE);
            } else {
                remarkImageView.setVisibility(View.GONE);
            }
        }

        // Must run before bindStatus, because the decoding states replace the icon chosen here.
        bindBombImage(context, results);

        // Runs after the price, amount and number views are set, because decoding states hide them
        // again.
        bindStatus(results);

        bindInquiryLink(results);

        // The bean's own simple flag is passed on, not the holder's isSimple field.
        bindInquiryButtons(results.getInquiryId(), results.isSimple());

        // Closes an edit panel left open from an earlier item. Null means the panel was never
        // inflated.
        if (editLayout != null) {
            editLayout.setVisibility(View.GONE);
        }

        // For an ABATE inquiry, the background is replaced and the name is set as plain text,
        // which drops the highlight spans added by showPartsName.
        if ("ABATE".equals(results.getInquiryStatusId())) {
            rowView.setBackgroundResource(DrawableRes.bg_quotation_item_abate);
            partsNameText.setText(results.getPartsName());
        }
        // The rare text is set even when the layout is hidden.
        rareLayout.setVisibility(results.isRare() ? View.VISIBLE : View.GONE);
        rareText.setText(results.getRareDesc());

        // The whole find-goods section, including the attach link, depends on a non-empty
        // find-goods description.
        if (!TextUtils.isEmpty(results.getFindGoodsSkuStatusDesc())) {
            if ("ABATE".equals(results.getInquiryStatusId())) {
                outOfStockText.setTextColor(accentColor);
                findGoodsText.setTextColor(accentColor);
            } else {
                outOfStockText.setTextColor(outOfStockDefaultColors);
                findGoodsText.setTextColor(findGoodsDefaultColors);
            }
            findGoodsLayout.setVisibility(View.VISIBLE);
            findGoodsText.setText(results.getFindGoodsSkuStatusDesc());
            // Code 5 is sent to the listener with this bean. The button is hidden when finding
            // goods is not enabled.
            if (results.isEnableToFindGoods()) {
                findGoodsButton.setVisibility(View.VISIBLE);
                findGoodsButton.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View view) {
                        if (listener == null) {
                            return;
                        }
                        listener.updateQuotation(5, results);
                    }
                });
            } else {
                findGoodsButton.setVisibility(View.GONE);
            }
            // The out-of-stock label is changed only for FOUND. Its label is shown only when the
            // quote results are empty and the out-of-stock list is non-null and empty.
            if ("FOUND".equals(results.getFindGoodsSkuStatusId())) {
                if (results.getQuoteResults().isEmpty()
                        && results.getOutOfStocks() != null
                        && results.getOutOfStocks().isEmpty()) {
                    outOfStockText.setVisibility(View.VISIBLE);
                } else {
                    outOfStockText.setVisibility(View.GONE);
                }


            }
            // The attach link is evaluated only inside the find-goods section. A tap sends code 6
            // through onAttachClick.
            if (!TextUtils.isEmpty(results.getAttachId())) {
                attachText.setVisibility(View.VISIBLE);
                attachText.setText(attachHintText);
                attachText.setOnClickListener(view -> onAttachClick(results, view));
            } else {
                attachText.setVisibility(View.GONE);
            }

        } else {
            findGoodsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the find-goods button, this does not check the listener for null before use.
     */
    private void onAttachClick(CECQuotationResultBean.OeResults results, View view) {
        listener.updateQuotation(6, results);
    }

    /**
     * Inflates the status stub once and caches its child views. A ViewStub can be inflated only
     * once, which is why callers go through this null check.
     */
    private void inflateStatusPanel() {
        if (nameLayout == null) {
            nameLayout = (RelativeLayout) editStub.inflate();
            statusText = nameLayout.findViewById(IdRes.tv_status);
            storeHolidayText = nameLayout.findViewById(IdRes.tv_store_holiday);
            editNameText = nameLayout.findViewById(IdRes.tv_edit_name);
            chatText = nameLayout.findViewById(IdRes.tv_chat);
            chatDisabledText = nameLayout.findViewById(IdRes.tv_chat_disabled);
        }
    }

    /**
     * Inflates the edit stub once and caches its views, the same way as the status panel.
     */
    private void inflateEditPanel() {
        if (editLayout == null) {
            editLayout = (ConstraintLayout) editPanelStub.inflate();
            editTitleText = editLayout.findViewById(IdRes.tv_edit_serial_number);
            editInput = editLayout.findViewById(IdRes.et_parts_name);
            clearInputButton = editLayout.findViewById(IdRes.iv_clear);
            editButton = editLayout.findViewById(IdRes.btn_cancel_edit);
            confirmEditButton = editLayout.findViewById(IdRes.btn_confirm_edit);
        }
    }

    /**
     * rowView is made visible whatever the outcome while the holder still shows this item. Only a
     * successful CECInquiryPartsNameBean hides the edit panel and updates the item.
     */
    private void applyNameChange(CECQuotationResultBean.OeResults results, String newName, Object response) {
        // Compared by identity. If the holder has been rebound to another item while the request
        // was pending, the bean is still updated but the views are left alone.
        boolean stillBound = results == boundResults;
        if (stillBound) {
            rowView.setVisibility(View.VISIBLE);
        }
        // Any response that is not a successful CECInquiryPartsNameBean, null included, leaves the
        // bean unchanged and shows a failure toast.
        if (response instanceof CECInquiryPartsNameBean && ((CECInquiryPartsNameBean) response).isSuccess()) {
            if (stillBound) {
                // Only reached while still bound. editLayout is non-null here, because the confirm
                // button that started the request lives inside that panel.
                editLayout.setVisibility(View.GONE);
            }

            // Puts the item back into the re-decoding state with the new name and clears its
            // remark. A later bind() of this bean shows the new state even if the holder has moved
            // on.
            results.setStatusId("RE_DECODE");
            results.setPartsName(newName);
            results.setChangeNeedsName(newName);
            results.setStatusDesc("译码中");
            results.setRemark("");
            results.setRemarkImgs(null);
            // Once the holder shows another bean, the bean update above is all that happens.
            if (!stillBound) {
                return;
            }
            remarkImageView.setVisibility(View.GONE);
            remarkText.setVisibility(View.GONE);
            showPartsName(newName);
            // Rebinds only the status. The RE_DECODE branch then hides the price, amount and
            // number views and shows the yellow status.
            bindStatus(results);
        } else {
            ToastUtils.showShortToast("修改配件名称失败");
        }
    }

    /**
     * Sends code 1 with a callback. The response is routed to applyNameChange together with the
     * bean and name captured here, not whatever the holder shows when the response arrives.
     */
    private void requestPartsNameEdit(CECQuotationResultBean.OeResults results, String newName) {
        if (listener == null) {
            return;
        }
        listener.updateQuotationWithCallback(1, results,
                response -> applyNameChange(results, newName, response));
    }

    /**
     * 编辑配件名称
     */
    static class EditNameClickListener extends ViewClickListener {

        /**
         * The listener keeps the holder and the bean it was created with. The clear, cancel and
         * confirm listeners read both through this object.
         */
        private final QuotationViewHolder holder;
        private final CECQuotationResultBean.OeResults results;

        EditNameClickListener(QuotationViewHolder holder, CECQuotationResultBean.OeResults results) {
            this.holder = holder;
            this.results = results;
        }

        /**
         * Inflates the edit panel if needed, swaps it in for the row, fills in the serial number
         * and current name, and rewires the panel's three buttons for this bean on every tap.
         */
        @Override
        public void onViewClick(View v) {

            holder.inflateEditPanel();
            holder.editLayout.setVisibility(View.VISIBLE);
            holder.rowView.setVisibility(View.GONE);
            // Uses the same zero-based numbering and width thresholds as the serial label in
            // bind().
            int absIndex = results.getSerialNumber();
            holder.editTitleText.setText(String.valueOf(absIndex + 1));
            if (absIndex < 10) {
                holder.editTitleText.setMinimumWidth(holder.minWidthSmall);
            } else if (absIndex < 100) {
                holder.editTitleText.setMinimumWidth(holder.minWidthMedium);
            } else {
                holder.editTitleText.setMinimumWidth(holder.minWidthLarge);
            }
            holder.editInput.setText(results.getPartsName());
            holder.clearInputButton.setOnClickListener(new ClearInputListener(this));
            holder.editButton.setOnClickListener(new CancelEditListener(this));
            holder.confirmEditButton.setOnClickListener(new ConfirmEditListener(this));
        }
    }

    /**
     * Clears only the input field; the bean and the panel's visibility are unchanged.
     */
    static class ClearInputListener extends ViewClickListener {

        private final EditNameClickListener editNameListener;

        ClearInputListener(EditNameClickListener editNameListener) {
            this.editNameListener = editNameListener;
        }

        @Override
        public void onViewClick(View v) {
            editNameListener.holder.editInput.setText("");
        }
    }

    static class CancelEditListener extends ViewClickListener {

        private final EditNameClickListener editNameListener;

        CancelEditListener(EditNameClickListener editNameListener) {
            this.editNameListener = editNameListener;
        }

        /**
         * Restores the row without sending anything. Any changes typed into the field are simply
         * dropped.
         */
        @Override
        public void onViewClick(View v) {
            editNameListener.holder.editLayout.setVisibility(View.GONE);
            editNameListener.holder.rowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the input, then hands the new name to the holder's request method.
     */
    static class ConfirmEditListener extends ViewClickListener {

        private final EditNameClickListener editNameListener;

        ConfirmEditListener(EditNameClickListener editNameListener) {
            this.editNameListener = editNameListener;
        }

        @Override
        public void onViewClick(View v) {
            // With no listener the tap is ignored silently, with no toast.
            if (editNameListener.holder.listener == null) {
                return;
            }
            if (editNameListener.holder.editInput.getText() == null) {
                ToastUtils.showShortToast("请输入修改后的配件名称");
            } else {
                String newName = editNameListener.holder.editInput.getText().toString();
                // An empty name, or one equal to the current name, is rejected with the same
                // toast. The change name is written to the bean before the request is sent and is
                // written again on success.
                if (!TextUtils.isEmpty(newName) && !newName.equals(editNameListener.results.getPartsName())) {
                    editNameListener.results.setChangeNeedsName(newName);
                    editNameListener.holder.requestPartsNameEdit(editNameListener.results, newName);
                } else {
                    ToastUtils.showShortToast("请输入修改后的配件名称");
                }
            }
        }
    }
}
