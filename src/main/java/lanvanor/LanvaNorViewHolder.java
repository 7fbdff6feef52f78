/*
 * Binds one lottery record to its row: prize image and title, order id, a colored status label,
 * creation time, a real-item badge and a selection checkbox. Checkbox visibility follows the
 * adapter's select mode. A check change updates the record's select flag and is reported to the
 * ResultListener with the row position.
 */
package lanvanor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.callback2.ResultListener;
import app.uikit.recycler.BaseViewHolder2;
import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.base.util.TimeUtils;
import com.velrovex.profile.lottery.record.bean.CECLanvaNorBean;

import lotteryres.ColorRes;
import lotteryres.IdRes;

public class LanvaNorViewHolder extends BaseViewHolder2<CECLanvaNorBean.RecordsBean> {
    public CheckBox checkBox;
    public CECImageUrlView imageView;
    public AppCompatTextView titleText;
    public AppCompatTextView orderIdText;
    public CECImageUrlView logoView;
    public AppCompatTextView statusText;
    public AppCompatTextView timeText;
    public AppCompatImageView realBadge;
    public Context context;
    public LanvaNorAdapter adapter;
    public ResultListener listener;
    /**
     * These are color resource ids, resolved against the context's resources each time a status is
     * bound.
     */
    public int releasedColor = ColorRes.statusReleased;
    public int pendingColor = ColorRes.statusPending;
    public int defaultColor = ColorRes.statusDefault;

    public LanvaNorViewHolder(View itemView, LanvaNorAdapter adapter) {
        super(itemView);
        context = itemView.getContext();
        this.adapter = adapter;
        checkBox = itemView.findViewById(IdRes.recordCheck);
        imageView = itemView.findViewById(IdRes.recordPrizeImage);
        titleText = itemView.findViewById(IdRes.recordPrizeTitle);
        orderIdText = itemView.findViewById(IdRes.recordOrderId);
        logoView = itemView.findViewById(IdRes.recordLogo);
        statusText = itemView.findViewById(IdRes.recordStatus);
        timeText = itemView.findViewById(IdRes.recordTime);
        realBadge = itemView.findViewById(IdRes.recordRealBadge);

    }

    private void onItemChecked(CECLanvaNorBean.RecordsBean item, int position, CompoundButton buttonView, boolean isChecked) {
        // Only a real change from the stored flag is reported, so reapplying the stored state
        // during bind stays silent.
        if (null != listener && isChecked != item.isSelect())
            listener.onStatusChanged(position, isChecked);
        item.setSelect(isChecked);
    }

    @Override
    public void bind(CECLanvaNorBean.RecordsBean item, int position, int dataPosition) {
        imageView.setImageUrl(item.getImgUrl());
        titleText.setText(item.getPrizeDescription());
        String orderId = item.getOrderId();
        // Only ids starting with s or S are displayed; empty or other ids show a dash.
        if (!TextUtils.isEmpty(orderId) && (orderId.startsWith("s") || orderId.startsWith("S"))) {
            orderIdText.setText(item.getOrderId());
        } else {
            orderIdText.setText("—");
        }

        bindStatus(item.getStatusDesc());
        bindTime(item.getCreatedDate());
        int visibility = adapter.isSelectMode() ? View.VISIBLE : View.GONE;
        checkBox.setVisibility(visibility);
        // This item's listener is attached before setChecked. On a recycled row the restored state
        // therefore goes to this item, not the previous one, and because it equals isSelect
        // nothing is reported.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onItemChecked(item, position, buttonView, isChecked));
        checkBox.setChecked(item.isSelect());
        // INVISIBLE keeps the badge's space in the layout even when the record is not real.
        realBadge.setVisibility(item.isReal() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void bindWithPayload(CECLanvaNorBean.RecordsBean item, Bundle bundle, int position, int dataPosition) {

    }

    public final void bindStatus(String status) {
        statusText.setText(status);
        // Status text is matched exactly; null or any other value gets the default color.
        if ("已发放".equals(status)) {
            statusText.setTextColor(context.getResources().getColor(releasedColor));
        }else if ("待发放".equals(status)) {
            statusText.setTextColor(context.getResources().getColor(pendingColor));
        }else {
            statusText.setTextColor(context.getResources().getColor(defaultColor));
        }
    }

    public final void bindTime(long millis) {
        // The pattern shows month, day and time of day, with no year.
        timeText.setText(TimeUtils.formatTimestamp(millis, "MM-dd HH:mm:ss"));
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
