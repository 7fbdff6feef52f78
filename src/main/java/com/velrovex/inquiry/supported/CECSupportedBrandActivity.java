/*
 * Shows the supported brands grouped by place id, one stacked series view per group inside a
 * pull-to-refresh scroll view. onCreate runs initViews before bindViewModel because binding passes
 * loadMoreHelper to observeViewState, and only then calls loadBrands, which needs the viewModel
 * assigned by binding. Pull-to-refresh, error retry and the first load all call the same
 * loadBrands, and every result reaches onBrandsLoaded, which groups the list and rebuilds the
 * whole container.
 */
package com.velrovex.inquiry.supported;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.resids.IdRes;
import app.resids.ResIds;
import app.resids.ResourceIdsPrimary;
import app.ui.dialog.PageStateController;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.inquiry.supported.bean.CECSupportedBrandBean;
import com.velrovex.inquiry.supported.widget.CECSupportedBrandSeriesView;

import java.util.ArrayList;
import java.util.List;

import viewmodel.brand.SupportedBrandViewModel;

@Route(path = "/inquiry/simple/supportedBrand")
public class CECSupportedBrandActivity extends CECBaseActivity {

	public LinearLayout container;

	public SwipeRefreshLayout refreshLayout;

	public SupportedBrandViewModel viewModel;

	public NestedScrollView scrollView;

	public PageStateController loadMoreHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityByPath("inquiry/solreDex");
		setContentView(ResourceIdsPrimary.activitySupportedBrand);
		setTitleRes(ResIds.supportedBrandTitle);
		initViews();
		bindViewModel();
		viewModel.loadBrands();

	}
	public final void initViews(){
		refreshLayout = findViewById(IdRes.refreshLayout);
		container = findViewById(IdRes.brandContainer);
		refreshLayout.setOnRefreshListener(this::onRefresh);
		scrollView = findViewById(IdRes.scrollView);
		// The page-state controller wraps the scroll view; its error retry reloads the list
		// through onLoadMore.
		loadMoreHelper = new PageStateController.PageStateBuilder(scrollView)
				.setErrorRetry(this::onLoadMore)
				.build();
	}

	public final void bindViewModel(){
		viewModel = ViewModelProviders.of(this).get(SupportedBrandViewModel.class);
		observeViewState(loadMoreHelper, viewModel);
		viewModel.getBrands().observe(this, this::onBrandsLoaded);
	}

	private void onLoadMore(){
		viewModel.loadBrands();
	}

	private void onRefresh(){
		// Guards against a refresh gesture arriving before bindViewModel has assigned the view
		// model.
		if(viewModel != null){
			viewModel.loadBrands();
		}
	}

	private void onBrandsLoaded(List<CECSupportedBrandBean> brands) {
		// The spinner is stopped before the null check, so it also stops when the delivered list
		// is null.
		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}

		if(brands == null){
			return;
		}

		List<List<CECSupportedBrandBean>> groupBrands = groupByPlace(brands);
		renderSeries(groupBrands);
	}

	/**
	 * 渲染品牌系列列表
	 */
	public final void renderSeries(List<List<CECSupportedBrandBean>> groupBrands) {
		// Clears earlier groups so a reload replaces the content instead of appending to it.
		container.removeAllViews();
		for(int i = 0;i < groupBrands.size();i++){
			CECSupportedBrandSeriesView brandSeriesFragment = new CECSupportedBrandSeriesView(this);
			// The second argument is true only for the final group; with three groups, only index
			// 2 gets true.
			brandSeriesFragment.showBrands(groupBrands.get(i),i == groupBrands.size() - 1);
			container.addView(brandSeriesFragment);
		}

	}

	/**
	 * 将列表按产地分组
	 */
	public final List<List<CECSupportedBrandBean>> groupByPlace(List<CECSupportedBrandBean> brands){
		// Groups keep the order in which each place id first appears, and brands keep input order
		// within a group; for places A, B, A the result is [[A1, A3], [B2]].
		List<String> placeList = new ArrayList<>();
		List<List<CECSupportedBrandBean>> groupBrands = new ArrayList<>();
		for(int i = 0;i < brands.size();i++){
			CECSupportedBrandBean supportedBrandBean = brands.get(i);
			// Null entries and entries with a null or empty place id are dropped and form no
			// group.
			if(supportedBrandBean == null || TextUtils.isEmpty(supportedBrandBean.getPlaceId())){
				continue;
			}
			String placeId = supportedBrandBean.getPlaceId();
			if(placeList.contains(placeId)){
				//获取并新增
				for(int j = 0;j < groupBrands.size();j++){
					// Each group is created holding one brand, so get(0) always exists and gives
					// that group's place id.
					if(placeId.equals(groupBrands.get(j).get(0).getPlaceId())){
						groupBrands.get(j).add(supportedBrandBean);
						break;
					}
				}
			}else{
				//分组并新增
				placeList.add(placeId);
				List<CECSupportedBrandBean> newPlaceBrands = new ArrayList<>();
				newPlaceBrands.add(supportedBrandBean);
				groupBrands.add(newPlaceBrands);
			}
		}
		return groupBrands;
	}
}
