/*
 * Title bar of the catalogue index screen with a back label, a title and a car parameters button.
 * The constructor inflates the layout, and onFinishInflate then binds the three text views.
 * setTitleBar and setCarParamsVisible do nothing until that binding has happened. Clicks are
 * handled only inside a CECEPCIndexActivity, and only the car parameters button leads anywhere, to
 * its registered listener.
 */
package com.velrovex.inquiry.epc.index.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.velrovex.inquiry.epc.index.CECEPCIndexActivity;

import resources.Ids;
import resources.Layouts;

public class CECEPCIndexTitleBar extends RelativeLayout implements View.OnClickListener {

    public AppCompatTextView backButton;
    public AppCompatTextView titleText;
    public AppCompatTextView carParamsButton;
    public OnCarParamsClickListener carParamsListener;

    public CECEPCIndexTitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CECEPCIndexTitleBar(Context context,
                               @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        inflate(context, Layouts.view_epc_index_title_bar, this);
    }

    public void setCarParmasClickListener(OnCarParamsClickListener listener) {
        this.carParamsListener = listener;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        backButton = findViewById(Ids.tv_back);
        titleText = findViewById(Ids.tv_title);
        carParamsButton = findViewById(Ids.tv_car_params);

        // The back label gets this listener too, but onClick takes no action for its id.
        backButton.setOnClickListener(this);
        carParamsButton.setOnClickListener(this);
    }

    public void setTitleBar(String vinTitle) {
        if (titleText == null) {
            return;
        }
        // A null or empty title falls back to a fixed default title.
        vinTitle = TextUtils.isEmpty(vinTitle) ? "电子目录" : vinTitle;
        titleText.setText(vinTitle);
    }

    @Override
    public void onClick(View view) {
        Context context = getContext();
        if (!(context instanceof CECEPCIndexActivity)) {
            return;
        }
        if (view.getId() == Ids.tv_car_params) {
            // 汽车参数
            if (carParamsListener != null) {
                carParamsListener.onCarParamsClick();
            }
        }

    }

    public void setCarParamsVisible(boolean visible) {
        if (carParamsButton == null) {
            return;
        }
        // INVISIBLE, unlike GONE, keeps the button's space in the layout when it is hidden.
        carParamsButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public interface OnCarParamsClickListener {
        void onCarParamsClick();
    }
}
