/*
 * Binds each part row of a stock-up list: a 1-based row number that skips header views, the part
 * name with its code, a price line, the remark and image state, and an editable quantity with
 * decrease and increase buttons. Button clicks and typing both write the quantity back into the
 * bound item, then refresh which buttons are enabled. Each quantity field keeps one
 * QuantityTextWatcher in a view tag, and every bind repoints it at the current holder and item.
 * updatePartInfo only copies data into the list; the row is redrawn only when the adapter is
 * notified.
 */
package com.velrovex.inquiry.publish.stockup.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.NumberUtils;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.epc.partsbasket.bean.CECPartsNumInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import drawables.BackgroundRes;

import java.util.List;

import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResIds;
import app.resids.ResourceIdsPrimary;

/**
 * 囤货清单适配器
 */
public class CECStockUpNeedsAdapter extends BaseQuickAdapter<CECPartsNumInfo, BaseViewHolder> {

    /**
     * Bounds used by the buttons: a click never moves the quantity below 1 or above 999, and the
     * buttons' enabled state is derived from the same two values.
     */
    public final int minQuantity = 1;
    public final int maxQuantity = 999;


    public CECStockUpNeedsAdapter() {
        this(null);
    }

    public CECStockUpNeedsAdapter(List<CECPartsNumInfo> data) {
        super(ResourceIdsPrimary.itemStockUpNeeds, data);
    }

    @Override
    public void convert(BaseViewHolder helper, CECPartsNumInfo item) {
        // A null item or holder leaves the row as it was.
        if (item == null || helper == null) {
            return;
        }
        // 设置序号
        helper.setText(IdRes.tvIndex, String.valueOf(helper.getAdapterPosition() - getHeaderLayoutCount() + 1));

        // 设置零件名称
        String partName = TextUtils.isEmpty(item.getStdName()) ?
                item.getOeName() : item.getStdName();
        // Uses the standard name when it is non-empty, otherwise the OE name, followed by two
        // spaces and the OE code.
        helper.setText(IdRes.tvPartName, partName + "  " + item.getOeCode());

        // 设置点击事件
        helper.addOnClickListener(IdRes.ivPartImage);    // 零件图片
        // Registered as child clicks, so the adapter's item-child click listener receives taps on
        // the image and on the remark.
        helper.addOnClickListener(IdRes.tvRemark); // 零件备注

        // 设置零件报价
        if (TextUtils.isEmpty(item.getCompetitivePrice())) {
            // With no competitive price a placeholder string is shown instead of the label and the
            // ￥-prefixed amount.
            helper.setText(IdRes.tvPrice, ResourceUtils.getStringById(ResIds.competitivePriceEmpty));
        } else {
            helper.setText(IdRes.tvPrice, ResourceUtils.getStringById(ResIds.competitivePriceLabel) + "￥" + item.getCompetitivePrice());
        }

        // 显示零件备注和图片
        bindRemarkAndImages(helper, item);

        // The button listeners are set again on each bind, replacing those of the part this
        // recycled row showed before, and capture the current item and holder.
        View decreaseView = helper.getView(IdRes.btnDecrease);
        View IncreaseView = helper.getView(IdRes.btnIncrease);
        // 绑定文本和数量
        bindQuantity(helper, item);

        decreaseView.setOnClickListener(v -> decreaseQuantity(item, helper, v));
        IncreaseView.setOnClickListener(v -> increaseQuantity(item, helper, v));
    }

    private void increaseQuantity(CECPartsNumInfo item, BaseViewHolder helper, View view) {
        // Steps up by one only while below maxQuantity; at 999 the click does nothing, otherwise
        // bindQuantity rewrites the text and button states.
        if (item.getQuantity() < maxQuantity) {
            item.setQuantity(item.getQuantity() + 1);
            bindQuantity(helper, item);
        }
    }

    private void decreaseQuantity(CECPartsNumInfo item, BaseViewHolder helper, View view) {
        // Mirror of increaseQuantity: at 1 the click does nothing.
        if (item.getQuantity() > minQuantity) {
            item.setQuantity(item.getQuantity() - 1);
            bindQuantity(helper, item);
        }
    }

    /**
     * Puts the cursor after the last character; an empty or null string skips setSelection, and a
     * null field is ignored.
     */
    public final void setTextAndSelect(EditText et, String string) {
        if (et != null) {
            et.setText(string);
            if (StringUtils3.isNotEmpty(string)) {
                et.setSelection(string.length());
            }
        }
    }

    /**
     * Finds the first list entry equal to partInfo by equals and copies only its remark and image
     * URLs.
     */
    public void updatePartInfo(CECPartsNumInfo partInfo) {
        if (partInfo == null || mData == null) {
            return;
        }
        for (CECPartsNumInfo dataItem : mData) {
            if (partInfo.equals(dataItem)) {
                dataItem.setRemark(partInfo.getRemark());
                dataItem.setImageUrls(partInfo.getImageUrls());
                break;
            }
        }
    }

    /**
     * 绑定数量
     */
    public final void bindQuantity(BaseViewHolder helper, CECPartsNumInfo item) {

        EditText editText = helper.getView(IdRes.etQuantity);

        // The tag marks that this EditText already has a watcher, so a recycled row does not stack
        // a second listener.
        if (editText.getTag(IdRes.tagTextWatcher) == null) {
            // 没有 TextChangedListener，创建并设置新的 listener
            QuantityTextWatcher textWatcher = new QuantityTextWatcher(helper, editText, item);
            editText.setTag(IdRes.tagTextWatcher, textWatcher);
            editText.addTextChangedListener(textWatcher);
        } else {
            // 复用的 listener 指向当前绑定的零件
            QuantityTextWatcher textWatcher = (QuantityTextWatcher) editText.getTag(IdRes.tagTextWatcher);
            // Repointing has to happen before setTextAndSelect below, because setting the text
            // fires afterTextChanged, which writes the parsed value into partInfo; with the old
            // item still set, that write would land in another part.
            textWatcher.holder = helper;
            textWatcher.partInfo = item;
        }

        // 设置数值
        setTextAndSelect(editText, String.valueOf(item.getQuantity()));

        // 更新增减按钮状态
        updateButtonStates(helper, item);
    }

    /**
     * 增减按钮状态处理
     */
    public final void updateButtonStates(BaseViewHolder helper, CECPartsNumInfo item) {
        // Increase is enabled below 999 and decrease above 1; for example quantity 1 disables only
        // decrease, and 999 disables only increase.
        View decreaseView = helper.getView(IdRes.btnDecrease);
        View IncreaseView = helper.getView(IdRes.btnIncrease);

        // 设置增减按钮的状态
        IncreaseView.setEnabled(item.getQuantity() < maxQuantity);
        decreaseView.setEnabled(item.getQuantity() > minQuantity);

    }

    /**
     * 绑定零件备注和图片
     */
    public final void bindRemarkAndImages(BaseViewHolder helper, CECPartsNumInfo item) {
        // A remark or at least one image switches the remark view to plain text with the indicator
        // icon and no padding; otherwise it gets the placeholder background, a 10dp left inset and
        // empty text. Both branches set every property because the row may be recycled.
        TextView remarkView = helper.getView(IdRes.tvRemark);
        // 设置备注内容和状态
        if (StringUtils3.isNotEmpty(item.getRemark()) || StringUtils3.isNotEmptyList(item.getImageUrls())) {
            // 有备注内容或图片
            remarkView.setBackground(null);
            helper.setVisible(IdRes.viewRemarkIcon, true);
            remarkView.setPadding(0, 0, 0, 0);
            remarkView.setText(item.getRemark());
        } else {
            // 没有备注内容和图片
            remarkView.setBackgroundResource(BackgroundRes.remarkBackground);
            helper.setVisible(IdRes.viewRemarkIcon, false);
            remarkView.setPadding((int) DensityUtil.dpToPx(mContext,10f), 0, 0, 0);
            remarkView.setText("");
        }

        // 处理图片
        if (StringUtils3.isNotEmptyList(item.getImageUrls())) {
            // 有图片
            helper.setVisible(IdRes.tvImageCount, true);
            // Shows how many images there are and loads only the first URL into the thumbnail.
            helper.setText(IdRes.tvImageCount, String.valueOf(item.getImageUrls().size()));
            CECImageUrlView imgPartInfo = helper.getView(IdRes.ivPartImage);
            imgPartInfo.setImageUrl(item.getImageUrls().get(0));
        } else {
            // 没有图片，显示默认图标
            helper.setVisible(IdRes.tvImageCount, false);
            // Resetting to the default drawable keeps a recycled row from showing the previous
            // part's image.
            helper.setImageResource(IdRes.ivPartImage, DrawableRes.defaultImage);
        }
    }


    /**
     * 文本变化监听器内部类
     */
    public class QuantityTextWatcher implements TextWatcher {
        /**
         * Public and reassigned by bindQuantity whenever the row is bound to another part.
         */
        public BaseViewHolder holder;
        public EditText et;
        public CECPartsNumInfo partInfo;

        public QuantityTextWatcher(BaseViewHolder holder, EditText et, CECPartsNumInfo partInfo) {
            this.holder = holder;
            this.et = et;
            this.partInfo = partInfo;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field or a value parsing to 0 resets the quantity to 1 and rewrites the
            // text; the watcher is removed around that write so the change does not call
            // afterTextChanged again. Example: clearing "12" leaves "", so the quantity becomes 1
            // and the field shows "1".
            if (s == null || s.length() <= 0 || NumberUtils.parseInteger(s.toString()) == 0) {
                partInfo.setQuantity(1);
                et.removeTextChangedListener(this);
                setTextAndSelect(et, String.valueOf(partInfo.getQuantity()));
                et.addTextChangedListener(this);
            } else {
                // Other text is stored as parsed, and the button states below are derived from it.
                partInfo.setQuantity(NumberUtils.parseInteger(s.toString()));
            }
            // 更新增减按钮状态
            updateButtonStates(holder, partInfo);
        }

    }

}
