/*
 * Shows the parts listed for one diagram image and marks which ones the host activity already has
 * selected or already holds. newInstance packs the arguments, onCreate unpacks them, and lazyLoad
 * picks a data source by fromTag. Both loaded and changed results go through fillParts. fillParts
 * rebuilds the shared items list, groups and tags each row, and scrolls to the first row matching
 * the activity's keyword. When no parts come back, it adds one placeholder row built from the
 * arguments instead. Selection itself lives in the activity; this fragment forwards clicks and
 * mirrors its selection state.
 */
package com.velrovex.inquiry.epc.detail;

import app.epc.adapter.EpcPartAdapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.parts.ImagePartsInfo;
import app.parts.PartItem;

import com.velrovex.base.ui.CECLazLoadFragment;
import com.velrovex.base.util.StringUtils;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.pagestateview.view.CassListEmptyView;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import app.inquiry5.InquiryServiceDelegate;

import app.inquiry.convert.NeedConverter;

import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;

import inquiry6.InquiryViewModel;

import replacement.bean.BombPic;

import com.velrovex.inquiry.quotation.bean.BombPicsBean.BombPicBean.BombPicImageBean;

import java.util.ArrayList;
import java.util.List;

public class CECEpcDetailFragment extends CECLazLoadFragment {

    public CECEpcDetailActivity activity;
    public String vin;

    public InquiryViewModel viewModel;
    public EpcPartAdapter adapter;
    /**
     * fillParts clears and refills this list in place, then notifies the adapter that was given it
     * in onViewCreated.
     */
    public List<PartItem> items = new ArrayList<>();
    public CassListEmptyView emptyView;
    /**
     * Stays -1 when the argument is absent. Tags 1, 3 and 5 load parts through this fragment's own
     * view model. Tags 1, 2 and 5 check rows against EPC parts plus OE codes, and tag 3 checks
     * them against the activity's needs.
     */
    public int fromTag = -1;
    public BombPicImageBean imagesBean;

    public ImagePartsInfo partsData;

    /**
     * Set once fillParts adds the placeholder row; nothing resets it.
     */
    public boolean fallbackAdded;
    public boolean firstItemSelected = false;

    public String carBrand;

    public String partsCode;
    public String stdName, partsName, partsNum, price4s, frameNo, sourceId;

    /**
     * Image id, part number, position and image uri are not passed separately; onCreate reads them
     * from imagesBean.
     */
    public static CECEpcDetailFragment newInstance(BombPicImageBean imagesBean, String vin,int fromTag,String stdName,String partsName,String partsNum,String price4s) {
        CECEpcDetailFragment fragment = new CECEpcDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("imagesBean", imagesBean);
        bundle.putString("vin", vin);
        bundle.putInt("fromTag", fromTag);
        bundle.putString("partsName", partsName);
        bundle.putString("stdName", stdName);
        bundle.putString("partsNum", partsNum);
        bundle.putString("price4s", price4s);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Clears every row's flag, then sets it again where equals matches an activity selection.
     * Needs adapter and activity to exist, so call it after the view is created.
     */
    public void refreshSelection() {
        //刷新选中配件
        ArrayList<PartItem> items = activity.getSelectedParts();
        for (PartItem itemA : this.items) {
            itemA.setSelected(false);
            for (PartItem itemB : items) {
                if (itemA.equals(itemB)) {
                    itemA.setSelected(true);
                }
            }
        }
        adapter.notifyDataSetChanged();

    }

    private void onPartClicked(PartItem item) {
        if(activity != null) {
            activity.updateSelection(item);
        }
    }

    private void onPartsLoaded(ImagePartsInfo data) {
        // Ends the loading state that lazyLoad shows before createInquiry.
        hideLoading();
        if (data == null) {
            showEmptyState();
            return;
        }
        partsData = data;
        fillParts(data.getPartList());
    }

    /**
     * Sets two separate flags. The selected flag means the activity's selection holds this part:
     * same part id, and image labels equal ignoring spaces. The add-select flag, set through
     * markSelectedInList, means the part is already in the base list for the current tag.
     */
    public final void markSelectedFromActivity(PartItem item) {
        if (activity == null)
            return;

        List<PartItem> selectedList = activity.getSelectedParts();
        if (selectedList != null && !selectedList.isEmpty()) {
            for (int i = 0; i < selectedList.size(); i++) {
                PartItem selectedItem = selectedList.get(i);
                if (selectedItem == null)
                    continue;
                if (TextUtils.isEmpty(selectedItem.getPartId()))
                    continue;
                if (selectedItem.getPartId().equals(item.getPartId()) && StringUtils.equalsIgnoreSpaces(selectedItem.getImageLabel(), item.getImageLabel())) {
                    item.setSelected(true);
                    break;
                }
            }
        }

        List<PartItem> baseList = new ArrayList<>();
        // Other tags leave the base list empty, so markSelectedInList returns without flagging.
        if (fromTag == 1 || fromTag == 2 || fromTag == 5) {
            baseList = NeedConverter.fromEpcItems((List) InquiryServiceDelegate.getInstance().getEpcPartList().getValue());
            List<PartItem> addList = NeedConverter.toNeeds(activity.getOeCodes());
            if (addList != null && !addList.isEmpty()) {
                if (baseList == null) {
                    baseList = new ArrayList<>();
                }
                baseList.addAll(addList);
            }
        } else if (fromTag == 3) {
            if (activity.getNeeds() != null) {
                baseList = activity.getNeeds();
            }
        }

        markSelectedInList(item, baseList);
    }

    /**
     * A candidate without an image label matches on parts number alone, spaces removed. A
     * candidate with a label must also equal the item's label exactly. The first match sets the
     * flag and stops. An item without a parts number is never flagged.
     */
    public final void markSelectedInList(PartItem item, List<PartItem> baseList) {
        if (baseList == null || baseList.isEmpty() || item.getPartsNo() == null)
            return;

        for (int i = 0; i < baseList.size(); i++) {
            PartItem selectedItem = baseList.get(i);
            if (selectedItem == null)
                continue;
            String itemImageLabel = selectedItem.getImageLabel();
            if (itemImageLabel == null || TextUtils.isEmpty(itemImageLabel)) {
                if (!TextUtils.isEmpty(selectedItem.getPartsNo())) {
                    // All spaces are stripped before comparing, so "AB 12 3" matches "AB123";
                    // other whitespace still counts.
                    if (selectedItem.getPartsNo().replaceAll(" ", "").equals(item.getPartsNo().replaceAll(" ", ""))) {
                        item.setAddSelect(true);
                        return;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(selectedItem.getPartsNo())) {
                    // Unlike markSelectedFromActivity, labels here must match exactly, spaces
                    // included.
                    if (selectedItem.getPartsNo().replaceAll(" ", "").equals(item.getPartsNo().replaceAll(" ", "")) && itemImageLabel.equals(item.getImageLabel())) {
                        item.setAddSelect(true);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Used for the placeholder row. It builds the same base list as markSelectedFromActivity but
     * matches on parts number alone, ignoring labels, and never sets the selected flag.
     */
    public final void markSelectedFromParts(PartItem item) {
        if (item == null || StringUtils3.isEmpty(item.getPartsNo()))
            return;

        List<PartItem> baseList = new ArrayList<>();
        if (fromTag == 1 || fromTag == 2 || fromTag == 5) {
            baseList = NeedConverter.fromEpcItems((List) InquiryServiceDelegate.getInstance().getEpcPartList().getValue());
            List<PartItem> addList = NeedConverter.toNeeds(activity.getOeCodes());
            if (addList != null && !addList.isEmpty()) {
                if (baseList == null) {
                    baseList = new ArrayList<>();
                }
                baseList.addAll(addList);
            }
        } else if (fromTag == 3) {
            if (activity.getNeeds() != null) {
                baseList = activity.getNeeds();
            }
        }

        if (StringUtils3.isListNotEmpty(baseList)) {
            for (PartItem partItem : baseList) {
                if (partItem != null && StringUtils3.isNotEmpty(partItem.getPartsNo())) {
                    if (partItem.getPartsNo().replaceAll(" ", "").equals(item.getPartsNo().replaceAll(" ", ""))) {
                        item.setAddSelect(true);
                        return;
                    }
                }

            }
        }
    }

    /**
     * Same as onPartsLoaded minus hideLoading, since no loading state is shown on this path.
     */
    private void onPartsChanged(ImagePartsInfo data) {
        if (data == null) {
            showEmptyState();
            return;
        }
        partsData = data;
        fillParts(data.getPartList());
    }

    public void clearSelection(PartItem item) {
        if (item == null || adapter == null || adapter.getItems() == null) {
            return;
        }
        // Matches by part id, which fillParts builds from carBrand and parts number. Only the
        // first matching row is cleared.
        for (PartItem ele : adapter.getItems()) {
            if (ele == null || TextUtils.isEmpty(ele.getPartId())) {
                continue;
            }
            if (ele.getPartId().equals(item.getPartId())) {
                ele.setSelected(false);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void lazyLoad() {
        if (viewModel == null) {
            // Scoped to this fragment, so createInquiry results are not shared with other
            // fragments.
            viewModel = ViewModelProviders.of(this).get(InquiryViewModel.class);
        }

        if (fromTag == 1 || fromTag == 3 || fromTag == 5) {
            // With an image id, request the parts. Without one, show the empty state if there is
            // no parts name, otherwise add the placeholder row.
            if (StringUtils3.isNotEmpty(carBrand)) {
                showLoadingDefault();
                viewModel.createInquiry(vin, carBrand, partsCode);
            } else if (StringUtils3.isEmpty(partsName)) {
                showEmptyState();
            } else {
                fillParts(null);
            }
            // Registered on every branch of these tags. LiveData delivers the latest value once
            // the fragment is active, so observing after createInquiry still receives the result.
            viewModel.getCreateResult().observe(this, data -> onPartsLoaded(data));
        } else {
            if (activity != null && activity.getViewModel() != null && activity.getViewModel().getPublishResult() != null) {
                // Other tags read the activity's view model and register with this fragment as the
                // owner.
                activity.getViewModel().getPublishResult().observe(this, data -> onPartsChanged(data));
            } else {
                showEmptyState();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws if the fragment is hosted by any other activity.
        activity = (CECEpcDetailActivity) getActivity();
        if (getArguments() != null) {
            vin = getArguments().getString("vin", "");
            fromTag = getArguments().getInt("fromTag", -1);
            partsName = getArguments().getString("partsName", "");
            stdName = getArguments().getString("stdName", "");
            partsNum = getArguments().getString("partsNum", "");
            price4s = getArguments().getString("price4s", "");

            imagesBean = (BombPicImageBean) getArguments().getSerializable("imagesBean");
            if (imagesBean != null) {
                // carBrand holds the image id and becomes the prefix of every row's part id.
                carBrand = imagesBean.getImageId();
                partsCode = imagesBean.getPartNumber();
                frameNo = imagesBean.getPosition();
                sourceId = imagesBean.getBombPicUri();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CECRecyclerView rvList = view.findViewById(IdRes.epcDetailRecycler);
        emptyView = view.findViewById(IdRes.epcDetailEmptyView);
        emptyView.setIconAndText(DrawableRes.emptyIcon, "暂无配件");

        // Relies on onCreate having set carBrand, which the fragment lifecycle ensures.
        adapter = new EpcPartAdapter(carBrand);
        adapter.setItems(items);

        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setEmptyView(emptyView);
        rvList.setAdapter(adapter);

        adapter.setListener(this::onPartClicked);

    }

    public final void fillParts(List<PartItem> list) {
        // Needs emptyView and activity, so it must run after onViewCreated while the fragment is
        // attached.
        if (items != null) {
            items.clear();
        }
        if (list != null && !list.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            String keyword = activity.getKeyword();
            int size = list.size();
            int targetIndex = -1;
            for (int i = 0; i < size; i++) {
                PartItem item = list.get(i);
                if (item == null)
                    continue;

                // For these tags the first row gets group 0, the second group 1, and the rest -1.
                // firstItemSelected is set when row 0 is not null.
                if (fromTag == 1 || fromTag == 3 || fromTag == 5) {
                    if (i == 0) {
                        item.setGrouping(0);
                        firstItemSelected = true;
                    } else if (i == 1) {
                        item.setGrouping(1);
                    } else {
                        item.setGrouping(-1);
                    }
                    // Tag 3 keeps groups 0 and 1 only when the first row's parts number equals
                    // partsCode ignoring spaces. For example, partsCode "A 1" and first row "A1"
                    // keep them; otherwise every row with a parts number drops to -1. Rows without
                    // a parts number keep the group set above.
                    if (fromTag == 3 && item.getPartsNo() != null) {
                        String selectedPartNo = list.get(0) == null || list.get(0).getPartsNo() == null ? null : list.get(0).getPartsNo().replaceAll(" ", "");
                        if (selectedPartNo != null && selectedPartNo.equals(partsCode.replaceAll(" ", ""))) {
                            if (i == 0) {
                                item.setGrouping(0);
                                firstItemSelected = true;
                            }
                            if (i == 1) {
                                item.setGrouping(1);
                            }
                        } else {
                            item.setGrouping(-1);
                        }
                    }
                } else {
                    item.setGrouping(-1);
                }
                item.setImageId(carBrand);
                // For example, carBrand "X" and parts number "123" give part id "X123".
                item.setPartId(carBrand + item.getPartsNo());
                if(imagesBean != null) {
                    item.setBombPic(new BombPic(imagesBean.getBombPicUri(), imagesBean.getCount(), imagesBean.getPartNumber(), imagesBean.getPosition()));
                }
                markSelectedFromActivity(item);
                items.add(item);
                // Only the first row whose std name or parts name contains the keyword is
                // targeted. Its index is taken from items, so skipped null rows do not shift it.
                if (StringUtils3.isNotEmpty(keyword) && targetIndex == -1) {
                    String stdName = item.getStdName();
                    String partName = item.getPartsName();
                    if ((StringUtils3.isNotEmpty(stdName) && stdName.contains(keyword))
                            || (StringUtils3.isNotEmpty(partName) && partName.contains(keyword))) {
                        targetIndex = items.size() - 1;
                    }
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                if (targetIndex >= 0) {
                    // The app bar collapses when the target is among the last three rows of a list
                    // of at least seven. With 10 rows the threshold is 6, so target 7 collapses it
                    // and target 6 does not.
                    if (targetIndex > items.size() - 4 && items.size() >= 7) {
                        activity.setAppBarExpanded(false, true);
                    }
                    adapter.scrollToPosition(targetIndex);
                }
            }
            if (activity != null) {
                // Passing null tells the activity to refresh its selection state without choosing
                // a part.
                activity.updateSelection(null);
            }
            return;
        }

        // Reached when the list is null or empty. One placeholder row is built from the arguments
        // and flagged as empty.
        emptyView.setVisibility(View.GONE);
        PartItem item = new PartItem();
        item.setImageLabel(frameNo);
        item.setStdName(stdName);
        item.setPartsName(partsName);
        item.setPartsNo(partsNum);
        item.setGrouping(0);
        item.setEmpty(true);
        item.setPrice4s(price4s);
        item.setImageId(carBrand);
        markSelectedFromParts(item);
        items.add(item);
        fallbackAdded = true;

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // The placeholder row and source image uri are also written into partsData, so
        // getPartsData callers see them. Nothing is written when no data was ever loaded.
        if (partsData != null) {
            partsData.setImageUri(sourceId);
            if (partsData.getPartList() != null) {
                partsData.getPartList().add(item);
            }
        }
    }

    public final void showEmptyState() {
        if (emptyView != null) {
            // Also tells the activity to refresh its selection, as the populated path does.
            emptyView.setVisibility(View.VISIBLE);
        }
        if (activity != null) {
            activity.updateSelection(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(ResourceIdsPrimary.fragmentEpcDetail, container, false);
    }

    public ImagePartsInfo getPartsData() {
        return partsData;
    }

    /**
     * True once the placeholder row has been shown.
     */
    public boolean isFallbackAdded() {
        return fallbackAdded;
    }

    /**
     * True once a loaded list for tag 1, 3 or 5 had a non-null first row.
     */
    public boolean isFirstSelected() {
        return firstItemSelected;
    }
}
