/*
 * Shows one summary row: a 1-based index, the part's name and its price. Taps on the click area
 * are reported to an ItemClickListener with the bound position. The index widths use the same 16,
 * 23 and 30 dp steps as the part row's position label.
 */
package app.epc.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.ResourceUtils;

import app.log.Logger;
import app.parts.PartItem;
import app.resids.IdRes;
import app.resids.ResIds;
import app.uikit.recycler.BaseViewHolder2;

public class PartSummaryHolder extends BaseViewHolder2<PartItem> {
    public TextView nameView;
    public TextView indexView;
    public TextView priceView;
    public FrameLayout clickArea;

    public int minWidthOneDigit;  // 1位数字时的最小宽度
    public int minWidthTwoDigits; // 2位数字时的最小宽度
    public int minWidthThreeDigits; // 3位数字时的最小宽度

    /**
     * Item点击回调
     */
    public ItemClickListener clickListener;

    /**
     * The context is used only to convert the width minimums from dp.
     */
    public PartSummaryHolder(View itemView , Context context) {
        super(itemView);
        minWidthOneDigit = (int) DensityUtil.dpToPx(context, 16); // 1位数字的宽度
        minWidthTwoDigits = (int) DensityUtil.dpToPx(context, 23); // 2位数字的宽度
        minWidthThreeDigits = (int) DensityUtil.dpToPx(context, 30); // 3位数字的宽度
        nameView = itemView.findViewById(IdRes.part_name);
        indexView = itemView.findViewById(IdRes.part_position);
        priceView = itemView.findViewById(IdRes.part_price);
        clickArea = itemView.findViewById(IdRes.summary_item);
    }

    @Override
    public void bind(PartItem data, int position, int listSize) {
        int showNum = position + 1; // 实际显示数字

        indexView.setText(showNum + "");

        // The width is chosen by digit count: 1–9 use one digit, 10–99 use two, and 100 and up use
        // three. For example, position 9 shows 10 and gets 23 dp.
        if (showNum <= 9) {
            indexView.setMinimumWidth(minWidthOneDigit);
        } else if (showNum <= 99) {
            indexView.setMinimumWidth(minWidthTwoDigits);
        } else {
            indexView.setMinimumWidth(minWidthThreeDigits);
        }
        String showName = TextUtils.isEmpty(data.getStdName()) ? data.getPartsName() : data.getStdName();
        nameView.setText(showName);

        // Empty, "-" or unparsable prices fall to 0 and show the no-price text; unlike the part
        // row, no quantity is ever appended.
        float priceF = 0;
        String priceStr = data.getPrice4s();
        if (!TextUtils.isEmpty(priceStr) && !priceStr.equals("-")) {
            try {
                priceF = Float.valueOf(data.getPrice4s());
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }

        if (priceF > 0) {
            priceView.setText(
                String.format(
                    ResourceUtils.getStringById(ResIds.price_format),
                    "¥",
                    data.getPrice4s()
                )
            );
        } else {
            priceView.setText(
                ResourceUtils.getStringById(ResIds.price_none));
        }

        // A new listener is set on each bind so it captures this bind's position. clickListener is
        // read at click time, so taps are ignored while it is null.
        clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public void bindWithPayload(PartItem data, Bundle data2, int position, int listSize) {

    }

    /**
     * 设置数据项点击监听器
     */
    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }
}
