/*
 * Binds a multi-type list used to publish an inquiry: type 1 rows show a part (name, expected
 * price, remark preview, quantity stepper), type 2 a count hint, type 3 an image cell and type 4 a
 * footer. Quantity lives on each data item; the stepper buttons and QuantityTextWatcher write
 * needCount, then bindQuantity and updateQuantityButtons redraw the field and the button states
 * from it. updateMatchingItem copies an edited remark onto the row with the same id and rebinds
 * only that row if it is attached, using findViewHolderAt. Toggling the editing flag rebinds every
 * row.
 */
package com.velrovex.inquiry.publish.publish.adapter;

import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.StringUtils;
import com.velrovex.inquiry.publish.publish.widget.EllipsizeTextView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import resources.R;

import app.inquiry5.InquiryServiceDelegate;

import java.util.List;

import app.inquiry.model.CountItem;
import app.inquiry.model.ImageItem;
import app.inquiry.model.NeedItem;

import replacement.bean.ReplacementOeBean;

/**
 * 发布询价需求列表
 */
public class CECInquiryPublishNeedsAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Read in convert to pick footer address visibility and compact backgrounds; the footer layout
     * itself is chosen once in the constructor, and setShowQuantity neither re-registers it nor
     * rebinds.
     */
    public boolean showQuantity;
    //最小订购数量
    public final int minQuantity = 1;

    //最大订购数量
    public final int maxQuantity = 999;

    public boolean compact;
    /**
     * When true, a part row whose origin name is non-empty shows that name instead of the fast OE
     * detail.
     */
    public boolean editing = false;

    /**
     * Item types 1 to 4 map to fixed layouts; the footer layout depends on compact and
     * showQuantity as they are at construction.
     */
    public CECInquiryPublishNeedsAdapter(List<MultiItemEntity> data, boolean showQuantity, boolean compact) {
        super(data);
        this.showQuantity = showQuantity;
        this.compact = compact;
        addItemType(1, R.layout.item_publish_inquiry_need_unit);
        addItemType(2, R.layout.item_publish_inquiry_need_title);
        addItemType(3, R.layout.item_acc_image);
        if (compact && showQuantity) {
            addItemType(4, R.layout.inquiry_trade_footer_view_quantity);
        } else {
            addItemType(4, R.layout.inquiry_trade_footer_view);
        }
    }

    @Override
    public void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (item.getItemType() == 1) {
            ReplacementOeBean bean = (ReplacementOeBean) item;
            EllipsizeTextView textView = helper.getView(R.id.tv_name);
            // Fallback display: with no fast OE detail, or while editing with an origin name, only
            // the name is shown and the photo tip, price and count badge are hidden.
            if (bean.getFastOeDetail() == null || (editing && !TextUtils.isEmpty(bean.getOriginName()))) {
                textView.setText(bean.getOriginName());
                helper.setGone(R.id.tv_tip_old, false);
                helper.setGone(R.id.tv_handler, false);
                helper.setGone(R.id.view_count, false);
            } else {
                // Rows with this fromType keep the origin name even when a fast OE detail exists;
                // other rows show the OE name with the trimmed code appended after two spaces.
                if (bean.getFromType() == 1026) {
                    textView.setText(bean.getOriginName());
                } else {
                    textView.setEllipsizeText(bean.getFastOeDetail().getOeName(), "  " + bean.getFastOeDetail().getOeCodeTrim());
                }
                // The photo tip shows only when the row has bomb pictures.
                helper.setGone(R.id.tv_tip_old, StringUtils.isListNotEmpty(bean.getBombPics()));
                helper.setGone(R.id.tv_handler, true);
                StringBuilder builder = new StringBuilder(mContext.getString(R.string.expect_price));
                // A non-positive 4S price prints a dash placeholder after the label; any positive
                // price is appended after the currency string.
                if (bean.getFastOeDetail().getPrice4s() <= 0) {
                    builder.append("--");
                } else {
                    builder.append(mContext.getString(R.string.cur));
                    builder.append(bean.getFastOeDetail().getPrice4s());
                }
                helper.setText(R.id.tv_handler, builder.toString());

                // The count badge shows only for counts above one, so a count of 3 shows the badge
                // and a count of 1 hides it.
                int n = bean.getFastOeDetail().getCount();
                if (n > 1) {
                    helper.setGone(R.id.view_count, true);
                    helper.setText(R.id.view_count, mContext.getString(R.string.erji_count, String.valueOf(n)));
                } else {
                    helper.setGone(R.id.view_count, false);
                }
            }
            // The shown index is the adapter position plus one, so it counts every item above the
            // row, of any type.
            helper.setText(R.id.tv_index, String.valueOf(helper.getAdapterPosition() + 1));
            helper.addOnClickListener(R.id.tv_tip_old);
            helper.addOnClickListener(R.id.view_tip_old);
            helper.addOnClickListener(R.id.tv_remark);
            //更新备注
            bindItemInfo(helper, bean);
            //添加订购数量
            View remove = helper.getView(R.id.view_sub);
            View add = helper.getView(R.id.view_add);
            View count = helper.getView(R.id.et_left);
            // Content descriptions join a resource string with the zero-based adapter position,
            // one less than the visible index.
            helper.getView(R.id.tv_remark).setContentDescription(helper.itemView.getContext().getString(R.string.rd) + helper.getAdapterPosition());
            add.setContentDescription(helper.itemView.getContext().getString(R.string.zj) + helper.getAdapterPosition());
            remove.setContentDescription(helper.itemView.getContext().getString(R.string.jj) + helper.getAdapterPosition());
            count.setContentDescription(helper.itemView.getContext().getString(R.string.bjzdsl) + helper.getAdapterPosition());
            helper.getView(R.id.tv_tip_old).setContentDescription(helper.itemView.getContext().getString(R.string.pz) + helper.getAdapterPosition());
            helper.getView(R.id.view_tip_old).setContentDescription(helper.itemView.getContext().getString(R.string.ck) + helper.getAdapterPosition());
            // Bound before the listeners are set so the field and button states match the bean
            // when the row appears.
            bindQuantity(helper, bean);
            // Listeners are replaced on every bind, so a recycled holder acts on the bean bound
            // last. At a count of 1 a decrement click does nothing; from 2 it drops to 1 and the
            // minus button is disabled.
            remove.setOnClickListener(v -> {
                if (bean.getNeedCount() > minQuantity) {
                    bean.setNeedCount(bean.getNeedCount() - 1);
                    bindQuantity(helper, bean);
                }
            });
            // Increments stop at maxQuantity; reaching 999 disables the plus button.
            add.setOnClickListener(v -> {
                if (bean.getNeedCount() < maxQuantity) {
                    bean.setNeedCount(bean.getNeedCount() + 1);
                    bindQuantity(helper, bean);
                }
            });
            // In compact quantity mode the first position gets the shadow background and the rest
            // plain white; the null check covers a layout without this view.
            if (showQuantity && compact) {
                View rl_root_view = helper.getView(R.id.ll_root_view);
                if (rl_root_view != null) {
                    if (helper.getAdapterPosition() == 0) {
                        rl_root_view.setBackgroundResource(R.drawable.ec_list_shadow);
                    } else {
                        rl_root_view.setBackgroundColor(Color.WHITE);
                    }
                }
            }
        } else if (item.getItemType() == 2) {
            CountItem countItem = (CountItem) item;
            TextView tvRecommendHint = helper.getView(R.id.tv_recommend_hint);
            // The count goes through buildCountSpan, which colors part of the formatted hint.
            tvRecommendHint.setText(buildCountSpan(countItem.getCount()));
        } else if (item.getItemType() == 3) {
            ImageItem imageItem = (ImageItem) item;
            helper.addOnClickListener(R.id.view_image_tip);
            helper.addOnClickListener(R.id.iv_image);
            CECImageUrlView ivImage = helper.getView(R.id.iv_image);
            // Without an upload a fixed non-null placeholder string is passed instead of a URL.
            if (imageItem.getImageUpload() != null) {
                ivImage.setImageUrl(imageItem.getImageUpload().getImageOssUrl());
            } else {
                ivImage.setImageUrl("'");
            }
        } else if (item.getItemType() == 4) {
            TextView tv_address = helper.getView(R.id.tv_address);
            // The address is shown only in the non-compact quantity mode.
            if (showQuantity && !compact) {
                tv_address.setVisibility(View.VISIBLE);
            } else {
                tv_address.setVisibility(View.GONE);
            }
            if (showQuantity && compact) {
                View ll_root_view = helper.getView(R.id.ll_footer_root_view);
                if (ll_root_view != null) {
                    if (helper.getAdapterPosition() == 0) {
                        ll_root_view.setBackgroundResource(R.drawable.ec_list_shadow);
                    } else {
                        ll_root_view.setBackgroundColor(Color.WHITE);
                    }
                }
            }
        }
    }

    /**
     * Counts only type 1 rows and skips null entries; a null or empty list gives 0.
     */
    public int countGoodsItems() {
        if (!StringUtils.isListNotEmpty(mData)) {
            return 0;
        }
        int n = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i) == null) {
                continue;
            }
            if (mData.get(i).getItemType() == 1) {
                n++;
            }
        }
        return n;
    }

    /**
     * 绘制推荐描述的文字格式
     *
     * @return
     */
    public final SpannableString buildCountSpan(int count) {
        String str = mContext.getString(R.string.recommend_hint, count);
        SpannableString span = new SpannableString(str);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.price_color));
        // Colors from index 5 up to, but not including, the last character. For a 12-character
        // string, characters 5 to 10 are colored. The formatted string must be at least 6
        // characters long, or the span end falls before its start.
        span.setSpan(colorSpan, 5, str.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 找ViewHolder
     *
     * @param pos
     * @return
     */
    public final BaseViewHolder findViewHolderAt(int pos) {
        // Assumes the attached children sit in adapter order with no gaps, starting at the first
        // child's position.
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView.getChildCount() < 1) {
            return null;
        }
        View firstChild = recyclerView.getChildAt(0);
        int firstChildPos = recyclerView.getChildAdapterPosition(firstChild);
        // Positions above the first attached child are scrolled off or not laid out, so no holder
        // exists.
        if (pos < firstChildPos) {
            return null;
        }
        if (pos == firstChildPos) {
            return (BaseViewHolder) recyclerView.getChildViewHolder(firstChild);
        }
        // With only one attached child, no other position can match.
        if (recyclerView.getChildCount() == 1) {
            return null;
        }
        // Children map to positions by their offset from the first attached child. With the first
        // child at position 4 and 5 children, positions 4 to 8 return a holder.
        if (pos < (recyclerView.getChildCount() + firstChildPos)) {
            return (BaseViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt((pos - firstChildPos)));
        }
        return null;
    }

    public void clearEditFocus(boolean editFocus) {
        // Works only when called with false; it then clears focus from the quantity field of every
        // attached row.
        if (!editFocus) {
            for (int i = 0; i < getRecyclerView().getChildCount(); i++) {
                View view = getRecyclerView().getChildAt(i);
                View tvLeft = view.findViewById(R.id.et_left);
                if (tvLeft != null) {
                    tvLeft.clearFocus();
                }
            }
        }
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        // A full rebind is needed because the editing flag changes which name branch each part row
        // takes.
        notifyDataSetChanged();
    }

    public void setShowQuantity(boolean showQuantity){
        this.showQuantity = showQuantity;
    }

    /**
     * 设置文本，并将光标移到末尾
     *
     * @param editText
     * @param text
     */
    public final void setTextKeepCursor(EditText editText, String text) {
        if (editText != null) {
            // Setting the text fires any attached QuantityTextWatcher, which writes the same count
            // back to the bean.
            editText.setText(text);
            if (StringUtils.isStringNotEmpty(text)) {
                // Puts the cursor after the last character; empty text leaves the selection as
                // setText left it.
                editText.setSelection(text.length());
            }
        }
    }

    /**
     * 添加订购数量
     *
     * @param holder
     * @param needItem
     */
    public final void bindQuantity(BaseViewHolder holder, NeedItem needItem) {
        EditText etCount = holder.getView(R.id.et_left);
        // The tag keeps one watcher per EditText, so rebinding a recycled holder doesn't stack
        // listeners; the watcher finds its bean through the holder's current position instead of
        // keeping one.
        if (etCount.getTag(R.id.tag_textwatcher) == null) {
            QuantityTextWatcher quantityTextWatcher = new QuantityTextWatcher(holder, etCount);
            etCount.setTag(R.id.tag_textwatcher, quantityTextWatcher);
            etCount.addTextChangedListener(quantityTextWatcher);
        }
        setTextKeepCursor(etCount, String.valueOf(needItem.getNeedCount()));
        updateQuantityButtons(holder, needItem);
    }

    /**
     * 更新数量按钮状态
     *
     * @param holder
     * @param needItem
     */
    public final void updateQuantityButtons(BaseViewHolder holder, NeedItem needItem) {
        View remove = holder.getView(R.id.view_sub);
        View add = holder.getView(R.id.view_add);
        // Button states follow the count alone: plus enabled below 999, minus enabled above 1.
        add.setEnabled(needItem.getNeedCount() < maxQuantity);
        remove.setEnabled(needItem.getNeedCount() > minQuantity);
    }

    /**
     * 寻找匹配项目
     *
     * @param needItem
     * @return 旧件且无图片时返回其位置，否则返回 -1
     */
    public int updateMatchingItem(NeedItem needItem) {
        // Returns -1 for a null or empty list.
        if (!StringUtils.isListNotEmpty(mData)) {
            return -1;
        }
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getItemType() != 1) {
                continue;
            }
            boolean isOldPart=false;
            if(mData.get(i) instanceof ReplacementOeBean){
                isOldPart = ((ReplacementOeBean) mData.get(i)).isOldPart();
                // An old-part row returns its index at once when the incoming item has no remark
                // images, before any id check, so the first such row wins even if its id differs.
                if(isOldPart && StringUtils.isListEmpty( needItem.getRemarkImgs())){
                    return i;
                }
            }
            // Every type 1 entry is cast to NeedItem.
            NeedItem item = (NeedItem) mData.get(i);
            if (item.getId() == needItem.getId()) {
                item.setRemark(needItem.getRemark());

                if(isOldPart){
                    // Compares only the first image of each list, with an empty string when a list
                    // is empty.
                    String newUrl = StringUtils.isListEmpty(needItem.getRemarkImgs())?
                            "":needItem.getRemarkImgs().get(0);
                    String url = StringUtils.isListEmpty(item.getRemarkImgs())?
                            "":item.getRemarkImgs().get(0);
                    // When the first image changes, the supplier live data is set again with its
                    // own current value so its observers run again.
                    if(url!=null && !url.equals(newUrl)){
                        //图片有变化才执行
                        List<ReplacementOeBean> list = InquiryServiceDelegate.getInstance().getSupplierLiveData().getValue();
                        InquiryServiceDelegate.getInstance().getSupplierLiveData().setValue(list);
                    }
                }
                item.setRemarkImgs(needItem.getRemarkImgs());
                // The data is updated before the holder lookup, so a row that is not attached
                // shows the new remark when it is next bound.
                BaseViewHolder holder = findViewHolderAt(i);
                if (holder == null || holder.getItemViewType() != 1) {
                    return -1;
                }
                //匹配成功，更新备注
                bindItemInfo(holder, needItem);
                // After a match the result is always -1; only the early old-part return gives an
                // index.
                return -1;
            }
        }
        return -1;
    }

    /**
     * 更新备注
     *
     * @param holder
     * @param needItem
     */
    public final void bindItemInfo(BaseViewHolder holder, NeedItem needItem) {
        TextView tvRemark = holder.getView(R.id.tv_remark);
        // The two conditions are exact opposites, so one branch always runs.
        if (StringUtils.isStringNotEmpty(needItem.getRemark()) || StringUtils.isListNotEmpty(needItem.getRemarkImgs())) {
            tvRemark.setBackground(null);
            holder.setVisible(R.id.rl_remark, true);
            tvRemark.setPadding(0, 0, 0, 0);
            tvRemark.setText(needItem.getRemark());
        } else if (!StringUtils.isStringNotEmpty(needItem.getRemark()) && !StringUtils.isListNotEmpty(needItem.getRemarkImgs())) {
            tvRemark.setBackgroundResource(R.drawable.ec_inquiry_bg_input_border);
            holder.setVisible(R.id.rl_remark, false);
            // The empty state shows an input-style border with a 10dp left padding and blank text;
            // the filled state drops the border and padding.
            tvRemark.setPadding((int) DensityUtil.dpToPx(mContext, 10f), 0, 0, 0);
            tvRemark.setText("");
        }

        // With remark images, the badge shows how many there are and the preview loads the first;
        // otherwise the badge hides and a blank drawable is shown.
        if (StringUtils.isListNotEmpty(needItem.getRemarkImgs())) {
            holder.setVisible(R.id.tv_rd_size, true);
            holder.setText(R.id.tv_rd_size, String.valueOf(needItem.getRemarkImgs().size()));
            CECImageUrlView ivImage = holder.getView(R.id.view_tip_old);
            ivImage.setImageUrl(needItem.getRemarkImgs().get(0));
        } else {
            holder.setVisible(R.id.tv_rd_size, false);
            holder.setImageResource(R.id.view_tip_old, R.drawable.ec_emptyview);
        }
    }


    /**
     * TextWatcher for quantity EditText
     */
    public class QuantityTextWatcher implements TextWatcher {
        public BaseViewHolder holder;
        public EditText editText;

        public QuantityTextWatcher(BaseViewHolder holder, EditText editText) {
            this.holder = holder;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the bean from the holder's current adapter position, so the same watcher
            // follows whatever row the holder is bound to.
            NeedItem bean = (NeedItem) getData().get(holder.getAdapterPosition());
            // Empty text or a value of 0 resets the count to 1. The watcher removes itself while
            // writing the text back so that write does not trigger it again; deleting all digits
            // leaves the field showing 1.
            if (s != null && s.length() > 0 && Integer.valueOf(s.toString()) != 0) {
                bean.setNeedCount(Integer.valueOf(s.toString()));
            } else {
                bean.setNeedCount(1);
                editText.removeTextChangedListener(this);
                setTextKeepCursor(editText, String.valueOf(bean.getNeedCount()));
                editText.addTextChangedListener(this);
            }
            // Button states are refreshed after every edit, including the reset to 1.
            updateQuantityButtons(holder, bean);
        }
    }
}
