/*
 * Filter panel that shows part qualities as a checkable list with an "all" header row and a
 * confirm button. buildQualityList builds the rows and records each kept id in selectedQualityIds.
 * Row taps only flip the rows' selected flags. The confirm click writes those flags back into the
 * set and passes the chosen qualities to the QualitiesCallback and to tracking. syncSelection
 * reapplies the committed set to the rows, which undoes taps that were never confirmed.
 */
package com.velrovex.inquiry.quotation.window.tabfilter.quality;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;

import app.feedback.model.InquiryBasicInfo;
import app.quality.QualityAdapter;
import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;
import inquiry.tracking.SensorsInquiryTracker;
import quote.qualities.QualitiesCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * 配件质量筛选window
 */

public class CECQuotationQualityWindow extends LinearLayout
		implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	public QualityAdapter qualityAdapter;
	public Button confirmButton;
	public QualitiesCallback qualityClickListener;
	public InquiryBasicInfo inquiryInfo;//Android 埋点 前置条件

	/**
	 * Holds the committed selection. buildQualityList and onClick write it and syncSelection reads
	 * it; onItemClick never touches it. The code here never adds the "all" id.
	 */
	public final Set<String> selectedQualityIds = new HashSet<>();//选中的质量

	public CECQuotationQualityWindow(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 构建质量列表
	 */
	public final List<CECQuotationResultBean.Qualities> buildQualityList(List<CECQuotationResultBean.Qualities> qualities) {
		// Row 0 is always the synthetic "all" header, and allSelected, anySelected and
		// syncSelection depend on that position. Example: input [ORIGINAL_BRAND, EXTERNAL_BRAND,
		// A, INTERNAL_BRAND] gives rows [all, COMBINED_BRAND{EXTERNAL_BRAND, INTERNAL_BRAND}, A].
		// It also adds COMBINED_BRAND, EXTERNAL_BRAND, A and INTERNAL_BRAND to the set.
		CECQuotationResultBean.Qualities all = new CECQuotationResultBean.Qualities();
		List<CECQuotationResultBean.Qualities> qualityList = new ArrayList<>();
		CECQuotationResultBean.Qualities brandPart = null;
		all.setQualityId("all");
		all.setQualityName("全部品质");
		qualityList.add(all);
		for (CECQuotationResultBean.Qualities quality : qualities) {
			if (quality != null) {
				if (!"ORIGINAL_BRAND".equals(quality.getQualityId())) {
					if ("EXTERNAL_BRAND".equals(quality.getQualityId()) || "INTERNAL_BRAND".equals(quality.getQualityId())) {
						// The combined row is created for the first brand entry only and takes
						// that entry's place in the order; later brand entries just join its
						// member list.
						if (brandPart == null) {
							brandPart = new CECQuotationResultBean.Qualities();
							brandPart.setQualityName("品牌件");
							brandPart.setQualityId("COMBINED_BRAND");
							// The set is not cleared here, so ids from earlier calls stay in it.
							selectedQualityIds.add(brandPart.getQualityId());
							qualityList.add(brandPart);
						}
						selectedQualityIds.add(quality.getQualityId());
						brandPart.getCombinedQualities().add(quality);
					} else {
						selectedQualityIds.add(quality.getQualityId());
						qualityList.add(quality);
					}
				}
			}
		}
		return qualityList;
	}

	public final void initView(Context context) {
		inflate(context, ResourceIdsPrimary.qualityWindowLayout, this);
		ListView qualityList = this.findViewById(IdRes.qualityListView);
		confirmButton = this.findViewById(IdRes.qualityConfirmButton);
		qualityAdapter = new QualityAdapter(context);
		qualityList.setOnItemClickListener(this);
		confirmButton.setOnClickListener(this);
		qualityList.setAdapter(qualityAdapter);
	}

	public final boolean allSelected(List<CECQuotationResultBean.Qualities> list) {
		// Index 1 skips the header row. Null rows are ignored, and a list of one row or none
		// counts as all selected.
		for (int i = 1, size = list.size(); i < size; i++) {
			CECQuotationResultBean.Qualities quality = list.get(i);
			if (quality != null) {
				if (!quality.isSelected()) {
					return false;
				}
			}
		}
		return true;
	}

	public final boolean anySelected(List<CECQuotationResultBean.Qualities> list) {
		// This also skips the header. A list that holds only the header gives false, which
		// disables the confirm button.
		for (int i = 1, size = list.size(); i < size; i++) {
			CECQuotationResultBean.Qualities quality = list.get(i);
			if (quality != null) {
				if (quality.isSelected()) {
					return true;
				}
			}
		}
		return false;
	}

	public void syncSelection() {
		if (qualityAdapter == null) return;
		List<CECQuotationResultBean.Qualities> qualities = qualityAdapter.getQualities();
		if (qualities == null || qualities.isEmpty()) {
			return;
		}
		for (CECQuotationResultBean.Qualities quality : qualities) {
			if (quality == null) {
				continue;
			}
			// The header row gets false here because its id is not in the set; the lines below
			// then recompute it from the other rows.
			quality.setSelected(selectedQualityIds.contains(quality.getQualityId()));
		}
		CECQuotationResultBean.Qualities all = qualities.get(0);
		all.setSelected(allSelected(qualities));
		confirmButton.setEnabled(!selectedQualityIds.isEmpty());
		qualityAdapter.notifyDataSetChanged();
	}

	//对外 设置质量列表
	public void setQualityList(List<CECQuotationResultBean.Qualities> qualities) {
		if (qualityAdapter == null) {
			return;
		}
		// This only replaces the rows. Their selected flags are not taken from selectedQualityIds
		// until syncSelection runs.
		qualityAdapter.setQualities(buildQualityList(qualities));
	}

	@Override
	public void onClick(View v) {
		if (qualityAdapter == null) return;
		if (qualityAdapter.getQualities() == null) {
			return;
		}

		if (qualityAdapter.getQualities().isEmpty()) {
			return;
		}

		// The header's flag becomes the second callback argument. The header itself never enters
		// the result list.
		boolean all = false;
		List<CECQuotationResultBean.Qualities> qualities = new ArrayList<>();
		for (CECQuotationResultBean.Qualities quality : qualityAdapter.getQualities()) {
			if (quality == null) {
				continue;
			}
			if ("all".equals(quality.getQualityId())) {
				all = quality.isSelected();
				continue;
			}
			// Deselected rows leave the set, and a deselected combined row also removes each of
			// its member ids.
			if (!quality.isSelected()) {
				if ("COMBINED_BRAND".equals(quality.getQualityId())) {
					for (CECQuotationResultBean.Qualities q : quality.getCombinedQualities()) {
						selectedQualityIds.remove(q.getQualityId());
					}
				}
				selectedQualityIds.remove(quality.getQualityId());
				continue;
			}
			if ("COMBINED_BRAND".equals(quality.getQualityId())) {
				for (CECQuotationResultBean.Qualities q : quality.getCombinedQualities()) {
					selectedQualityIds.add(q.getQualityId());
					qualities.add(q);
				}
				selectedQualityIds.add(quality.getQualityId());
				continue;
			}
			selectedQualityIds.add(quality.getQualityId());
			qualities.add(quality);
		}
		if (qualityClickListener != null) {
			qualityClickListener.onQualitiesLoaded(qualities, all);
		}
		//埋点
		if (inquiryInfo != null) {
			// Tracking fires only when an inquiry is set and the result is non-empty. Each chosen
			// quality becomes a {qualityId, qualityName} object, and the whole array is sent as
			// one JSON string under "qualityList".
			if (qualities.size() > 0) {
				JsonArray json = new JsonArray();
				JsonObject params;
				for (CECQuotationResultBean.Qualities item : qualities) {
					params = new JsonObject();
					params.addProperty("qualityId", item.getQualityId());
					params.addProperty("qualityName", item.getQualityName());
					json.add(params);
				}

				Map<String, String> map = new HashMap<>();
				map.put("qualityList", json.toString());
				SensorsInquiryTracker.INSTANCE.trackPageEventWithStrings(
						"INQUIRY_QUALITY_FILTER_SELECT",
						"replacement",
						inquiryInfo.getInquiryId(),
						map
				);
			}
		}
	}

	//为了传递inquiryId 给埋点数据
	public void setInquiryBasicInfo(InquiryBasicInfo inquiryBasicInfo) {
		this.inquiryInfo = inquiryBasicInfo;
	}

	public void setOnQualityClick(QualitiesCallback onQualityClick) {
		this.qualityClickListener = onQualityClick;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (qualityAdapter == null) {
			confirmButton.setEnabled(false);
			return;
		}
		if (qualityAdapter.getQualities() == null) {
			confirmButton.setEnabled(false);
			return;
		}
		List<CECQuotationResultBean.Qualities> qualities = qualityAdapter.getQualities();
		CECQuotationResultBean.Qualities qualitie = qualityAdapter.getItem(position);
		if (qualitie == null) {
			confirmButton.setEnabled(false);
			return;
		}
		// Only the tapped row's flag flips here; selectedQualityIds changes only on confirm.
		qualitie.setSelected(!qualitie.isSelected());
		// Tapping a normal row re-derives the header from the other rows. Tapping the header
		// copies its new state onto every row, including itself.
		if (position != 0) {
			//全部品质
			CECQuotationResultBean.Qualities all = qualities.get(0);
			all.setSelected(allSelected(qualities));
			confirmButton.setEnabled(anySelected(qualities));
			qualityAdapter.notifyDataSetChanged();
		} else {
			for (CECQuotationResultBean.Qualities quality : qualityAdapter.getQualities()) {
				if (quality == null) {
					continue;
				}
				quality.setSelected(qualitie.isSelected());
			}
			confirmButton.setEnabled(anySelected(qualities));
			qualityAdapter.notifyDataSetChanged();
		}
	}


}
