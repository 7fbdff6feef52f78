/*
 * Binds one draft entry to a row of the draft list. Grouping by month comes from flags on the
 * entry: the month header shows only on the first entry of a month, and the divider is hidden on
 * the last one. Car plate, VIN and model fall back to dash placeholders when car info or its
 * fields are missing. Clicks go to the shared DraftActionListener: the car info area reports an
 * item click, and the more button reports a change together with the row position.
 */
package app.inquiry.draft;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.resids.IdRes;
import listener.ViewClickListener;
import app.uikit.recycler.BaseViewHolder2;
import com.velrovex.inquiry.share.draftList.bean.CECBraroZoListResponseBean;
import com.google.android.flexbox.FlexboxLayout;
import brarozo.DraftActionListener;

public class DraftViewHolder
extends BaseViewHolder2<CECBraroZoListResponseBean.ContentBean> {

    public TextView monthLabel;
    public FlexboxLayout carTagsLayout;
    public TextView plateText;
    public TextView vinText;
    public TextView modelText;
    public TextView dateText;
    public ImageView moreButton;
    public View divider;

    public DraftActionListener listener;

    public DraftViewHolder(View itemView, DraftActionListener listener) {
        super(itemView);
        monthLabel = itemView.findViewById(IdRes.draftMonth);
        carTagsLayout = itemView.findViewById(IdRes.draftCarInfo);
        plateText = itemView.findViewById(IdRes.draftPlate);
        vinText = itemView.findViewById(IdRes.draftVin);
        modelText = itemView.findViewById(IdRes.draftModel);
        dateText = itemView.findViewById(IdRes.draftDate);
        moreButton = itemView.findViewById(IdRes.draftMore);
        divider = itemView.findViewById(IdRes.draftDivider);
        this.listener = listener;
    }

    @Override
    public void bind(CECBraroZoListResponseBean.ContentBean bean, int position, int offset) {
        // Each branch sets visibility explicitly because holders are recycled; a GONE label left
        // over from an earlier entry would otherwise stay hidden.
        if (bean.isFirstItemOfTheMonth()){
            monthLabel.setVisibility(View.VISIBLE);
            monthLabel.setText(bean.getMonth());
        }
        else {
            monthLabel.setVisibility(View.GONE);
        }

        // Click handlers are replaced on every bind so they capture this bind's entry and
        // position, not those of an entry the recycled view showed before.
        carTagsLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (listener != null)
                    listener.onItemClicked(bean);
            }
        });

        // These placeholders are shown for any value that stays unset after the checks below,
        // including when the whole car info object is null.
        String plate = "—";
        String vin = "-";
        String model = "-";

        CECBraroZoListResponseBean.ContentBean.CarInfoBean carInfo = bean.getCarInfo();
        if (carInfo != null){
            // The plate joins the province code and the license, skipping empty parts: province
            // "A" and license "12345" give "A12345", only license "12345" gives "12345", and both
            // empty keep the placeholder.
            StringBuilder plateSb = new StringBuilder();
            if (!TextUtils.isEmpty(carInfo.getProvinceCode())){
                plateSb.append(carInfo.getProvinceCode());
            }
            if (!TextUtils.isEmpty(carInfo.getLicense())){
                plateSb.append(carInfo.getLicense());
            }
            if (plateSb.length() > 0) {
                plate = plateSb.toString();
            }
            if (!TextUtils.isEmpty(carInfo.getVin())){
                vin = carInfo.getVin();
            }
            if (!TextUtils.isEmpty(carInfo.getCarModelName())){
                model = carInfo.getCarModelName();
            }
        }
        plateText.setText(plate);
        vinText.setText(vin);
        modelText.setText(model);
        dateText.setText(bean.getDate());
        // The position is the one given to this bind call; it is passed to onItemChanged along
        // with the entry.
        moreButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (listener != null)
                    listener.onItemChanged(bean, position);
            }
        });
        // INVISIBLE rather than GONE keeps the divider's space in the layout while hiding it on a
        // month's last entry.
        if (bean.isLastItemOfTheMonth()){
            divider.setVisibility(View.INVISIBLE);
        }
        else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindWithPayload(
            CECBraroZoListResponseBean.ContentBean bean, Bundle payload, int posOverall, int posWithin
    ) {

    }
}
