/*
 * Binds one quotation result row (CECQuotationResultBean.OeResults) into a recycled list item
 * view. bind fills the part name, number, price, quantity, remark, SKU-status block and expand
 * arrow, then calls updateStatusView, which inflates a status bar from a ViewStub on first need
 * for decoding, error and no-supplier states. In the decoding-error state the edit button opens an
 * edit layout, also inflated on first use, through nested click listeners. Its confirm path calls
 * submitPartsName, whose callback reaches handleNameResult to update the bean and, if the holder
 * still shows that bean, the views. Other clicks go to the QuotationOperator with numeric codes or
 * to navigators.
 */
package app.quotation.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spannable;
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

import app.quotation.callback.QuotationOperator;
import app.inquiry.nav.InquiryNavigator;
import app.route.RouteNavigator;
import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResIds;
import ui.imagespan.VerticalImageSpan;
import listener.ViewClickListener;
import params.RequestParams;

import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.base.util.NumberUtils;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.StringUtils3;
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
 * 说明：询价结果中报价单条目 ViewHolder
 */
public class QuotationResultHolder3 extends BaseQuotationHolder {
    public Context context;
    public AppCompatTextView partsNumText;
    public AppCompatTextView partsNameText;
    public AppCompatTextView serialText;
    public AppCompatTextView priceText;
    public AppCompatTextView quantityText;
    public AppCompatImageView bombIcon;

    /**
     * Row holding name, number, price and quantity; the edit mode hides it and cancel or a name
     * result shows it again.
     */
    public View contentRow;
    /**
     * Both stubs are inflated at most once, by inflateEditLayout and inflateStatusLayout; until
     * then the views they hold stay null.
     */
    public ViewStub editStub;
    public ViewStub statusStub;
    public ConstraintLayout editLayout;

    public AppCompatTextView editSerialText;
    public AppCompatEditText nameEdit;
    public AppCompatImageView clearIcon;
    public AppCompatButton cancelButton;
    public AppCompatButton confirmButton;

    public RelativeLayout statusLayout;
    public AppCompatTextView statusText;
    public AppCompatTextView editNameButton;
    public AppCompatTextView secondaryButton;
    public AppCompatTextView chatButton;

    public CECImageUrlView remarkImage;
    public AppCompatTextView remarkText;

    public QuotationOperator listener;
    public View rootView;
    /**
     * Minimum widths for the edit-mode serial label, picked by the size of the serial number so
     * one, two and three digit numbers get 16, 23 and 30 dp.
     */
    public int minWidthOneDigit;
    public int minWidthTwoDigits;
    public int minWidthThreeDigits;
    public int gapDp4;
    public int gapDp10;
    /**
     * Constructor flag; when true, updateStatusView hides the edit, secondary and chat buttons in
     * the decoding-error state whatever the bean says.
     */
    public boolean simpleMode;
    public FrameLayout rareContainer;
    public TextView rareDescText;
    public RelativeLayout skuStatusLayout;
    public TextView skuStatusText;
    public AppCompatImageView expandIcon;

    public ImageView findGoodsIcon;
    public TextView foundBadge;
    public TextView attachButton;
    /**
     * Built once per holder in the constructor and reused by every bind that shows the attach
     * button.
     */
    public SpannableString attachHintText;
    /**
     * Text colors read from the layout before any bind recolors them, so a recycled holder can
     * restore them after an ABATE row set accentColor.
     */
    private final ColorStateList partsNameColors;
    private final ColorStateList partsNumColors;
    private final ColorStateList skuStatusColors;
    private final ColorStateList foundBadgeColors;
    /**
     * Bean of the latest bind; handleNameResult compares against it by identity to see whether the
     * holder was rebound while the request ran.
     */
    private CECQuotationResultBean.OeResults boundResults;

    public AppCompatTextView stockOutText;

    public QuotationResultHolder3(View itemView, QuotationOperator listener, boolean simple) {
        super(itemView);
        rootView = itemView;
        context = itemView.getContext();
        this.listener = listener;
        this.simpleMode = simple;

        gapDp4 = (int) DensityUtil.dpToPx(context, 4);
        gapDp10 = (int) DensityUtil.dpToPx(context, 10);

        minWidthOneDigit = (int) DensityUtil.dpToPx(context, 16);
        minWidthTwoDigits = (int) DensityUtil.dpToPx(context, 23);
        minWidthThreeDigits = (int) DensityUtil.dpToPx(context, 30);

        contentRow = itemView.findViewById(IdRes.layout_content);
        partsNameText = itemView.findViewById(IdRes.tv_parts_name);
        partsNumText = itemView.findViewById(IdRes.tv_parts_num);
        bombIcon = itemView.findViewById(IdRes.iv_bomb);
        priceText = itemView.findViewById(IdRes.tv_price);
        quantityText = itemView.findViewById(IdRes.tv_quantity);

        remarkImage = itemView.findViewById(IdRes.iv_remark);
        remarkText = itemView.findViewById(IdRes.tv_remark);

        statusStub = itemView.findViewById(IdRes.stub_status);
        editStub = itemView.findViewById(IdRes.stub_edit);

        rareContainer = itemView.findViewById(IdRes.layout_rare);
        rareDescText = itemView.findViewById(IdRes.tv_rare_desc);

        skuStatusLayout = itemView.findViewById(IdRes.layout_sku_status);
        skuStatusText = itemView.findViewById(IdRes.tv_sku_status);
        findGoodsIcon = itemView.findViewById(IdRes.iv_find_goods);
        foundBadge = itemView.findViewById(IdRes.tv_found);
        attachButton = itemView.findViewById(IdRes.tv_attach);
        // Must run before the first bind, since bind overwrites these views' colors for ABATE
        // rows.
        partsNameColors = partsNameText.getTextColors();
        partsNumColors = partsNumText.getTextColors();
        skuStatusColors = skuStatusText.getTextColors();
        foundBadgeColors = foundBadge.getTextColors();

        stockOutText = itemView.findViewById(IdRes.tv_stock_out);
        serialText = itemView.findViewById(IdRes.tv_serial);
        expandIcon = itemView.findViewById(IdRes.iv_expand);

        // The text has seven characters; the span below covers only index 5, so that character
        // carries the attach hint image span while the others stay text.
        attachHintText = new SpannableString("【找货专员专】");
        VerticalImageSpan attachIconSpan = new VerticalImageSpan(context, DrawableRes.ic_attach_hint, 2);
        attachHintText.setSpan(attachIconSpan, 5, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * 绑定数据
     *
     * @param data 中间bean数据
     */
    @Override
    public void bind(CECQuotationBaseBean data, int position, int listSize) {
        // The list must give this holder only OeResults beans; any other CECQuotationBaseBean
        // subtype fails this cast.
        CECQuotationResultBean.OeResults bean = (CECQuotationResultBean.OeResults) data;
        // Recorded first so that a name result arriving later can tell whether this row is still
        // on screen.
        boundResults = bean;
        // Reset for recycled holders, since the edit mode may have hidden the content row of an
        // earlier bean.
        contentRow.setVisibility(View.VISIBLE);
        bombIcon.setVisibility(View.VISIBLE);

        setPartsNameHighlighted(bean.getPartsName());

        String partsNum = bean.getPartsNum();
        if (StringUtils3.isEmpty(partsNum)) {
            partsNumText.setVisibility(View.GONE);
        } else {
            partsNumText.setVisibility(View.VISIBLE);
            partsNumText.setText(bean.getPartsNum());
        }

        stockOutText.setVisibility(bean.isStockOut() ? View.VISIBLE : View.GONE);

        String priceStr = bean.getCompetitivePrice();
        double price = NumberUtils.parseDouble(priceStr);
        priceText.setVisibility(View.VISIBLE);
        // A price that parses to zero shows the empty format with "--" instead of a number; any
        // non-zero price is formatted with the yuan sign and the formatted price string, both
        // wrapped in parentheses.
        if (price == 0D) {
            String fs = ResourceUtils.getStringById(ResIds.price_empty_format);
            priceText.setText(String.format(Locale.getDefault(), "(" + fs + ")", "--"));
        } else {
            String fs = ResourceUtils.getStringById(ResIds.price_format);
            priceText.setText(String.format("(" + fs + ")", "\u00A5", NumberUtils.formatPriceString(priceStr)));
        }

        int recommendAmount = bean.getRecommendAmount();
        // Amounts of 0 or 1 hide the label; for example 4 gives the text with "4" filled into the
        // %d slot.
        if (recommendAmount <= 1) {
            quantityText.setVisibility(View.GONE);
        } else {
            quantityText.setVisibility(View.VISIBLE);
            String fs = "原车需装%d件";
            quantityText.setText(String.format(Locale.getDefault(), fs, recommendAmount));
        }

        List<String> remarkImgs = bean.getRemarkImgs();
        String remark = bean.getRemark();
        boolean emptyRemark = StringUtils3.isEmpty(remark);
        boolean emptyImg = StringUtils3.isListEmpty(remarkImgs);
        //都是空的情况下，移除备注
        if (emptyRemark && emptyImg) {
            remarkImage.setVisibility(View.GONE);
            remarkText.setVisibility(View.GONE);
        } else {
            remarkImage.setVisibility(View.VISIBLE);
            remarkText.setVisibility(View.VISIBLE);
            remarkText.setText(String.format("译码备注：%s", StringUtils3.isEmpty(remark) ? context.getString(ResIds.remark_empty) : remark));
            if (StringUtils3.isListNotEmpty(remarkImgs)) {
                // Only the first remark image is shown.
                remarkImage.setImageUrl(remarkImgs.get(0));
                remarkImage.setVisibility(View.VISIBLE);
            } else {
                remarkImage.setVisibility(View.INVISIBLE);
            }
        }

        // bindBombIcon runs before updateStatusView on purpose: in decoding states
        // updateStatusView calls hidePartsInfo, which replaces the bomb image and hides number,
        // price and quantity set above.
        bindBombIcon(context, bean);
        updateStatusView(bean);
        bindPriceClick(bean);
        String inquiryId = bean.getInquiryId();
        boolean simple = bean.isSimple();
        // Listeners are set again on every bind because the holder is recycled and each closure
        // captures this bean's inquiry id.
        bindInquiryListeners(inquiryId, simple);
        // 默认隐藏编辑状态
        if (null != editLayout) {
            editLayout.setVisibility(View.GONE);
        }

        // For ABATE inquiries the plain name replaces the highlighted text set earlier, so the
        // highlight spans are dropped and the whole name takes accentColor.
        if ("ABATE".equals(bean.getInquiryStatusId())) {
            partsNameText.setText(bean.getPartsName());
            partsNameText.setTextColor(accentColor);
            partsNumText.setTextColor(accentColor);
        } else {
            partsNameText.setTextColor(partsNameColors);
            partsNumText.setTextColor(partsNumColors);
        }

        // Out-of-stock rows never show the rare block, even if flagged rare.
        boolean showRare = bean.isRare() && !bean.isStockOut();
        rareContainer.setVisibility(showRare ? View.VISIBLE : View.GONE);
        rareDescText.setText(bean.getRareDesc());

        String skuStatusDesc = bean.getFindGoodsSkuStatusDesc();
        // With no SKU status description the whole block is hidden, including the find-goods icon,
        // found badge and attach button.
        if (TextUtils.isEmpty(skuStatusDesc)) {
            skuStatusLayout.setVisibility(View.GONE);
        } else {
            String inquiryStatusId = bean.getInquiryStatusId();
            if ("ABATE".equals(inquiryStatusId)) {
                foundBadge.setTextColor(accentColor);
                skuStatusText.setTextColor(accentColor);
            } else {
                foundBadge.setTextColor(foundBadgeColors);
                skuStatusText.setTextColor(skuStatusColors);
            }

            skuStatusLayout.setVisibility(View.VISIBLE);
            skuStatusText.setText(skuStatusDesc);

            if (bean.isEnableToFindGoods()) {
                findGoodsIcon.setVisibility(View.VISIBLE);
                findGoodsIcon.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        if (null == listener) return;
                        // Code 5 and the bean are passed to the operator, which decides what the
                        // find-goods action does.
                        listener.updateQuotation(5, bean);
                    }
                });
            } else {
                findGoodsIcon.setVisibility(View.GONE);
            }


            // The found badge shows only for the status FOUND, and only when there are
            // no quote results and the out-of-stock list is non-null and empty. A null list hides
            // it.
            if ("FOUND".equals(bean.getFindGoodsSkuStatusId())) {
                // 有兜底时，不展示标识
                if (bean.getQuoteResults().isEmpty() && null != bean.getOutOfStocks() && bean.getOutOfStocks().isEmpty()) {
                    foundBadge.setVisibility(View.VISIBLE);
                } else {
                    foundBadge.setVisibility(View.GONE);
                }
            } else {
                foundBadge.setVisibility(View.GONE);
            }

            // The attach button depends only on a non-empty attach id; its click reports code 6
            // through onAttachClick.
            if (!TextUtils.isEmpty(bean.getAttachId())) {
                attachButton.setVisibility(View.VISIBLE);
                attachButton.setText(attachHintText);
                attachButton.setOnClickListener((View v) -> onAttachClick(bean, v));
            } else {
                attachButton.setVisibility(View.GONE);
            }
        }

        serialText.setText(String.valueOf(bean.getSerial()));

        if (bean.isLast()) {
            rootView.setBackgroundResource(DrawableRes.bg_item_last);
        } else {
            rootView.setBackgroundResource(DrawableRes.bg_item);
        }

        // isShowUp picks the arrow, but the check below overrides it with the up arrow whenever
        // updateStatusView left the status bar visible.
        if (bean.isShowUp()) {
            expandIcon.setImageResource(DrawableRes.ic_arrow_up);
        } else {
            expandIcon.setImageResource(DrawableRes.ic_arrow_down);
        }

        if (null != statusLayout && statusLayout.getVisibility() == View.VISIBLE) {
            expandIcon.setImageResource(DrawableRes.ic_arrow_up);
        }
    }

    private void onAttachClick(CECQuotationResultBean.OeResults bean, View v) {
        if (null == listener) return;
        listener.updateQuotation(6, bean);
    }

    /**
     * Tapping the price opens the error-recovery page for this bean's inquiry id, with no listener
     * check.
     */
    public final void bindPriceClick(CECQuotationResultBean.OeResults bean) {
        priceText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View view) {
                InquiryNavigator.openErrorRecovery(bean.getInquiryId());
            }
        });
    }

    /**
     * Remark text and image share one action, opening the inquiry detail with the bean's own
     * simple flag rather than simpleMode.
     */
    public final void bindInquiryListeners(String inquiryId, boolean simple) {
        remarkText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View view) {
                InquiryNavigator.openInquiryDetail(inquiryId, simple);
            }
        });

        remarkImage.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View view) {
                InquiryNavigator.openInquiryDetail(inquiryId, simple);
            }
        });
    }

    /**
     * Used by decoding states: hides number, price and quantity and swaps the bomb icon for the
     * decoding image, overriding what bind set.
     */
    public final void hidePartsInfo() {
        partsNumText.setVisibility(View.GONE);
        priceText.setVisibility(View.GONE);
        quantityText.setVisibility(View.GONE);
        bombIcon.setImageResource(DrawableRes.ic_parts_decoding);
    }


    public final void updateStatusView(CECQuotationResultBean.OeResults results) {
        int primary = Color.parseColor("#34C446");
        String name = results.getStatusId();
        String desc = results.getStatusDesc();
        // Only this exact description gets an ellipsis appended; other descriptions are shown as
        // given.
        if ("报价中".equals(desc)) {
            desc = "报价中…";
        }
        // Each branch that shows the status bar inflates it first, because its views are null
        // until the stub is inflated; branches that hide it check for null instead, since it may
        // never have been inflated.
        switch (name) {
            case "OUT_OF_STOCK":  // 无符合要求的供应商
                int gray = Color.parseColor("#F42C2C");
                inflateStatusLayout();
                statusLayout.setVisibility(View.VISIBLE);
                statusText.setText("没有符合要求的供应商");
                statusText.setTextColor(gray);
                editNameButton.setVisibility(View.GONE);
                secondaryButton.setVisibility(View.GONE);
                chatButton.setVisibility(View.GONE);
                break;
            case "RE_DECODE":  // 译码中： 重新译码后，再次重译
            case "IN_THE_DECODING":  // 译码中
                gray = Color.parseColor("#F96A0E");
                inflateStatusLayout();
                statusLayout.setVisibility(View.VISIBLE);
                String inDecoding = "译码中";
                statusText.setText(StringUtils3.isEmpty(desc) ? inDecoding : desc);
                statusText.setTextColor(gray);
                editNameButton.setVisibility(View.GONE);
                secondaryButton.setVisibility(View.GONE);
                chatButton.setVisibility(View.GONE);
                hidePartsInfo();
                break;
            // The edit and chat listeners are bound even when the buttons are hidden, so a later
            // rebind that shows them needs no extra step.
            case "DECODING_ERROR":  // 译码错误：
                gray = Color.parseColor("#F42C2C");
                inflateStatusLayout();
                statusLayout.setVisibility(View.VISIBLE);
                statusText.setText(desc);
                statusText.setTextColor(gray);
                String status = results.getInquiryStatusId();
                if ("ABATE".equals(status) || simpleMode) {
                    editNameButton.setVisibility(View.GONE);
                    secondaryButton.setVisibility(View.GONE);
                    chatButton.setVisibility(View.GONE);
                } else {
                    editNameButton.setVisibility(View.VISIBLE);
                    secondaryButton.setVisibility(View.VISIBLE);
                    chatButton.setVisibility(View.VISIBLE);
                }
                hidePartsInfo();
                bindEditListener(results);
                bindChatListener(results);
                break;
            // UNQUOTE with isAlwaysQuoteEmpty shows the server description; otherwise it behaves
            // like the default case: a screen number of 0 shows the no-supplier message, any other
            // value hides the bar.
            case "UNQUOTE":
                if (results.isAlwaysQuoteEmpty()) {
                    inflateStatusLayout();
                    statusLayout.setVisibility(View.VISIBLE);
                    statusText.setText(desc);
                    statusText.setTextColor(primary);
                    editNameButton.setVisibility(View.GONE);
                    secondaryButton.setVisibility(View.GONE);
                    chatButton.setVisibility(View.GONE);
                } else {
                    if (results.getScreenNumber() == 0) {
                        gray = Color.parseColor("#F42C2C");
                        inflateStatusLayout();
                        statusLayout.setVisibility(View.VISIBLE);
                        statusText.setText("没有符合要求的供应商");
                        statusText.setTextColor(gray);
                        editNameButton.setVisibility(View.GONE);
                        secondaryButton.setVisibility(View.GONE);
                        chatButton.setVisibility(View.GONE);
                        statusLayout.setVisibility(View.VISIBLE);
                    } else if (statusLayout != null) {
                        statusLayout.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                if (results.getScreenNumber() == 0) {
                    gray = Color.parseColor("#F42C2C");
                    inflateStatusLayout();
                    statusLayout.setVisibility(View.VISIBLE);
                    statusText.setText("没有符合要求的供应商");
                    statusText.setTextColor(gray);
                    editNameButton.setVisibility(View.GONE);
                    secondaryButton.setVisibility(View.GONE);
                    chatButton.setVisibility(View.GONE);
                    statusLayout.setVisibility(View.VISIBLE);
                } else if (statusLayout != null) {
                    statusLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 绑定聊天按钮监听
     */
    public final void bindChatListener(CECQuotationResultBean.OeResults results) {
        if (null != chatButton) {
            chatButton.setOnClickListener(new ViewClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Parameters are read when the button is tapped, not when bound; the creator
                    // id is added as toUserId and the whole set is passed as a string to the Chat
                    // route.
                    RequestParams params = results.getCustomParams();
                    String uid = results.getCreatedBy();
                    params.put("toUserId", uid);
                    RouteNavigator.performRnRoute("Chat", params.toString(), false);
                }
            });
        }
    }

    /**
     * 绑定修改配件名称监听
     */
    public final void bindEditListener(CECQuotationResultBean.OeResults bean) {
        // editNameButton exists only after inflateStatusLayout; updateStatusView calls this only
        // after inflating.
        if (null == editNameButton) {
            return;
        }

        // A new listener per bind holds this holder and the current bean, so an edit opened after
        // recycling works on the right row.
        editNameButton.setOnClickListener(new EditModeClickListener(this, bean));
    }


    /**
     * 提交新的配件名称
     */
    public final void submitPartsName(CECQuotationResultBean.OeResults bean, String name) {
        // Without an operator nothing is sent and the edit layout stays open.
        if (null == listener) return;

        // Code 1 asks the operator to update the name; the callback value is checked in
        // handleNameResult.
        listener.updateQuotationWithCallback(1, bean, value -> handleNameResult(bean, name, value));
    }

    /**
     * 处理接口返回结果
     */
    private void handleNameResult(CECQuotationResultBean.OeResults bean, String name, Object value) {
        // On success the bean itself is switched to RE_DECODE with an empty remark, so a later
        // rebind shows the decoding state. updateStatusView then hides the parts info. Any other
        // result, including a non-CECInquiryPartsNameBean value, only shows a toast and leaves the
        // edit layout as it is.
        // A holder rebound to another row meanwhile leaves its views alone; only the bean changes.
        boolean stillBound = bean == boundResults;
        // contentRow is shown again before the result is checked, but only if this holder still
        // shows the same bean.
        if (stillBound) {
            contentRow.setVisibility(View.VISIBLE);
        }
        if (value instanceof CECInquiryPartsNameBean) {
            CECInquiryPartsNameBean resultBean = (CECInquiryPartsNameBean) value;
            if (resultBean.isSuccess()) {
                bean.setStatusId("RE_DECODE");
                bean.setPartsName(name);
                bean.setChangeNeedsName(name);
                bean.setStatusDesc("译码中");
                bean.setRemark("");
                bean.setRemarkImgs(null);
                if (!stillBound) {
                    return;
                }
                editLayout.setVisibility(View.GONE);
                remarkImage.setVisibility(View.GONE);
                remarkText.setVisibility(View.GONE);
                setPartsNameHighlighted(name);
                updateStatusView(bean);
                return;
            }
        }
        ToastUtils.showShortToast("修改配件名称失败");
    }

    /**
     * 第一次点击编辑按钮时，加载布局
     */
    public final void inflateEditLayout() {
        // A ViewStub can be inflated only once, so later calls reuse the stored layout and child
        // views.
        if (null == editLayout) {
            editLayout = (ConstraintLayout) editStub.inflate();
            editSerialText = editLayout.findViewById(IdRes.tv_edit_serial);
            nameEdit = editLayout.findViewById(IdRes.et_parts_name);
            clearIcon = editLayout.findViewById(IdRes.iv_clear);
            cancelButton = editLayout.findViewById(IdRes.btn_cancel);
            confirmButton = editLayout.findViewById(IdRes.btn_confirm);
        }
    }

    /**
     * 首次需要展示状态时加载状态布局
     */
    public final void inflateStatusLayout() {
        if (null == statusLayout) {
            statusLayout = (RelativeLayout) statusStub.inflate();
            statusText = statusLayout.findViewById(IdRes.tv_status);
            editNameButton = statusLayout.findViewById(IdRes.tv_edit_name);
            secondaryButton = statusLayout.findViewById(IdRes.tv_status_secondary);
            chatButton = statusLayout.findViewById(IdRes.tv_chat);
        }
    }

    /**
     * 设置零件名称
     */
    public final void setPartsNameHighlighted(String partsName) {
        if (StringUtils3.isEmpty(partsName)) {
            partsNameText.setText("");
            return;
        }
        SpannableString ss = new SpannableString(partsName);
        // The pattern comes from a string resource and is compiled on each call; each match colors
        // only its first character, so a match at indexes 3 to 6 colors just index 3.
        Pattern pattern = Pattern.compile(context.getString(ResIds.parts_name_highlight_pattern));
        Matcher matcher = pattern.matcher(partsName);
        while (matcher.find()) {
            int color = Color.parseColor("#FFAE0C");
            ss.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.start() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        partsNameText.setText(ss);
    }

    /**
     * 绑定爆炸图按钮点击
     */
    public final void bindBombIcon(final Context context, CECQuotationResultBean.OeResults bean) {
        final String partsNum = bean.getPartsNum();
        // The enabled icon needs the flag, a non-null bomb bean and at least one image; the click
        // handler below checks the same and also requires a non-empty part number.
        if (bean.isHasBomb() && (null != bean.getBombPicBean()) && StringUtils3.isListNotEmpty(bean.getBombPicBean().getImages())) {
            bombIcon.setImageResource(DrawableRes.ic_bomb_enabled);
        } else {
            bombIcon.setImageResource(DrawableRes.ic_bomb_disabled);
        }
        bombIcon.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (StringUtils3.isEmpty(partsNum) || !bean.isHasBomb() ||
                        (null == bean.getBombPicBean()) || StringUtils3.isListEmpty(bean.getBombPicBean().getImages())) {
                    ToastUtils.showShortToast("该配件暂无爆炸图");
                } else {
                    // Uses the navigator in the inquiry.tracking package, not the imported
                    // InquiryNavigator.
                    inquiry.tracking.InquiryNavigator.openEpcDetail(context, bean);
                }
            }
        });
    }

    /******************Inner Class****************************************/

    /**
     * 编辑模式
     */
    private class EditModeClickListener extends ViewClickListener {
        /**
         * Holds the holder and bean of the bind that created it; the nested listeners reach both
         * through this object.
         */
        private QuotationResultHolder3 holder;
        private CECQuotationResultBean.OeResults results;

        EditModeClickListener(QuotationResultHolder3 holder, CECQuotationResultBean.OeResults result) {
            this.holder = holder;
            this.results = result;
        }

        @Override
        public void onSingleClick(View view) {
            // Inflates the edit layout on the first tap, then swaps the content row for it.
            holder.inflateEditLayout();
            holder.editLayout.setVisibility(View.VISIBLE);
            holder.contentRow.setVisibility(View.GONE);

            // The serial number is shown plus one, and the width is picked from the same value;
            // for example 42 shows 43 and gets minWidthTwoDigits.
            int position = results.getSerialNumber();

            holder.editSerialText.setText(String.valueOf(position + 1));
            if (position < 10) {
                holder.editSerialText.setMinimumWidth(holder.minWidthOneDigit);
            } else if (position < 100) {
                holder.editSerialText.setMinimumWidth(holder.minWidthTwoDigits);
            } else {
                holder.editSerialText.setMinimumWidth(holder.minWidthThreeDigits);
            }

            // The field starts with the bean's current name, which confirm later compares against.
            holder.nameEdit.setText(results.getPartsName());

            // Clear, cancel and confirm listeners are replaced on every opening so they act on
            // this bean.
            holder.clearIcon.setOnClickListener(new ClearTextListener(this));
            holder.cancelButton.setOnClickListener(new CancelEditListener(this));
            holder.confirmButton.setOnClickListener(new ConfirmEditListener(this));
        }


        /******************Inner Class****************************************/

        /**
         * 删除输入框文字
         */
        private class ClearTextListener extends ViewClickListener {
            private EditModeClickListener editMode;

            ClearTextListener(EditModeClickListener editMode) {
                this.editMode = editMode;
            }

            @Override
            public void onSingleClick(View view) {
                // Only empties the field; the bean is unchanged until confirm.
                editMode.holder.nameEdit.setText("");
            }
        }

        /**
         * 取消编辑
         */
        private class CancelEditListener extends ViewClickListener {

            private EditModeClickListener editMode;

            CancelEditListener(EditModeClickListener editMode) {
                this.editMode = editMode;
            }

            @Override
            public void onSingleClick(View view) {
                // Cancel leaves the bean and server untouched, only swapping the layouts back.
                editMode.holder.editLayout.setVisibility(View.GONE);
                editMode.holder.contentRow.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 提交配件名称
         */
        private class ConfirmEditListener extends ViewClickListener {
            private EditModeClickListener editMode;

            ConfirmEditListener(EditModeClickListener editMode) {
                this.editMode = editMode;
            }

            @Override
            public void onSingleClick(View view) {
                // Without an operator the tap is ignored without a toast.
                if (null == editMode.holder.listener) {
                    return;
                }
                if (null == editMode.holder.nameEdit.getText()) {
                    ToastUtils.showShortToast("请输入修改后的配件名称");
                    return;
                }
                String name = editMode.holder.nameEdit.getText().toString();

                // Rejects an empty name and one equal to the current name, with the same toast as
                // a null text.
                if (TextUtils.isEmpty(name) || name.equals(editMode.results.getPartsName())) {
                    ToastUtils.showShortToast("请输入修改后的配件名称");
                    return;
                }
                // changeNeedsName is set before the request, so it keeps the typed name even if
                // the update fails.
                editMode.results.setChangeNeedsName(name);
                editMode.holder.submitPartsName(editMode.results, name);
            }
        }
    }
}
