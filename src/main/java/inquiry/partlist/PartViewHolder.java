/*
 * Binds one part row inside HqCECEpcDetailActivity. A row shows a title and subtitle with the
 * activity's keyword marked in red, the part number, a grouping tag, a price line with quantity, a
 * code label, extra key-value lines and a check box. bind puts the item into the check box's and
 * the row's tags so the shared clickListener can toggle selection, restyle the code label and tell
 * the PartActionListener. bindCheckBox decides whether the box can be used at all, and the click
 * path honours that through isEnabled.
 */
package inquiry.partlist;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatImageView;

import app.log.Logger;
import app.parts.PartItem;
import listener.ViewClickListener;
import app.uikit.recycler.BaseViewHolder2;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.inquiry.hq.HqCECEpcDetailActivity;

import res.ColorIds;
import res.DrawableIds;
import res.StringIds;
import res.ViewIds;

import java.util.List;

/**
 * 配件项 ViewHolder
 */
public class PartViewHolder extends BaseViewHolder2<PartItem> {

    public Context context;
    public View rootView;
    public AppCompatImageView inquireImage;
    public TextView titleView;
    public TextView subtitleView;
    public TextView codeView;
    public TextView priceView;
    public TextView brandView;
    public LinearLayout extraInfoContainer;
    public AppCompatCheckedTextView checkBox;
    public TextView tagView;
    public String keyword;
    public View dividerView;
    public int mediumWidthPx;
    public int narrowWidthPx;
    public int wideWidthPx;
    public PartActionListener listener;
    public PartListAdapter adapter;
    public int noStatus = 99;

    public PartViewHolder(View itemView, Context context, String keyword,PartListAdapter adapter) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        this.keyword = keyword;
        this.adapter = adapter;

        narrowWidthPx = (int) DensityUtil.dpToPx(context, 16);  // 0-1 个字符
        mediumWidthPx = (int) DensityUtil.dpToPx(context, 23);  // 2 个字符
        wideWidthPx = (int) DensityUtil.dpToPx(context, 30);    // 3 个及以上字符
        titleView = itemView.findViewById(ViewIds.TITLE);
        subtitleView = itemView.findViewById(ViewIds.SUBTITLE);
        codeView = itemView.findViewById(ViewIds.CODE);
        priceView = itemView.findViewById(ViewIds.PRICE);
        brandView = itemView.findViewById(ViewIds.BRAND);
        checkBox = itemView.findViewById(ViewIds.CHECK_BOX);
        tagView = itemView.findViewById(ViewIds.TAG);
        dividerView = itemView.findViewById(ViewIds.DIVIDER);
        inquireImage = itemView.findViewById(ViewIds.INQUIRE_IMAGE);

        extraInfoContainer = itemView.findViewById(ViewIds.EXTRA_INFO);
    }


    @Override
    public void bind(PartItem item, int position, int viewType) {

        // The cast throws ClassCastException for any other context class, so this holder only
        // works inside that activity.
        HqCECEpcDetailActivity activity = (HqCECEpcDetailActivity) context;
        if (activity == null || item == null) return;

        // The top row has no divider above it.
        dividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        String title = TextUtils.isEmpty(item.getStdName()) ? item.getPartsName() : item.getStdName();
        highlightKeyword(activity.getKeyword(), title, titleView, position);

        String partsNo = TextUtils.isEmpty(item.getPartsNo()) ? "——" : item.getPartsNo();
        brandView.setText(context.getString(StringIds.BRAND_FORMAT, partsNo));

        //设置分组标签
        bindTag(item.getGrouping(), tagView);
        //设置选择框状态
        bindCheckBox(activity, item, position);
        //选择框点击事件
        checkBox.setTag(ViewIds.PART_ITEM_TAG, item);
        checkBox.setOnClickListener(clickListener);


        String imageLabel = item.getImageLabel();
        // The first row's code label is highlighted for a newly added item when the activity's
        // from-tag is 1, 3 or 5, even when the item is not selected.
        boolean shouldHighlight = (item.isAddSelect()
                && position == 0
                && (activity.getFromTag() == 1
                || activity.getFromTag() == 3
                || activity.getFromTag() == 5));

        boolean selected = item.isSelected(); // 根据选中状态高亮显示
        bindCodeStyle(selected, shouldHighlight);
        codeView.setText(TextUtils.isEmpty(imageLabel) ? "--" : imageLabel);

// 根据码号长度设置轮廓的最小宽度
        int labelLength = TextUtils.isEmpty(imageLabel) ? 0 : imageLabel.length();
        if (labelLength <= 1) {
            codeView.setMinimumWidth(narrowWidthPx);  // 0-1个字符
        } else if (labelLength <= 2) {
            codeView.setMinimumWidth(mediumWidthPx);  // 2个字符
        } else {
            codeView.setMinimumWidth(wideWidthPx);    // 3个及以上字符
        }
        String price = item.getPrice4s();

        float priceValue;


        // The price is parsed only to choose between a price and the no-price text; the original
        // string is what is shown. "12.5" gives 12.5, so "¥" and "12.5" fill the format. "-", a
        // missing value, or "abc" (whose parse error is logged) count as 0 and show the no-price
        // text.
        if (!TextUtils.isEmpty(price) && !price.equals("-")) {
            try {
                priceValue = Float.parseFloat(item.getPrice4s());
            } catch (Exception e) {
                Logger.error(e.getMessage());
                priceValue = 0;
            }
        } else {
            priceValue = 0;
        }
        if (priceValue > 0) {
            // Items marked empty get no quantity suffix.
            if (item.isEmpty()) {
                priceView.setText(String.format(ResourceUtils.getStringById(StringIds.PRICE_FORMAT), "¥", item.getPrice4s()));
            } else {
                priceView.setText(String.format(ResourceUtils.getStringById(StringIds.PRICE_FORMAT), "¥", item.getPrice4s() + "     数量：" + item.getCount()));
            }
        } else {
            if (item.isEmpty()) {
                priceView.setText(ResourceUtils.getStringById(StringIds.NO_PRICE));
            } else {
                priceView.setText(ResourceUtils.getStringById(StringIds.NO_PRICE) + "     数量：" + item.getCount());
            }
        }

        //条目点击事件
        rootView.setTag(ViewIds.PART_ITEM_TAG, item);//数据
        rootView.setTag(ViewIds.CHECK_BOX_TAG, checkBox);
        rootView.setOnClickListener(clickListener);
        // The subtitle always shows the parts name, while the title prefers the standard name.
        highlightKeyword(activity.getKeyword(), item.getPartsName(), subtitleView, position);


        bindExtraInfo(item, activity);

        //没有信息时候，布局不显示
        if (item.isEmpty()) {
            // The drawing button hidden here is set again just below by the code-label check,
            // which decides its final visibility.
            inquireImage.setVisibility(View.GONE);
            subtitleView.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.VISIBLE);
        }

        //没码号不显示图纸
        if (TextUtils.isEmpty(imageLabel) || imageLabel.equals("--")) {
            inquireImage.setVisibility(View.GONE);
        } else {
            inquireImage.setVisibility(View.VISIBLE);
        }

        inquireImage.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if ("--".equals(item.getImageLabel())) return;

                // Opens the drawing for this row's position and image id.
                activity.openImage(position, item.getImageId(), null, -1);
            }
        });

    }

    /**
     * The check box and the whole row share this listener; bind puts the item (and, on the row,
     * the check box) into the view's tags.
     */
    public ViewClickListener clickListener = new ViewClickListener(){
        @Override
        public void onViewClick(View v) {
            // An item that cannot be inquired only gets a toast. A missing or disabled box, as
            // bindCheckBox leaves for added or non-inquiry items, ends the click without any
            // change.
            PartItem item = (PartItem) v.getTag(ViewIds.PART_ITEM_TAG);
            if (item == null) return;
            AppCompatCheckedTextView box = v.getId() == ViewIds.CHECK_BOX
                    ? (AppCompatCheckedTextView) v
                    : (AppCompatCheckedTextView) v.getTag(ViewIds.CHECK_BOX_TAG);
            if (!item.isInquiry()) {
                ToastUtils.show("当前内容，不能加入询价哦~");
                return;
            }
            if (box == null || !box.isEnabled()) return;
            box.toggle();
            // The item's selected state follows the box, and the code label is restyled without
            // the first-row highlight.
            item.setSelected(box.isChecked());
            box.setText(box.isChecked() ? ResourceUtils.getStringById(StringIds.SELECTED_TEXT) : "");
            bindCodeStyle(item.isSelected(), false);
            if (listener != null) listener.onPartChecked(item);
        }
    };

    /**
     * 设置选择框状态
     */
    public final void bindCheckBox(HqCECEpcDetailActivity activity, PartItem item, int position) {

        // Added items and items that cannot be inquired get a disabled box with no icon and a
        // label. From-tag 3 picks the primary label, and a non-inquiry item always reads "不可选".
        // The row stays clickable only for a non-inquiry item below the first row, so its click
        // reaches the toast. Otherwise the box and the row are enabled, and the box mirrors the
        // item's selected state.
        if (activity == null || item == null) {
            return;
        }
        boolean isAddSelect = item.isAddSelect();

        boolean isSelected = item.isSelected();
        boolean isInquiry = item.isInquiry();

        if (!isInquiry || isAddSelect) {
            String labelText;
            if (activity.getFromTag() == 3) {
                labelText = ResourceUtils.getStringById(StringIds.SELECT_LABEL_PRIMARY);
            } else {
                labelText = ResourceUtils.getStringById(StringIds.SELECT_LABEL_SECONDARY);
            }

            // 如果不在需报价项，则显示“不可选”
            if (!isInquiry) {
                labelText = "不可选";
            }

            checkBox.setText(labelText);
            checkBox.setTextColor(ResourceUtils.getColorById(ColorIds.CHECK_DISABLED));
            checkBox.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            checkBox.setEnabled(false);

            // 设置rootView是否可点击
            if (isInquiry || position == 0) {
                rootView.setEnabled(false);
            } else {
                rootView.setEnabled(true);
            }

        } else {
            // 在需报价项中且不需要显示其他逻辑
            checkBox.setEnabled(true);
            rootView.setEnabled(true);

            checkBox.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtils.getDrawableById(DrawableIds.ICON_CHECK), null, null);
            checkBox.setTextColor(ResourceUtils.getColorById(ColorIds.TEXT_NORMAL));
            checkBox.setChecked(isSelected);

            // 根据选中状态设置文本
            checkBox.setText(isSelected ? ResourceUtils.getStringById(StringIds.SELECTED_TEXT) : "");
        }

    }

    /**
     * 绑定扩展信息
     *
     * @param item    部件项
     * @param context 当前上下文
     */
    public final void bindExtraInfo(PartItem item, Context context) {
        // Every existing child is hidden first, then reused in order for "key：value" lines,
        // skipping blank values. New TextViews are added only when the reused ones run out, and
        // leftover children stay hidden. With three non-blank extras and one existing child, that
        // child is reused and two views are added.
        List<PartItem.PartExtra> partExtraList = item.getExtra();

        // 获取容器中的现有子视图数量并将其初始状态设置为隐藏
        int existingCount = extraInfoContainer.getChildCount();
        for (int i = 0; i < existingCount; i++) {
            extraInfoContainer.getChildAt(i).setVisibility(View.GONE);
        }

        boolean hasExtra = false;
        int currentIndex = 0;

        if (partExtraList != null) {
            for (int i = 0; i < partExtraList.size(); i++) {
                PartItem.PartExtra partExtra = partExtraList.get(i);
                if (StringUtils3.isBlank(partExtra.getValue())) continue;

                if (currentIndex < existingCount) {
                    // 复用已有的 TextView
                    TextView textView = (TextView) extraInfoContainer.getChildAt(currentIndex);
                    textView.setText(String.format("%s：%s", partExtra.getKey(), partExtra.getValue()));
                    textView.setVisibility(View.VISIBLE);
                    currentIndex++;
                } else {
                    // 如果没有足够的视图，则创建新的 TextView
                    TextView subInfoView = new TextView(context);
                    subInfoView.setTextColor(context.getResources().getColor(ColorIds.TEXT_NORMAL));
                    subInfoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    subInfoView.setEllipsize(TextUtils.TruncateAt.END);
                    subInfoView.setSingleLine();

                    // 创建布局参数
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, (int) DensityUtil.dpToPx(context, 8), (int) DensityUtil.dpToPx(context, 20), 0);
                    subInfoView.setLayoutParams(params);

                    // 设置 TextView 的文本
                    subInfoView.setText(String.format("%s：%s", partExtra.getKey(), partExtra.getValue()));
                    extraInfoContainer.addView(subInfoView); // 添加新的 TextView

                }
                hasExtra = true;

            }

        }
        // The container shows only when at least one non-blank extra was found.
        if (!hasExtra) {
            extraInfoContainer.setVisibility(View.GONE); // 如果没有额外信息，则隐藏容器
        } else {
            extraInfoContainer.setVisibility(View.VISIBLE); // 否则显示容器
        }
    }


    /**
     * 绑定tag状态
     */
    public final void bindTag(int grouping, TextView tagView) {
        // 0 and 1 pick the pending and the done text and background, and -1 hides the tag.
        tagView.setVisibility(View.VISIBLE);
        if (grouping == 0) {
            tagView.setText(ResourceUtils.getStringById(StringIds.STATUS_PENDING));
            tagView.setBackgroundResource(DrawableIds.BG_STATUS_PENDING);
        } else if (grouping == 1) {
            tagView.setText(ResourceUtils.getStringById(StringIds.STATUS_DONE));
            tagView.setBackgroundResource(DrawableIds.BG_STATUS_DONE);
        } else if (grouping == -1) {
            tagView.setVisibility(View.GONE);
        }
    }

    /**
     * 高亮显示
     */
    public final boolean highlightKeyword(String keyword, String text, TextView textView, int postion) {
        if (StringUtils3.isBlank(text)) {
            textView.setText("");
            return false;
        }
        if (StringUtils3.isBlank(keyword)) {
            textView.setText(text);
            return false;
        }
        boolean has = false;
        SpannableString spannable = new SpannableString(text);
        int len = keyword.length();
        // The index starts at -len so the first search begins at 0. Each later search starts right
        // after the last match, so matches never overlap: "aa" in "aaaa" is marked at 0 and 2. The
        // result tells whether any match was marked.
        for (int index = -len; ; ) {
            index = text.indexOf(keyword, index + len);
            if (index < 0) break;
            //存在
            has = true;
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#F42C2C")), index, index + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
        return has;
    }


    /**
     * 码号样式高亮
     */
    public final void bindCodeStyle(boolean isSelected, boolean isHighlightName) {
        // The active colours apply when the item is selected or the first-row highlight is on.
        if (isSelected || isHighlightName) {
            codeView.setTextColor(ResourceUtils.getColorById(ColorIds.CODE_ACTIVE));
            codeView.setBackgroundResource(DrawableIds.BG_CODE_ACTIVE);
        } else {
            codeView.setTextColor(ResourceUtils.getColorById(ColorIds.CODE_DEFAULT));
            codeView.setBackgroundResource(DrawableIds.BG_CODE_DEFAULT);
        }
    }

    /**
     * Payload binds change nothing.
     */
    @Override
    public void bindWithPayload(PartItem item, Bundle mark, int position, int viewType) {
    }


    public void setListener(PartActionListener listener) {
        this.listener = listener;
    }

    public interface PartActionListener {
        /** A row's check box was toggled; the item carries its new selected state. */
        void onPartChecked(PartItem item);
    }


}
