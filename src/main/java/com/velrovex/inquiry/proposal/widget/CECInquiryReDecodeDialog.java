/*
 * Shows a non-cancelable dialog with a list of entries and either a saleable or a non-saleable
 * section, then reports the chosen action to the host activity. newInstance stores the list and
 * the flag in the arguments. onCreate reads them back before onCreateDialog calls setupViews,
 * which shows one section, fills the RecyclerView and wires three actions. Each action dismisses
 * the dialog and, if the host implements ReDecodeActionListener, passes it the fragment tag and a
 * DialogInterface button constant. Dismissal is also passed to a host that implements
 * DialogInterface.OnDismissListener.
 */
package com.velrovex.inquiry.proposal.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.inquiry.model2.InquiryOverdueListener;

import res.Styles;

import app.resids.IdRes;

import app.resids.ResourceIdsPrimary;

import com.velrovex.inquiry.tabs.dialog.adapter.CECVinErrorDialogAdapter;

import java.util.ArrayList;

/**
 * 重新选择车型弹框
 */
public class CECInquiryReDecodeDialog extends DialogFragment {

    /**
     * Hosts receive the fragment's tag to tell dialogs apart, plus BUTTON_NEGATIVE, BUTTON_NEUTRAL
     * or BUTTON_POSITIVE for the chosen action.
     */
    public interface ReDecodeActionListener {
        void onDialogAction(String tag, int which);
    }

    /**
     * These public defaults apply until onCreate replaces them from the arguments; setupViews
     * hands this list straight to the adapter.
     */
    public ArrayList<InquiryOverdueListener> reDecodeList = new ArrayList<>();
    public boolean hasSaleable = false;

    /**
     * Both values go into the arguments bundle so they come back when the fragment is recreated;
     * the list is stored as a Serializable under "reDecodeList".
     */
    public static CECInquiryReDecodeDialog newInstance(boolean hasSaleable,
                                                       ArrayList<InquiryOverdueListener> mReDecodeList) {
        CECInquiryReDecodeDialog fragment = new CECInquiryReDecodeDialog();
        Bundle args = new Bundle();
        args.putSerializable("reDecodeList", mReDecodeList);
        args.putBoolean("hasSaleable", hasSaleable);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Caps the list height only when there are more than nine items: the height becomes ten times
     * the measured height of the first visible child, so 15 items with 48 px rows give 480 px. It
     * returns early when there is no adapter or no laid-out child, and the RecyclerView's layout
     * params must be LinearLayout.LayoutParams or the cast throws.
     */
    public static void limitListHeight(RecyclerView recyclerView) {
        if (recyclerView.getAdapter() == null) {
            return;
        }

        if (recyclerView.getAdapter().getItemCount() <= 9) {
            // 不超过9个不需要处理
            return;
        }

        View animateChild = recyclerView.getChildAt(0);
        if (animateChild == null) {
            return;
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        //超出9个时，固定列表高度为10个条目的高度
        int singleItemHeight = animateChild.getMeasuredHeight();
        layoutParams.height = singleItemHeight * 10;

        recyclerView.setLayoutParams(layoutParams);
    }


    /**
     * Each of the three handlers dismisses first and then reports. Re-decode sends
     * BUTTON_NEGATIVE, the other option BUTTON_NEUTRAL and cancel BUTTON_POSITIVE, so hosts must
     * match on these exact constants.
     */
    private void onReDecodeClicked(View view) {
        dismissAllowingStateLoss();
        FragmentActivity activity = getActivity();
        if (activity instanceof ReDecodeActionListener) {
            ((ReDecodeActionListener) activity).onDialogAction(getTag(), DialogInterface.BUTTON_NEGATIVE);
        }
    }

    private void onOtherOptionClicked(View view) {
        dismissAllowingStateLoss();
        FragmentActivity activity = getActivity();
        if (activity instanceof ReDecodeActionListener) {
            ((ReDecodeActionListener) activity).onDialogAction(getTag(), DialogInterface.BUTTON_NEUTRAL);
        }
    }

    private void onCancelClicked(View view) {
        dismissAllowingStateLoss();
        FragmentActivity activity = getActivity();
        if (activity instanceof ReDecodeActionListener) {
            ((ReDecodeActionListener) activity).onDialogAction(getTag(), DialogInterface.BUTTON_POSITIVE);
        }
    }

    /**
     * Relies on hasSaleable and reDecodeList already being set by onCreate; afterwards exactly one
     * of the two sections is visible.
     */
    public final void setupViews(View contentView) {

        View mVSaleableView = contentView.findViewById(IdRes.saleableView);
        View mVNonSaleableView = contentView.findViewById(IdRes.nonSaleableView);

        if (!hasSaleable) {
            // 没有可售卖商品
            mVSaleableView.setVisibility(View.GONE);
            mVNonSaleableView.setVisibility(View.VISIBLE);
        } else {
            mVSaleableView.setVisibility(View.VISIBLE);
            mVNonSaleableView.setVisibility(View.GONE);
        }

        RecyclerView mRecyclerView = contentView.findViewById(IdRes.reDecodeRecyclerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(new CECVinErrorDialogAdapter(reDecodeList));

        // Posting defers the height cap until after layout, when the first child exists and has a
        // measured height.
        mRecyclerView.post(() -> limitListHeight(mRecyclerView));

        contentView.findViewById(IdRes.reDecodeButton).setOnClickListener(this::onReDecodeClicked);

        // The whole non-saleable section acts as the button for the other option, so it only takes
        // taps when that section is shown.
        mVNonSaleableView.setOnClickListener(this::onOtherOptionClicked);

        contentView.findViewById(IdRes.cancelButton).setOnClickListener(this::onCancelClicked);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: an empty list and false.
        if (getArguments() == null) {
            return;
        }
        // These keys must match the ones written in newInstance.
        reDecodeList = (ArrayList<InquiryOverdueListener>) getArguments().getSerializable("reDecodeList");
        hasSaleable = getArguments().getBoolean("hasSaleable");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Activity can not be null");
        }
        Dialog dialog = new Dialog(activity, Styles.dialogTheme);
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View dialogView = layoutInflater.inflate(ResourceIdsPrimary.dialogInquiryReDecode, null);

        dialog.setContentView(dialogView);
        // The view must be inflated before this call, and the dialog is not yet shown when it
        // runs.
        setupViews(dialogView);

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialogWindow.setAttributes(layoutParams);
        }

        // Back presses and outside touches are both blocked, so only the three actions close the
        // dialog.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The superclass handles the dismissal first, and only then is the host told.
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }
}
