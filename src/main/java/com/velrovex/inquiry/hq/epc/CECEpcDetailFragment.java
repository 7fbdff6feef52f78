/*
 * Shows the parts of one exploded-diagram image as a list, and marks which ones are already
 * selected or already wanted. newInstance packs the arguments into a bundle, onCreate reads them
 * back, and onViewCreated creates the adapter over the shared `parts` list. lazyLoad picks the
 * data source by fromTag: tags 1, 3 and 5 request coordinates through the fragment's own view
 * model, and other tags observe the host activity's view model. Both sources end in populateParts,
 * which rebuilds `parts`, or inserts a single placeholder row when no parts come back.
 * populateParts uses emptyView and activity, so onCreate and onViewCreated must have run before
 * it.
 */
package com.velrovex.inquiry.hq.epc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velrovex.base.ui.CECLazLoadFragment;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.base.util.StringUtils;
import com.velrovex.inquiry.hq.HqCECEpcDetailActivity;
import com.velrovex.inquiry.quotation.bean.BombPicsBean;
import com.velrovex.pagestateview.view.CassListEmptyView;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import app.inquiry.convert.NeedConverter;
import app.inquiry.epc.EpcDetailCallbackImpl;
import app.inquiry5.InquiryServiceDelegate;
import inquiry.partlist.PartListAdapter;
import app.parts.ImagePartsInfo;
import app.parts.PartItem;
import replacement.bean.BombPic;
import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;
import app.inquiry6.InquiryViewModel2;

import java.util.ArrayList;
import java.util.List;

public class CECEpcDetailFragment extends CECLazLoadFragment {
    public String vin;
    /**
     * Filled from the image bean's image id in onCreate, passed to the adapter, and prepended to
     * every part id built in populateParts.
     */
    public String prefix;//图册id前缀
    public String partsName;//配件名称
    public String stdName;
    public String partsNum;
    public String price4s;
    /**
     * Serializable argument that fills prefix, imageUrl, imageTitle and imageId, and is copied
     * into each loaded part as a BombPic.
     */
    public BombPicsBean.BombPicBean.BombPicImageBean imagesBean;
    public CassListEmptyView emptyView;
    public HqCECEpcDetailActivity activity;

    public PartListAdapter adapter;
    public InquiryViewModel2 viewModel;

    /**
     * Handed to the adapter in onViewCreated; populateParts clears and refills it, then calls
     * notifyDataSetChanged.
     */
    public List<PartItem> parts = new ArrayList<>();
    /**
     * Stays -1 when the argument is missing. Tags 1, 3 and 5 load through this fragment's view
     * model and get positional grouping. Tags 1, 2, 5 and 3 each pick a needs list for matching.
     */
    public int fromTag = -1;
    /**
     * True after populateParts has produced only the placeholder row, false after it has shown
     * real parts.
     */
    public boolean emptyResult;
    public ImagePartsInfo partsData;
    /**
     * The synthetic row from the last empty result. It is also appended to partsData's list, so it
     * is kept here to strip it by reference from the next incoming list.
     */
    private PartItem placeholderItem;

    public String imageUrl, imageTitle;
    public String imageId;

    /**
     * Set to true when a tag 1, 3 or 5 list gives its first row grouping 0; nothing in this class
     * sets it back to false.
     */
    public boolean firstSelected = false;

    /* view binding methods */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIdsPrimary.fragmentEpcDetail, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an HqCECEpcDetailActivity, otherwise this cast throws a
        // ClassCastException.
        activity = (HqCECEpcDetailActivity) getActivity();

        Bundle bundle = getArguments();
        // Without arguments, fromTag stays -1 and the strings stay null.
        if (bundle != null) {
            vin = bundle.getString("vin", "");
            fromTag = bundle.getInt("fromTag", -1);
            partsName = bundle.getString("partsName", "");
            stdName = bundle.getString("stdName", "");
            partsNum = bundle.getString("partsNum", "");
            price4s = bundle.getString("price4s", "");
            imagesBean = (BombPicsBean.BombPicBean.BombPicImageBean) bundle.getSerializable("imagesBean");
            // A missing bean leaves prefix null, so lazyLoad shows the empty view for tags 1, 3
            // and 5.
            if (imagesBean != null) {
                prefix = imagesBean.getImageId();
                // imageUrl holds the bean's part number; for tag 3 it is compared with the first
                // part's number to decide grouping.
                imageUrl = imagesBean.getPartNumber();
                imageTitle = imagesBean.getPosition();
                imageId = imagesBean.getBombPicUri();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CECRecyclerView recyclerView = view.findViewById(IdRes.epcDetailRecycler);
        emptyView = view.findViewById(IdRes.epcDetailEmptyView);
        emptyView.setIconAndText(DrawableRes.emptyIcon, "暂无配件");
        // The adapter takes prefix at construction, so onCreate must already have set it.
        adapter = new PartListAdapter(prefix);
        adapter.setItems(parts);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new EpcDetailCallbackImpl(this));
    }

    /* public api */

    public static CECEpcDetailFragment newInstance(BombPicsBean.BombPicBean.BombPicImageBean imagesBean, String vin, int fromtag, String stdName, String partsName, String partsNum, String price4s) {
        // The bundle keys here must match the keys read in onCreate.
        CECEpcDetailFragment formFragment = new CECEpcDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("imagesBean", imagesBean);
        bundle.putString("vin", vin);
        bundle.putInt("fromTag", fromtag);
        bundle.putString("partsName", partsName);
        bundle.putString("stdName", stdName);
        bundle.putString("partsNum", partsNum);
        bundle.putString("price4s", price4s);
        formFragment.setArguments(bundle);
        return formFragment;
    }

    public void deselectMatching(PartItem item) {
        // Returns without refreshing when there is no item, adapter or list.
        if (item == null || adapter == null || adapter.getItems() == null) return;
        List<PartItem> items = adapter.getItems();

        for (PartItem itm : items) {
            if (itm != null) {
                // Items without an id are skipped; only the first item with a matching id is
                // deselected.
                if (TextUtils.isEmpty(itm.getPartId())) continue;
                if (itm.getPartId().equals(item.getPartId())) {
                    itm.setSelected(false);
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void lazyLoad() {
        // Created once and scoped to this fragment, so repeated lazyLoad calls reuse the same
        // instance.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(InquiryViewModel2.class);
        }
        if (fromTag == 1 || fromTag == 3 || fromTag == 5) {

            if (StringUtils3.isNotEmpty(prefix)) {
                showLoadingDefault();
                viewModel.requestExplodedCoordinates(vin, prefix, imageUrl);
            } else {
                showEmpty();
            }

            // Removing earlier observers first keeps repeated lazyLoad calls from stacking
            // duplicate callbacks. The observer is attached even when prefix is empty.
            viewModel.getExplodedCoordinates().removeObservers(this);
            viewModel.getExplodedCoordinates().observe(this,
                    this::handleRemotePartsData);

        } else {

            // With no activity view model or coordinate data, the empty view is shown and nothing
            // is observed.
            if (activity == null || activity.getViewModel() == null || activity.getViewModel().getPartCoordinates() == null) {
                showEmpty();
            } else {
                // This observer is tied to the fragment's lifecycle.
                activity.getViewModel().getPartCoordinates().observe(this, this::handleActivityPartsData);
            }

        }
    }

    /* utilities */
    private void handleRemotePartsData(ImagePartsInfo data) {
        // The loading indicator is hidden before the null check, so a null result also ends
        // loading.
        hideLoading();

        if (data == null) {
            showEmpty();
            return;
        }

        // partsData must be set before populateParts, because the empty branch writes the image
        // uri and the placeholder into it.
        this.partsData = data;
        populateParts(data.getPartList());
    }

    private void handleActivityPartsData(ImagePartsInfo data) {
        if (data == null) {
            showEmpty();
            return;
        }
        this.partsData = data;
        populateParts(data.getPartList());
    }

    public final void populateParts(List<PartItem> parts) {

        // The old placeholder is removed from the incoming list by reference, scanning backwards
        // so removals do not shift unvisited indices. Example: for [A, P, B] with P as the
        // placeholder, i=2 keeps B, i=1 removes P, and i=0 keeps A.
        if (this.parts != null) this.parts.clear();
        this.emptyResult = false;
        if (parts != null && placeholderItem != null) {
            for (int i = parts.size() - 1; i >= 0; i--) {
                if (parts.get(i) == placeholderItem) parts.remove(i);
            }
        }

        if (parts != null && !parts.isEmpty()) {
            emptyView.setVisibility(View.GONE);

            int firstSelectedIndex = -1;
            // The keyword from the host decides which row is scrolled to after the refill.
            String keyword = activity.getKeyword();

            for (int i = 0, len = parts.size(); i < len; i++) {
                PartItem partItem = parts.get(i);
                if (partItem == null) continue;

                // set position info
                if (fromTag == 1 || fromTag == 3 || fromTag == 5) {
                    // Grouping is positional: index 0 gets 0, index 1 gets 1, and the rest get -1.
                    if (i == 0) {
                        partItem.setGrouping(0);
                        firstSelected = true;
                    } else if (i == 1) partItem.setGrouping(1);
                    else partItem.setGrouping(-1);

                    // For tag 3, positional grouping is kept only when the first part's number
                    // equals imageUrl with spaces removed. Example: "12 34" matches "1234".
                    // Otherwise every item with a part number gets -1, but firstSelected stays
                    // true.
                    if (fromTag == 3) {
                        if (partItem.getPartsNo() != null) {
                            if (parts.get(0).getPartsNo() != null && parts.get(0).getPartsNo().replaceAll(" ", "").equals(imageUrl.replaceAll(" ", ""))) {
                                if (i == 0) {
                                    partItem.setGrouping(0);
                                    firstSelected = true;
                                }
                                if (i == 1) {
                                    partItem.setGrouping(1);
                                }
                            } else {
                                partItem.setGrouping(-1);
                            }
                        }
                    }

                } else {
                    partItem.setGrouping(-1);
                }

                partItem.setImageId(prefix);
                // The id joins prefix and part number, for example "P1" and "123" give "P1123";
                // applySelectionState and deselectMatching compare these ids.
                partItem.setPartId(prefix + partItem.getPartsNo());
                if (imagesBean != null)
                    partItem.setBombPic(new BombPic(imagesBean.getBombPicUri(), imagesBean.getCount(), imagesBean.getPartNumber(), imagesBean.getPosition()));

                // set selected info
                applySelectionState(partItem);

                this.parts.add(partItem);

                // determining first item to highlight
                if (StringUtils3.isNotEmpty(keyword) && firstSelectedIndex == -1) {
                    String stdName = partItem.getStdName(), partsName = partItem.getPartsName();
                    boolean hit = (StringUtils3.isNotEmpty(stdName) && stdName.contains(keyword))
                            || (StringUtils3.isNotEmpty(partsName) && partsName.contains(keyword));
                    if (hit) firstSelectedIndex = this.parts.size() - 1;
                }

            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();

                if (firstSelectedIndex >= 0) {

                    // The app bar collapses when the hit is in the last three rows of a list with
                    // at least 7 rows. Example: with 10 rows, index 7 > 6 collapses it, and index
                    // 6 does not.
                    if (firstSelectedIndex > this.parts.size() - 4 && this.parts.size() >= 7)
                        activity.setAppBarExpanded(false, true);

                    adapter.scrollToPosition(firstSelectedIndex);
                }
            }

            if (this.activity != null) activity.updateSelection(null);

        } else {
            // The empty view stays hidden here too, because the placeholder row is shown in its
            // place.
            emptyView.setVisibility(View.GONE);

            // The placeholder is built from the fragment arguments, so the requested part still
            // appears as a single row.
            PartItem emptyItem = new PartItem();
            emptyItem.setImageLabel(imageTitle);
            emptyItem.setStdName(stdName);
            emptyItem.setPartsName(partsName);
            emptyItem.setPartsNo(partsNum);
            emptyItem.setGrouping(0);
            emptyItem.setEmpty(true);
            emptyItem.setPrice4s(price4s);
            emptyItem.setImageId(prefix);

            // The placeholder is matched by part number alone, and is never flagged as selected by
            // id.
            markSelectedIfListed(emptyItem);

            this.parts.add(emptyItem);

            this.emptyResult = true;
            placeholderItem = emptyItem;
            if (adapter != null) adapter.notifyDataSetChanged();

            // Appending the placeholder to partsData's list lets getPartsData callers see it, and
            // is why populateParts strips it first on the next load.
            partsData.setImageUri(imageId);
            if (partsData.getPartList() != null) partsData.getPartList().add(emptyItem);

        }
    }

    public final void showEmpty() {
        if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
        if (activity != null) activity.updateSelection(null);
    }

    public void refreshSelection() {
        // Each row is reset, then marked selected if it equals any of the activity's selected
        // items by PartItem.equals. Every pair is compared, with no early break.
        ArrayList<PartItem> selected = activity.getSelectedItems();

        for (PartItem item : parts) {
            item.setSelected(false);

            for (PartItem selectedItem : selected) {
                if (item.equals(selectedItem))
                    item.setSelected(true);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Makes two independent passes. First, selected is set when a selected item has the same part
     * id and an image label equal ignoring spaces. Second, add-select is set by
     * markMatchingSelected against a needs list chosen by fromTag. Tags outside 1, 2, 3 and 5 use
     * an empty list, so nothing is marked.
     */
    public final void applySelectionState(PartItem item) {
        if (activity == null) return;

        List<PartItem> selectedList = activity.getSelectedItems();
        if (selectedList != null && !selectedList.isEmpty()) {
            for (int i = 0, len = selectedList.size(); i < len; i++) {
                PartItem selectedItem = selectedList.get(i);
                if (selectedItem == null) continue;

                // compare by id
                if (TextUtils.isEmpty(selectedItem.getPartId())) continue;
                if (selectedItem.getPartId().equals(item.getPartId())) {
                    if (!StringUtils.equalsIgnoreSpaces(selectedItem.getImageLabel(), item.getImageLabel())) continue;

                    item.setSelected(true);
                    break;
                }
            }
        }

        List<PartItem> compareNeeds = new ArrayList<>();
        if (fromTag == 1 || fromTag == 2 || fromTag == 5) {

            // For tags 1, 2 and 5, the needs held by InquiryServiceDelegate are combined with the
            // needs converted from the activity's ids.
            compareNeeds = NeedConverter.fromEpcItems(InquiryServiceDelegate
                    .getInstance()
                    .getNeeds()
                    .getValue());

            List<PartItem> added = NeedConverter.toNeeds(activity.getIds());
            if (added != null && !added.isEmpty()) {
                // The converter may return null, so a fresh list is made before the ids' needs are
                // added.
                if (compareNeeds == null) compareNeeds = new ArrayList<>();
                compareNeeds.addAll(added);
            }

        } else if (fromTag == 3 && activity.getNeeds() != null)
            compareNeeds = activity.getNeeds();

        // compare by part number
        markMatchingSelected(item, compareNeeds);
    }

    /**
     * Uses the same needs source as applySelectionState, but matches on part number alone,
     * ignoring image labels. It returns early when the part has no part number.
     */
    public final void markSelectedIfListed(PartItem part) {
        if (part == null || StringUtils3.isEmpty(part.getPartsNo())) return;

        List<PartItem> compared = new ArrayList<>();
        if (fromTag == 1 || fromTag == 2 || fromTag == 5) {

            compared = NeedConverter.fromEpcItems(InquiryServiceDelegate
                    .getInstance()
                    .getNeeds()
                    .getValue());

            List<PartItem> added = NeedConverter.toNeeds(activity.getIds());

            if (added != null && !added.isEmpty()) {
                if (compared == null) compared = new ArrayList<>();
                compared.addAll(added);
            }

        } else if (fromTag == 3 && activity.getNeeds() != null)
            compared = activity.getNeeds();

        // compare by part number
        if (StringUtils3.isListNotEmpty(compared)) {

            for (PartItem needItem : compared) {

                if (needItem == null) continue;
                if (!StringUtils3.isNotEmpty(needItem.getPartsNo())) continue;

                // Spaces are removed on both sides, so "AB 12" matches "AB12"; the first match
                // ends the scan.
                if (needItem.getPartsNo().replaceAll(" ", "")
                        .equals(part.getPartsNo().replaceAll(" ", ""))) {
                    part.setAddSelect(true);
                    break;
                }
            }
        }
    }

    /**
     * A need with an image label must match both the part number (spaces removed) and the exact
     * label. A need without a label matches on part number alone. Nothing is marked when part has
     * no part number.
     */
    public final void markMatchingSelected(PartItem part, List<PartItem> compared) {
        if (compared == null || compared.isEmpty() || part.getPartsNo() == null) return;

        for (int i = 0, len = compared.size(); i < len; i++) {
            PartItem needItem = compared.get(i);
            if (needItem == null) continue;

            String label = needItem.getImageLabel();
            if (label != null && !TextUtils.isEmpty(label)) {

                if (TextUtils.isEmpty(needItem.getPartsNo())) continue;
                if (!needItem.getPartsNo().replaceAll(" ", "")
                        .equals(part.getPartsNo().replaceAll(" ", ""))) continue;

                // Unlike the label check in applySelectionState, this comparison is exact, spaces
                // included. Example: need "123" with label "A" marks part "12 3" labelled "A", but
                // not one labelled "A ".
                if (!label.equals(part.getImageLabel())) continue;

                part.setAddSelect(true);
                break;

            } else if (!TextUtils.isEmpty(needItem.getPartsNo())) {
                if (needItem.getPartsNo().replaceAll(" ", "")
                        .equals(part.getPartsNo().replaceAll(" ", ""))) {
                    part.setAddSelect(true);
                    break;
                }
            }


        }
    }

    /* accessors */

    public ImagePartsInfo getPartsData() {
        return partsData;
    }

    public boolean isEmptyResult() {
        return emptyResult;
    }

    public boolean isFirstSelected() {
        return firstSelected;
    }
}
