/*
 * Shows a fixed-size dialog for an inquiry that either has expired or needs its vehicle
 * re-decoded, the case being picked from the arguments set by newInstance. When expired, it shows
 * only a title and one button, which reports onCancel. Otherwise it asks the hosting
 * CECQuotationResultTabActivity for the filtered and re-decode item lists and, for status codes
 * 4096 or 4097, shows the re-decode list with its buttons. Every button reports to the optional
 * listener and then dismisses, with filterByStatus choosing the items that are passed on.
 */
package com.velrovex.inquiry.tabs.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.inquiry.model2.InquiryOverdueListener;
import app.inquiry.model2.InquiryStatus;
import app.resids.ColorRes;
import app.resids.IdRes;
import app.resids.ResIds;
import app.resids.ResourceIdsPrimary;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.ScreenUtils2;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.tabs.CECQuotationResultTabActivity;
import com.velrovex.inquiry.tabs.dialog.adapter.CECVinErrorDialogAdapter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

public class CECInquiryOverdueDialog extends DialogFragment {

    /**
     * Status strings that filterByStatus compares with each item's getStatus().
     */
    public static String reDecodeStatus = "RE_DECODE";
    public static String salableStatus = "SALABLE";
    public static String orderedStatus = "ORDERED";

    /**
     * Optional; each click handler checks it for null before calling it and dismisses either way.
     */
    public OverdueActionListener listener;

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //去掉dialog默认头view
        if (getDialog() != null) {
            // Done in onCreateView, before the dialog's content is set, because a window feature
            // cannot be requested afterwards.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            //设置点击外部不可取消dialog
            getDialog().setCanceledOnTouchOutside(false);
            Window window = getDialog().getWindow();
            //去掉dialog窗口边框
            if (window != null) {
                window.setBackgroundDrawableResource(ColorRes.dialogBackground);
                // Width is the screen width minus 70 pixels, since setLayout takes pixels; the
                // height is 450 dp converted to pixels.
                window.setLayout(ScreenUtils2.getScreenWidth(getContext()) - 70, (int) DensityUtil.dp2px(getContext(), 450.0F));
            }
        }

        return inflater.inflate(ResourceIdsPrimary.dialogInquiryOverdue, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


    public interface OverdueActionListener {
        /**
         * Receives the re-decode items and the raw inquiry status code from onConfirmSelected.
         */
        void onAction(List<InquiryOverdueListener> list, int actionType);

        /**
         * Receives the re-decode items from both the primary button and the single confirm button.
         */
        void onSubmit(List<InquiryOverdueListener> list);

        /**
         * Called only from the button of the expired view.
         */
        void onCancel();
    }

    /**
     * The argument keys set here must match the ones initViews reads back, including the spelling
     * "qutotationStatus".
     */
    public static CECInquiryOverdueDialog newInstance(boolean isAppend, boolean isExpired, InquiryStatus status) {
        CECInquiryOverdueDialog fragment = new CECInquiryOverdueDialog();
        Bundle args = new Bundle();
        args.putBoolean("isAppend", isAppend);
        args.putBoolean("isExpired", isExpired);
        args.putSerializable("qutotationStatus", status);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OverdueActionListener listener) {
        this.listener = listener;
    }

    public final void initViews(View contentView) {
        // Defaults used when no arguments were set: not append, not expired and no status, which
        // then returns at once.
        boolean isAppend = false;
        boolean isExpired = false;
        InquiryStatus inquiryStatus = null;
        if (getArguments() != null) {
            isAppend = getArguments().getBoolean("isAppend");
            isExpired = getArguments().getBoolean("isExpired");
            inquiryStatus = (InquiryStatus) getArguments().getSerializable("qutotationStatus");
        }
        // Without a status nothing is configured, and the layout stays as inflated.
        if (inquiryStatus == null) {
            return;
        }

        TextView guideTitleView = contentView.findViewById(IdRes.guideTitle);
        TextView guideDesView = contentView.findViewById(IdRes.guideDes);
        TextView guideDesFakeView = contentView.findViewById(IdRes.guideDesFake);

        ViewGroup expectGroup = contentView.findViewById(IdRes.expiredGroup);
        ViewGroup needGroup = contentView.findViewById(IdRes.vinErrorGroup);

        //默认不显示数据
        expectGroup.setVisibility(View.GONE);
        needGroup.setVisibility(View.GONE);

        //询价超时
        if (isExpired) {
            expectGroup.setVisibility(View.VISIBLE);
            needGroup.setVisibility(View.GONE);

            //追加询价超过时长
            if (isAppend) {
                guideTitleView.setText(ResourceUtils.getStringById(ResIds.appendExpiredTitle));
                guideDesView.setVisibility(View.GONE);
                guideDesFakeView.setVisibility(View.VISIBLE);
            } else {
                guideTitleView.setText(ResourceUtils.getStringById(ResIds.expiredTitle));
                guideDesView.setVisibility(View.VISIBLE);
                guideDesFakeView.setVisibility(View.GONE);
            }

            TextView confirmView = contentView.findViewById(IdRes.confirmButton);
            if (isAppend) {
                confirmView.setText("我知道了");
            } else {
                confirmView.setText("查看详情");
            }
            // In the expired view the button only cancels; no items are submitted.
            confirmView.setOnClickListener(this::onCancelClick);
            return;
        }

        //非超时，验车失败
        CECQuotationResultTabActivity quotationActivity = null;
        // The item lists come from the host activity, so any other host leaves both groups hidden.
        if (getActivity() instanceof CECQuotationResultTabActivity) {
            quotationActivity = (CECQuotationResultTabActivity) getActivity();
        }
        if (quotationActivity == null) {
            return;
        }

        // Raw status code, compared with 4096 and 4097 below and forwarded to onAction.
        int status = inquiryStatus.getCode();
        ArrayList<InquiryOverdueListener> list = quotationActivity.buildFilterItems(inquiryStatus);
        ArrayList<InquiryOverdueListener> reqDecodelist = quotationActivity.buildRedecodeFilterItems(inquiryStatus);
        // With no re-decode items the dialog shows neither group.
        if (StringUtils3.isEmpty(reqDecodelist)) {
            return;
        }

        // Collects ordered items, then salable items; only whether it is empty is used, to choose
        // between the button row and the single confirm button.
        List<InquiryOverdueListener> confirmViewlist = new ArrayList<>();
        confirmViewlist.addAll(filterByStatus(list, orderedStatus));
        confirmViewlist.addAll(filterByStatus(list, salableStatus));

        // The isNotEmpty test repeats the earlier guard; status codes other than 4096 and 4097
        // leave both groups hidden.
        if (StringUtils3.isNotEmpty(reqDecodelist) && (status == 4097 || status == 4096)) {
            // 显示验车异常内容
            expectGroup.setVisibility(View.GONE);
            needGroup.setVisibility(View.VISIBLE);

            View recyclerEmptyView = contentView.findViewById(IdRes.vinErrorButtons);
            View confirmView = contentView.findViewById(IdRes.singleConfirmButton);

            // No ordered or salable items: hide the button row and show only the single confirm
            // button.
            if (StringUtils3.isEmpty(confirmViewlist)) {
                recyclerEmptyView.setVisibility(View.GONE);
                confirmView.setVisibility(View.VISIBLE);
            } else {
                recyclerEmptyView.setVisibility(View.VISIBLE);
                confirmView.setVisibility(View.GONE);
            }

            RecyclerView recyclerView = contentView.findViewById(IdRes.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(new CECVinErrorDialogAdapter(reqDecodelist));

            // Posted so it runs after the RecyclerView has laid out its rows; before that
            // getChildAt(0) can be null and its measured height zero.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // With ten or more rows the height is capped at ten times the first row's
                    // measured height, so the rest scroll; for example, 12 rows of 48 px give a
                    // 480 px list.
                    if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 9) {
                        View childView = recyclerView.getChildAt(0);
                        if (childView == null) {
                            return;
                        }
                        LinearLayout.LayoutParams prams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                        prams.height = childView.getMeasuredHeight() * 10;
                        recyclerView.setLayoutParams(prams);
                    }
                }
            });

            int finalStatus = status;
            // The primary and single confirm buttons both submit the re-decode items through
            // onSubmit, while the select button passes them with the status code through onAction.
            contentView.findViewById(IdRes.primaryButton)
                    .setOnClickListener(v -> onPrimaryClick(list, v));
            confirmView.setOnClickListener((v) -> onSecondaryClick(list, v));
            contentView.findViewById(IdRes.selectButton)
                    .setOnClickListener((v) -> onConfirmSelected(reqDecodelist, list, finalStatus,
                            v));
        }


    }


    private void onPrimaryClick(ArrayList<InquiryOverdueListener> list, View view) {
        if (listener != null) {
            listener.onSubmit(filterByStatus(list, reDecodeStatus));
        }
        dismissAllowingStateLoss();
    }

    private void onSecondaryClick(ArrayList<InquiryOverdueListener> list, View view) {
        if (listener != null) {
            listener.onSubmit(filterByStatus(list, reDecodeStatus));
        }
        dismissAllowingStateLoss();
    }

    private void onCancelClick(android.view.View view) {
        if (listener != null) {
            listener.onCancel();
        }
        dismissAllowingStateLoss();
    }

    private void onConfirmSelected(ArrayList<InquiryOverdueListener> reqDecodeData, ArrayList<InquiryOverdueListener> list, int status, View view) {
        // Reports only when re-decode data exists, but the items sent are recomputed from list by
        // filterByStatus rather than taken from reqDecodeData.
        if (listener != null && StringUtils3.isNotEmpty(reqDecodeData)) {
            listener.onAction(filterByStatus(list, reDecodeStatus), status);
        }
        dismissAllowingStateLoss();
    }


    /**
     * Keeps items whose item type is TYPE_ITEM and whose status equals the given string, in input
     * order. No scheduler is set, so subscribe runs the whole stream on the calling thread and
     * oList is complete when it is returned.
     */
    public final List<InquiryOverdueListener> filterByStatus(List<InquiryOverdueListener> list, String status) {
        List<InquiryOverdueListener> oList = new ArrayList<>();
        Observable.fromIterable(list)
                .filter(new Predicate<InquiryOverdueListener>() {
                    @Override
                    public boolean test(InquiryOverdueListener obj) throws Exception {
                        // The item type is tested first, and && skips the status comparison for
                        // items of other types.
                        return obj.getItemType() == InquiryOverdueListener.TYPE_ITEM && obj.getStatus().equals(status);
                    }
                })
                .subscribe(new Consumer<InquiryOverdueListener>() {
                    @Override
                    public void accept(InquiryOverdueListener obj) throws Exception {
                        if (obj != null) {
                            oList.add(obj);
                        }
                    }
                });
        return oList;
    }
}
