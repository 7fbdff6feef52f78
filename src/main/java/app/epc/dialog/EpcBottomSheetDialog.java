/*
 * Shows a part list in a bottom sheet. The constructor inflates a fixed layout and passes it to
 * the overridden setContentView, which clears the sheet container's background and sets the peek
 * height. It then looks up the select and bottom child views and pushes the current vin-support
 * and demo flags into the bottom view. The public setters then forward list data, selected index
 * and flags to those child views, skipping any that were not found. setListener must run before
 * setData, because setData hands the select view whatever listener is held at that moment.
 */
package app.epc.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.epc.adapter.ItemSelectListener;
import app.log.Logger;
import app.parts.PartItem;
import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.inquiry.epc.detail.widget.CECEPCBottomView;
import com.velrovex.inquiry.epc.detail.widget.CECEpcSelectView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class EpcBottomSheetDialog extends BottomSheetDialog {

    /**
     * Both child views are looked up inside setContentView, which the constructor calls, so they
     * are set once construction returns; the null checks in the setters cover a layout that lacks
     * either id.
     */
    public View contentView;
    public CECEpcSelectView selectView;
    public CECEPCBottomView bottomView;

    public boolean demoData;
    public ItemSelectListener listener;
    public List<PartItem> listBeans = new ArrayList<>();

    public boolean vinSupport = true;

    public EpcBottomSheetDialog(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(ResourceIdsPrimary.uiax_epc_bottom_sheet_layout,null);
        setContentView(contentView);

    }

    /**
     * The list reference is stored as given, not copied; the demoData argument only reaches
     * bindData and leaves the demoData field unchanged.
     */
    public void setData(List<PartItem> listBeans, int selectItem,boolean demoData){
        this.listBeans =listBeans;
        if (selectView != null) {
            selectView.setListBeans(listBeans);
            selectView.setListener(listener);
        }
        if (bottomView != null) {
            bottomView.bindData(listBeans, selectItem,demoData);
        }
    }

    public void setSelectedIndex(int index){
        if (bottomView != null) {
            bottomView.setCount(index);
        }
    }

    public void setDemoData(boolean demoData){
        this.demoData = demoData;
        if(bottomView != null){
            bottomView.setIsDemoData(demoData);
        }
    }


    public void setVinSupport(boolean vinSupport) {
        if (bottomView != null) {
            bottomView.setVinSupport(vinSupport);
        }
    }



    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(view);
        try {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.setBackgroundResource(android.R.color.transparent);
        }catch (Exception e){
            Logger.error(e.getMessage());
        }

        final BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        // setPeekHeight receives 534dp converted to pixels.
        bottomSheetBehavior.setPeekHeight((int) DensityUtil.dp2px(getContext(),534));
        selectView = view.findViewById(IdRes.epc_select_view);
        bottomView = view.findViewById(IdRes.epc_bottom_view);
        // This runs inside the constructor after the field initialisers, so vinSupport is true and
        // demoData false at this point.
        bottomView.setVinSupport(vinSupport);
        bottomView.setIsDemoData(demoData);

    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }
}
