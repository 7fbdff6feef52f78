/*
 * Renders one part row and turns taps on the row or its check view into selection toggles for an
 * inquiry list. bind fills in the name and part number with keyword highlighting, the status, the
 * price, the extra key/value tags and the check state. It also stores the PartItem and the check
 * view as view tags, so the shared click listener can get them back. handleClick reads the hosting
 * detail activity and rejects parts that are closed to inquiry or whose space-stripped part number
 * is already chosen. It then checks the count limit before toggleSelection flips the check,
 * updates the item and colors, and notifies the SelectionListener.
 */
package app.epc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.LiveData;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.InquiryLimitConfig;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.inquiry.epc.detail.CECEpcDetailActivity;

import app.image5.InquiryDialogs;
import app.inquiry.convert.NeedConverter;
import app.inquiry5.InquiryServiceDelegate;
import app.log.Logger;
import app.parts.PartItem;
import app.resids.ColorRes;
import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResIds;
import listener.ViewClickListener;
import app.uikit.recycler.BaseViewHolder2;

import java.util.ArrayList;
import java.util.List;

/**
 * 零件viewHolder
 */
public class EpcPartViewHolder extends BaseViewHolder2<PartItem> {
    public TextView nameView;
    public TextView codeView;
    public TextView valueView;
    public TextView priceView;
    public TextView subtitleView;
    public AppCompatCheckedTextView checkBox;
    public TextView statusView;
    public View headerView;
    public AppCompatImageView infoIcon;
    public LinearLayout tagContainer;

    public int limit = 99;

    public Context context;

    public int minWidthOneChar; // 1个字符时的最小宽度
    public int minWidthTwoChars; // 2个字符时的最小宽度
    public int minWidthThreeChars; // 3个字符时的最小宽度

    public String label;
    public EpcPartAdapter adapter;
    public View rootView;

    /**
     * One listener is shared by the check view and the row root, and both route to handleClick.
     */
    public ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            handleClick(view);
        }
    };

    public final void handleClick(View view) {

        if (view == null) {
            return;
        }


        // The context given by the adapter is the parent's context, cast to the detail activity;
        // handleClick uses it for the counts, the mode and the needs.
        final CECEpcDetailActivity activity = ((CECEpcDetailActivity) context);
        if (activity == null) {
            return;
        }

        int count = activity.getSelectedCount();

        // The item and check view come from tags set in bind. The check view carries only the
        // item, so a tap on it uses the view directly. The row root also carries its check view
        // under tag_check_view.
        final PartItem partItem = (PartItem) view.getTag(IdRes.tag_part_item);
        AppCompatCheckedTextView clickView = null;

        if (view.getId() == IdRes.part_check) {
            clickView = (AppCompatCheckedTextView) view;
        } else {
            clickView = (AppCompatCheckedTextView) view.getTag(IdRes.tag_check_view);
        }


        // Parts that don't allow inquiry stop here with a toast, before any duplicate or limit
        // check runs.
        if (partItem != null && !partItem.isInquiry()) {
            ToastUtils.showShortToast("当前内容，不能加入询价哦~");
            return;
        }

        boolean isDuplicate = false;
        // Collects the parts already chosen elsewhere: always the activity's needs, plus the
        // mode-specific list below. Mode values other than 1, 2, 3 and 5 add nothing more.
        List<PartItem> multiCarPartItems = new ArrayList<>();
        if (activity.getNeeds() != null && !activity.getNeeds().isEmpty()) {
            multiCarPartItems.addAll(activity.getNeeds());
        }
        int mode = activity.getFromTag();
        switch (mode) {
            case 3:
                List<PartItem> items = activity.getSelectedParts();
                if (items != null && !items.isEmpty()) {
                    multiCarPartItems.addAll(items);
                }
                break;
            case 1:
            case 2:
            case 5:
                // For modes 1, 2 and 5, the needs held in the inquiry service's LiveData are
                // converted to PartItems and added to the list.
                LiveData needData = InquiryServiceDelegate.getInstance().getNeedsLiveData();
                if (needData != null
                    && needData.getValue() != null
                    && !((List) needData.getValue()).isEmpty()) {
                    List<PartItem> needItems = (NeedConverter.fromEpcItems((List) needData.getValue()));
                    if (!needItems.isEmpty()) {
                        multiCarPartItems.addAll(needItems);
                    }
                }
                break;
        }



        if (!multiCarPartItems.isEmpty()) {
            String number = null;
            // Part numbers are compared with all spaces removed, so "AB 12" matches "AB12".
            if (!TextUtils.isEmpty(partItem.getPartsNo())) {
                number = partItem.getPartsNo().replaceAll(" ", "");
            }

            // A matching number blocks the tap only while the tapped part is not yet selected, so
            // an already selected part can still be unchecked.
            for (PartItem x : multiCarPartItems) {
                if (
                    number != null
                        && !TextUtils.isEmpty(x.getPartsNo())
                        && number.equals(x.getPartsNo().replaceAll(" ", ""))
                        && !partItem.isSelected()
                ) {
                    // 存在相同零件号的配件
                    ToastUtils.showShortToast("已添加相同零件号的配件");
                    isDuplicate = true;
                    break;
                }
            }
        }
        if (isDuplicate) {
            return;
        }

        // Mode 3 checks the selected count plus the activity's SKU amount against the limit. For
        // example, with a limit of 50, 30 selected and 20 SKUs, the sum reaches 50, so an
        // unselected part gets the limit dialog instead of being toggled.
        if (mode == 3) {
            if ((count + activity.getSkuAmount()) < InquiryLimitConfig.INSTANCE.getSkuAmountLimit()) {
                toggleSelection(clickView, partItem);
            } else {
                // 超过最大询价数量
                if (partItem.isSelected()) {
                    // At the limit, an already selected part may still be toggled so it can be
                    // unchecked; the count is written back unchanged before the toggle.
                    activity.setSelectedCount(count);
                    toggleSelection(clickView, partItem);
                } else {
                    InquiryDialogs.INSTANCE.showInquiryForSku(
                        context,
                        InquiryLimitConfig.INSTANCE.getSkuAmountLimit()
                    );
                }
            }
        } else {
            // Other modes compare the selected count alone with the limit.
            if (count < InquiryLimitConfig.INSTANCE.getSkuAmountLimit()) {
                // 没超过最大询价数量
                toggleSelection(clickView, partItem);
            } else {
                // 超过最大询价数量
                if (partItem.isSelected()) {
                    activity.setSelectedCount(count);
                    toggleSelection(clickView, partItem);
                } else {
                    InquiryDialogs.INSTANCE.showInquiryForSku(
                        context,
                        InquiryLimitConfig.INSTANCE.getSkuAmountLimit()
                    );
                }
            }
        }

    }

    /**
     * Flips the check view and shows the checked text or clears it. It then copies the new checked
     * state into the item, recolors the position label using the item's add-select flag, and
     * notifies the listener last.
     */
    public final void toggleSelection(AppCompatCheckedTextView clickView, PartItem partItem) {
        if (partItem == null) {
            return;
        }

        clickView.toggle();
        clickView.setText(clickView.isChecked()
            ? ResourceUtils.getStringById(ResIds.part_checked)
            : "");

        // The item's selected flag follows the view, so the view's state decides the result of the
        // toggle.
        partItem.setSelected(clickView.isChecked());

        updateColors(partItem.isSelected(), partItem.isAddSelect());

        if (this.selectionListener != null) {
            this.selectionListener.onSelectionChanged(partItem);
        }
    }

    public SelectionListener selectionListener;

    /**
     * The minimum widths for the position label are converted from 16, 23 and 30 dp once per
     * holder.
     */
    public EpcPartViewHolder(View itemView, Context context, String label, EpcPartAdapter adapter) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        this.label = label;
        this.adapter = adapter;
        minWidthOneChar = (int) DensityUtil.dpToPx(context, 16f);
        minWidthTwoChars = (int) DensityUtil.dpToPx(context, 23f);
        minWidthThreeChars = (int) DensityUtil.dpToPx(context, 30f);
        nameView = itemView.findViewById(IdRes.part_name);
        codeView = itemView.findViewById(IdRes.part_code);
        // 块位置
        valueView = itemView.findViewById(IdRes.part_position);
        priceView = itemView.findViewById(IdRes.part_price);
        subtitleView = itemView.findViewById(IdRes.part_number);
        checkBox = itemView.findViewById(IdRes.part_check);
        statusView = itemView.findViewById(IdRes.part_status);
        headerView = itemView.findViewById(IdRes.part_header);
        infoIcon = itemView.findViewById(IdRes.part_info);
        tagContainer = itemView.findViewById(IdRes.part_tags);
    }

    @Override
    public void bind(PartItem data, int position, int listSize) {
        final CECEpcDetailActivity activity = ((CECEpcDetailActivity) context);
        if (activity == null) {
            return;
        }

        if (data == null) {
            return;
        }

        // 第一项隐藏头部
        headerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);


        // 配件名
        String showName = TextUtils.isEmpty(data.getStdName()) ? data.getPartsName() : data.getStdName();
        highlightText(activity.getKeyword(), showName, nameView, position);


        // 副标题
        String partsNo = TextUtils.isEmpty(data.getPartsNo()) ? "——" : data.getPartsNo();
        subtitleView.setText(context.getString(ResIds.part_number_format, partsNo));

        updateStatus(data.getGrouping(), statusView);
        updateCheckState(activity, data, position);
        // The check view carries only the item; the root further down also carries the check view,
        // which handleClick relies on.
        checkBox.setTag(IdRes.tag_part_item, data);
        checkBox.setOnClickListener(clickListener);

        String showLabel = data.getImageLabel();
        // 块位置颜色
        boolean isMatchSearch = data.isAddSelect() && position == 0 && (activity.getFromTag() == 1 || activity.getFromTag() == 3 || activity.getFromTag() == 5);
        updateColors(data.isSelected(), isMatchSearch);

        valueView.setText(TextUtils.isEmpty(showLabel) ? "--" : showLabel);
        // An empty or one-character label uses the one-character minimum, two characters use the
        // two-character minimum, and anything longer uses the three-character one. For example,
        // "12" gets 23 dp.
        int labelCount = TextUtils.isEmpty(showLabel) ? 0 : showLabel.length();
        if (labelCount <= 1) { // 1位数字或字符
            valueView.setMinimumWidth(minWidthOneChar);
        } else if (labelCount <= 2) { // 2位数字或字符
            valueView.setMinimumWidth(minWidthTwoChars);
        } else { // 3位数字或字符
            valueView.setMinimumWidth(minWidthThreeChars);
        }

        float priceF = 0;
        String priceStr = data.getPrice4s();
        // A missing price, a "-" price, or one that fails to parse (the error is only logged)
        // leaves priceF at 0, so the no-price text is shown.
        if (!TextUtils.isEmpty(priceStr) && !priceStr.equals("-")) {
            try {
                priceF = Float.parseFloat(data.getPrice4s());
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }

        if (priceF > 0) {
            // Items whose isEmpty is false get the quantity appended; the price string is shown as
            // received, not the parsed float.
            if (data.isEmpty()) {
                priceView.setText(
                    String.format(
                        ResourceUtils.getStringById(ResIds.price_format),
                        "¥",
                        data.getPrice4s()
                    )
                );
            } else {
                priceView.setText(
                    String.format(
                        ResourceUtils.getStringById(ResIds.price_format),
                        "¥",
                        data.getPrice4s() + "     数量：" + data.getCount()
                    )
                );
            }
        } else {
            if (data.isEmpty()) {
                priceView.setText(
                    ResourceUtils.getStringById(ResIds.price_none)
                );
            } else {
                priceView.setText(
                    ResourceUtils.getStringById(ResIds.price_none) + "     数量：" + data.getCount()
                );
            }
        }

        rootView.setTag(IdRes.tag_part_item, data);
        rootView.setTag(IdRes.tag_check_view, checkBox);
        rootView.setOnClickListener(clickListener);


        // codeView also gets the part name, highlighted with the same keyword.
        highlightText(activity.getKeyword(), data.getPartsName(), codeView, position); // 配件号


        updateTags(data, context);


        // Rows flagged empty hide the info icon, code view and check view; visibility is set in
        // both branches because holders are recycled.
        if (data.isEmpty()) {
            infoIcon.setVisibility(View.GONE);
            codeView.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
        } else {
            infoIcon.setVisibility(View.VISIBLE);
            codeView.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.VISIBLE);
        }

        /*
        信息点击事件
        */
        infoIcon.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Only an image label that is literally "--" blocks opening; otherwise the row
                // position and image id go to the activity's photo viewer.
                if (
                    "--".equals(data.getImageLabel())
                ) {
                    return;
                }
                activity.openPhotoViewer(position, data.getImageId(), null, -1);
            }
        });


    }

    public final void updateTags(PartItem data, Context context) {
        List<PartItem.PartExtra> extraTags = data.getExtra();

        boolean haveNoEmpty = false;


        int tagCount = tagContainer.getChildCount();
        int index = 0;

        for (int i = 0; i < tagCount; i++) {
            tagContainer.getChildAt(i).setVisibility(View.GONE);
        }

        if (extraTags != null) {
            loop:
            for (int i = 0; i < extraTags.size(); i++) {

                PartItem.PartExtra partExtra = extraTags.get(i);

                // Extras with an empty value are skipped and don't take a slot.
                if (StringUtils3.isEmpty(partExtra.getValue())) {
                    continue loop;
                }

                haveNoEmpty = true;

                if (index < tagCount) { // 复用
                    TextView v = (TextView) tagContainer.getChildAt(index);

                    v.setText(String.format("%s：%s", partExtra.getKey(), partExtra.getValue()));

                    tagContainer.getChildAt(index).setVisibility(View.VISIBLE);

                    index++;
                } else {

                    TextView tv = new TextView(context);
                    tv.setTextColor(context.getResources().getColor(ColorRes.text_normal));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    tv.setSingleLine();
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT

                    );


                    ll.setMargins(
                        0,
                        (int) DensityUtil.dpToPx(context, 8),
                        (int) DensityUtil.dpToPx(context, 20),
                        0
                    );


                    tv.setLayoutParams(ll);
                    tv.setText(String.format("%s：%s", partExtra.getKey(), partExtra.getValue()));
                    tagContainer.addView(tv);
                }
            }
        }


        // The container is hidden when no extra had a value, including when the extra list is
        // null.
        if (!haveNoEmpty) {
            // 如果没有人需要展示的标签，则就把标签盒子隐藏起来
            tagContainer.setVisibility(View.GONE);
        } else {
            tagContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新状态
     */
    public final void updateStatus(int status, TextView statusView) {
        // Status 0 and 1 each pick their text and -1 hides the view; any other value leaves the
        // view visible with whatever text it already had.
        statusView.setVisibility(View.VISIBLE);
        if (status == 0) {
            statusView.setText(ResourceUtils.getStringById(ResIds.part_status_zero));
        } else if (status == 1) {
            statusView.setText(ResourceUtils.getStringById(ResIds.part_status_one));
        } else if (status == -1) {
            statusView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindWithPayload(PartItem data, Bundle data2, int position, int listSize) {

    }

    /**
     * 设置高亮文本
     *
     * @return 是否包含高亮内容
     */
    public final boolean highlightText(
        String strHighlight,
        String source,
        TextView textView,
        int position
    ) {


        if (StringUtils3.isEmpty(source)) {
            textView.setText("");
            return false;

        } else if (StringUtils3.isEmpty(strHighlight)) {
            textView.setText(source);
            return false;
        } else {
            boolean isContainSearch = false;
            // 先查找有没有
            SpannableString msp = new SpannableString(source);
            // Starting at minus the keyword length makes the first search begin at 0. Each later
            // search starts just past the previous match, so matches never overlap. For example,
            // the keyword "aa" in "aaaa" colors positions 0–1 and 2–3.
            int start = -strHighlight.length();
            while ((start = source.indexOf(strHighlight, start + strHighlight.length())) >= 0) {
                isContainSearch = true;
                // Each match gets its own span in one fixed color.
                msp.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#F42C2C")),
                    start,
                    start + strHighlight.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }

            textView.setText(msp);
            return isContainSearch;
        }
    }

    /**
     * 更新文字颜色
     */
    public final void updateColors(boolean isChecked, boolean isMatchSearch) {


        // Rows that are selected or matched by search use the highlight text color and background
        // on the position label.
        if (isChecked || isMatchSearch) {
            valueView.setTextColor(ResourceUtils.getColorById(ColorRes.position_text_highlight));
            valueView.setBackgroundResource(DrawableRes.bg_position_highlight);
        } else {
            valueView.setTextColor(ResourceUtils.getColorById(ColorRes.position_text));
            valueView.setBackgroundResource(DrawableRes.bg_position);
        }
    }

    /**
     * 更新选择状态并更新对应颜色
     */
    public final void updateCheckState(CECEpcDetailActivity activity, PartItem data, int position) {

        if (activity == null || data == null) {
            return;
        }

        // 是否搜索匹配上
        boolean isMatchSearch = data.isAddSelect();
        //  是否选择状态
        boolean isChecked = data.isSelected();
        //  询价
        boolean isChosen = data.isInquiry();


        // Only parts that allow inquiry and are not add-select keep an enabled check with the
        // check icon and the item's checked state.
        if (isChosen && !isMatchSearch) { // 可以点击询价的配件
            checkBox.setEnabled(true);
            rootView.setEnabled(true);
            checkBox.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ResourceUtils.getDrawableById(DrawableRes.ic_part_check),
                null,
                null
            );
            checkBox.setTextColor(ResourceUtils.getColorById(ColorRes.text_normal));
            checkBox.setChecked(isChecked);
            checkBox.setText(isChecked
                ? ResourceUtils.getStringById(ResIds.part_checked)
                : "");
        }

        else { // 不可点击询价的配件
            int resId;
            // The disabled text depends on whether the mode is 3, but parts that don't allow
            // inquiry override it with a fixed "not selectable" text.
            if (activity.getFromTag() == 3) {
                resId = ResIds.check_disabled_multi_car;
            } else {
                resId = ResIds.check_disabled;
            }
            String text = ResourceUtils.getStringById(resId);

            // 当前配件不支持询价的处理
            if (!isChosen) {
                text = "不可选";
            }

            checkBox.setText(text);
            checkBox.setTextColor(ResourceUtils.getColorById(ColorRes.text_disabled));
            checkBox.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                null
            );

            checkBox.setEnabled(false);

            // The row root stays clickable for parts that don't allow inquiry outside row 0, so a
            // tap reaches handleClick and shows its toast. Add-select parts and row 0 disable the
            // root.
            if (!isChosen && position != 0) {
                rootView.setEnabled(true);
            } else {
                rootView.setEnabled(false);
            }
        }
    }


    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * 字段选中接口
     */
    public interface SelectionListener {
        /**
         * Called after toggleSelection has stored the new selected state on the item.
         */
        public void onSelectionChanged(PartItem item);
    }

}
