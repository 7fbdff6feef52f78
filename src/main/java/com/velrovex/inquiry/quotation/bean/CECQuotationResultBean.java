/*
 * Models one inquiry's quotation result as a tree: needs hold OE results, OE results hold quote
 * results, and a separate list holds the quoting stores, with small nested value types for
 * qualities, VIN changes, images, stock and tiered prices. Each copyFrom method fills one level
 * from the matching CECSupplierQuotationBean type field by field and leaves that level's child
 * list alone. A caller converting a supplier bean must therefore copy each level and attach the
 * children with the setters. Once needs are attached, updateBombList links bomb pictures to OE
 * results by part number and getOriginNeedNames joins the need names.
 */
package com.velrovex.inquiry.quotation.bean;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrovex.base.bean.ICECBaseBean;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.quotation.bean.BombPicsBean.BombPicBean;
import com.velrovex.inquiry.tabs.bean.CECNeedBaseBean;
import com.velrovex.inquiry.tabs.bean.CECOeResultBaseBean;
import com.velrovex.inquiry.tabs.bean.CECQuotationResultBaseBean;
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean;
import com.velrovex.inquiry.tabs.bean.CECQuoteStoreBaseBean;
import com.velrovex.inquiry.tabs.fragment.bean.CECSupplierQuotationBean;
import diff.DiffItem;
import app.quote.item.OeResultListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CECQuotationResultBean extends CECQuotationResultBaseBean {
	/**
	 * Backs the overridden getInquiryQuoteStores; InquiryQuoteStores adds no members, so each
	 * entry carries only what CECQuoteStoreBaseBean defines.
	 */
	private List<InquiryQuoteStores> inquiryQuoteStores;
	/**
	 * One list serves getNeeds, getUserNeeds, updateBombList and getOriginNeedNames; it may be
	 * null, and getOriginNeedNames returns an empty string in that case.
	 */
	private List<Needs> needs;
	private transient OeResultListBean oeResultListBean;

	/**
	 * A need that carries a typed list of its OeResults.
	 */
	@SuppressWarnings("unused")
	public static class Needs extends CECNeedBaseBean {

		private List<OeResults> oeResults;

		public List<OeResults> getOeResults() {
			return oeResults;
		}

		public void setOeResults(List<OeResults> oeResults) {
			this.oeResults = oeResults;
		}

		/**
		 * Hands out the same list as getOeResults under the base element type, so code working on
		 * CECNeedBaseBean sees these OE results without a cast; no copy is made.
		 */
		@Override
		public List<? extends CECOeResultBaseBean> getOeResult() {
			return oeResults;
		}

		/**
		 * Copies the need's id, parts number, name, quantity, images, remark, status and resolving
		 * user from the supplier bean; oeResults is not touched, so set it with setOeResults
		 * afterwards. A null needBean throws NullPointerException at the first getter.
		 */
		public void copyFromNeed(CECSupplierQuotationBean.Need needBean) {
			setPartsNum(needBean.getPartsNum());
			setNeedId(needBean.getNeedId());
			setNeedsName(needBean.getNeedsName());
			setQuantity(needBean.getQuantity());
			setImages(needBean.getImages());
			setRemark(needBean.getRemark());
			setStatusId(needBean.getStatusId());
			setStatusDesc(needBean.getStatusDesc());
			setResolveUserId(needBean.getResolveUserId());
		}
	}

	/**
	 * One OE result of a need, with its own list of quotes from stores.
	 */
	@SuppressWarnings("unused")
	public static class OeResults extends CECOeResultBaseBean {
		private List<QuoteResults> quoteResults;

		public List<QuoteResults> getQuoteResults() {
			return quoteResults;
		}

		public void setQuoteResults(List<QuoteResults> quoteResults) {
			this.quoteResults = quoteResults;
		}

		/**
		 * Copies the scalar fields along with the bomb picture, remark images and out-of-stock
		 * data from the supplier OE result; quoteResults is left as it was, so the caller fills it
		 * from QuoteResults built with copyFromStoreQuoteResult.
		 */
		public void copyFromOeResult(CECSupplierQuotationBean.OeResult oeResult) {
			setRemark(oeResult.getRemark());
			setOeId(oeResult.getOeId());
			setRemarkImgs(oeResult.getRemarkImgs());
			setCompetitivePrice(oeResult.getCompetitivePrice());
			setStatusId(oeResult.getStatusId());
			setStatusDesc(oeResult.getStatusDesc());
			setPartsName(oeResult.getPartsName());
			setPartsNum(oeResult.getPartsNum());
			setStatus4sValue(oeResult.getStatus4sValue());
			setFastOeParts(oeResult.isFastOeParts());
			setQuantity(oeResult.getQuantity());
			setRecommendAmount(oeResult.getRecommendAmount());
			setOutOfStocks(oeResult.getOutOfStocks());
			setNeedId(oeResult.getNeedId());
			setCreatedBy(oeResult.getCreatedBy());
			setSimple(oeResult.isSimple());
			setSerialNumber(oeResult.getSerialNumber());
			setAlwaysQuoteEmpty(oeResult.isAlwaysQuoteEmpty());
			setScreenNumber(oeResult.getScreenNumber());
			setBombPicBean(oeResult.getBombPicBean());
			setHasBomb(oeResult.isHasBomb());
			setFromEPC(oeResult.isFromEPC());
			setDeCodeRemark(oeResult.getDeCodeRemark());
			setDeCodeRemarkImgs(oeResult.getDeCodeRemarkImgs());
			setChangeNeedsName(oeResult.getChangeNeedsName());
			setCarModelName(oeResult.getCarModelName());
			setNeedsName(oeResult.getNeedsName());
		}
	}

	/**
	 * One store's quote for an OE result; all its fields come from CECQuoteResultsBaseBean.
	 */
	@SuppressWarnings("unused")
	public static class QuoteResults extends CECQuoteResultsBaseBean {

		/**
		 * Copies a store quote record into this bean field by field; partsBrandQuality is the one
		 * value chosen by a branch rather than copied straight across.
		 */
		public void copyFromStoreQuoteResult(CECSupplierQuotationBean.StoreQuoteResult record) {
			setQuoteId(record.getQuoteId());
			setInquiryBrandId(record.getInquiryBrandId());
			setOrdered(record.isOrdered());
			setQuickQuote(record.isQuickQuote());
			setInventoryValue(record.getInventoryValue());
			setDepartureId(record.getDepartureId());
			setDeparture(record.getDeparture());
			setSellerPrice(record.getSellerPrice());
			setSellerBtPrice(record.getSellerBtPrice());
			setPriceAdjustId(record.getPriceAdjustId());
			setOnline(record.isOnline());
			setQualitySortValue(record.getQualitySortValue());
			setDistanceSortValue(record.getDistanceSortValue());
			setPriceSortValue(record.getPriceSortValue());
			setBtPriceSortValue(record.getBtPriceSortValue());
			setTimeSortValue(record.getTimeSortValue());
			setOriginalSortValue(record.getOriginalSortValue());
			setStockId(record.getStockId());
			setOriginalAssort(record.isOriginalAssort());
			setOriginalAssortDes(record.getOriginalAssortDes());
			setRecommend(record.isRecommend());
			setProductSet(record.isProductSet());
			setProductSetCode(record.getProductSetCode());
			setAtBoxFee(record.getAtBoxFee());
			setBtBoxFee(record.getBtBoxFee());
			//品牌与品质之间的逻辑
			if (!TextUtils.isEmpty(record.getPartsBrandQuality())) {
				setPartsBrandQuality(record.getPartsBrandQuality());
			} else if (!TextUtils.isEmpty(record.getPartsBrandQualityAndBrandName())) {
				setPartsBrandQuality(record.getPartsBrandQualityAndBrandName());
			} else {
				setPartsBrandQuality(Uri.EMPTY.toString());
			}
			setPartsBrandQualityId(record.getPartsBrandQualityId());
			setCanOpenItemInvoice(record.getCanOpenItemInvoice());
			setReplacement(record.isReplacement());
			setTodayIsWeekday(record.getTodayIsWeekday());
			setNextWeekdayDesc(record.getNextWeekdayDesc());
			setBrandIntroductionUrl(record.getBrandIntroductionUrl());
			setQuotedUserId(record.getQuotedUserId());
			setQuotedUserName(record.getQuotedUserName());
			setPartsName(record.getPartsName());
			setOriginOeNumber(record.getOriginOeNumber());
			setPartsNum(record.getPartsNum());
			setProductId(record.getProductId());
			setStoreId(record.getStoreId());
			setStoreName(record.getStoreName());
			setBrandName(record.getBrandName());
			setBrandId(record.getBrandId());
			setPartType(record.getPartType());
			setPartTypeDesc(record.getPartTypeDesc());
			setTaxRate(record.getTaxRate());
			setRemark(record.getRemark());
			setArrivalTime(record.getArrivalTime());
			setProductType(record.getProductType());
			setQuantity(record.getQuantity());
			setPrice(record.getPrice());
			setBtPrice(record.getBtPrice());
			setAfterSalePolicys(record.getAfterSalePolicys());
			set4SGuarantee(record.is4SGuarantee());
			setSupplierCompanyId(record.getSupplierCompanyId());
			setIconUri(record.getIconUri());
			setLevelValue(record.getLevelValue());
			setStockInfo(record.getStockInfo());
			setDefaultStockIndex(record.getDefaultStockIndex());
			setNeedWholePrice(record.isNeedWholePrice());
			setOpenInvoice(record.isOpenInvoice());
			setBoschPointTip(record.getBoschPointTip());
			setShowPointLogo(record.getShowPointLogo());
			setBoschSupplier(record.isBoschSupplier());

			setInvoiceSupport(record.getInvoiceSupport());
			setInvoiceTypeSupport(record.getInvoiceTypeSupport());
			setTop(record.isTop());
			setResolveId(record.getResolveId());
			setSelected(record.isSelected());
			setSimple(record.isSimple());
			setDefaultSortValue(record.getDefaultSortValue());
			setPromotions(record.getPromotions());
			setCutOffTimes(record.getCutOffTimes());
			setStepPrices(record.getStepPrices());
			setTodayIsWeekday(record.getTodayIsWeekday());
			setNextWeekdayDesc(record.getNextWeekdayDesc());
		}
	}

	/**
	 * One quality filter option; combinedQualities starts as an empty list and has no setter, so
	 * callers add to the list returned by getCombinedQualities in place.
	 */
	@SuppressWarnings("unused")
	public static class Qualities implements ICECBaseBean {
		public static final String ALL = "all";
		private String qualityId;
		private String qualityName;
		private int orderNum;
		private ArrayList<Qualities> combinedQualities = new ArrayList<>();
		private boolean isSelected;

		public Qualities() {
		}

		/**
		 * Sets only the id; qualityName stays null, orderNum 0 and isSelected false.
		 */
		public Qualities(String qualityId) {
			this.qualityId = qualityId;
		}

		public String getQualityId() {
			return qualityId;
		}

		public void setQualityId(String qualityId) {
			this.qualityId = qualityId;
		}

		public String getQualityName() {
			return qualityName;
		}

		public void setQualityName(String qualityName) {
			this.qualityName = qualityName;
		}

		public int getOrderNum() {
			return orderNum;
		}

		public void setOrderNum(int orderNum) {
			this.orderNum = orderNum;
		}

		/**
		 * Returns the live list, not a copy, so additions show up in this object.
		 */
		public ArrayList<Qualities> getCombinedQualities() {
			return combinedQualities;
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean selected) {
			isSelected = selected;
		}
	}

	/**
	 * Holds the old and new values of a VIN change for an inquiry: car brand id, inquiry id and
	 * VIN, plus a free-text remark.
	 */
	@SuppressWarnings("unused")
	public static class InquiryVinModifyRecord implements ICECBaseBean {
		private String newCarBrandId;
		private String newInquiryId;
		private String newVin;
		private String oldCarBrandId;
		private String oldInquiryId;
		private String oldVin;
		private String remark;

		public String getNewCarBrandId() {
			return newCarBrandId;
		}

		public void setNewCarBrandId(String newCarBrandId) {
			this.newCarBrandId = newCarBrandId;
		}

		public String getNewInquiryId() {
			return newInquiryId;
		}

		public void setNewInquiryId(String newInquiryId) {
			this.newInquiryId = newInquiryId;
		}

		public String getNewVin() {
			return newVin;
		}

		public void setNewVin(String newVin) {
			this.newVin = newVin;
		}

		public String getOldCarBrandId() {
			return oldCarBrandId;
		}

		public void setOldCarBrandId(String oldCarBrandId) {
			this.oldCarBrandId = oldCarBrandId;
		}

		public String getOldInquiryId() {
			return oldInquiryId;
		}

		public void setOldInquiryId(String oldInquiryId) {
			this.oldInquiryId = oldInquiryId;
		}

		public String getOldVin() {
			return oldVin;
		}

		public void setOldVin(String oldVin) {
			this.oldVin = oldVin;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}
	}

	/**
	 * Image reference with resource id, path and source, serializable on its own.
	 */
	@SuppressWarnings("unused")
	public static class Images implements ICECBaseBean, Serializable {
		private String dataResourceId;
		private String path;
		private String src;

		public String getDataResourceId() {
			return dataResourceId;
		}

		public void setDataResourceId(String dataResourceId) {
			this.dataResourceId = dataResourceId;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getSrc() {
			return src;
		}

		public void setSrc(String src) {
			this.src = src;
		}

	}

	/**
	 * Stock held at one facility for a quote.
	 */
	@SuppressWarnings("unused")
	public static class StockInfo implements ICECBaseBean, DiffItem {

		private String facilityId;
		private String facilityName;
		private boolean isDefault;
		private String inventoryValue;
		/**
		 * Stays zero until setAvailableToPromiseTotal is called.
		 */
		private int availableToPromiseTotal = 0;
		/**
		 * Starts null and has no setter in this class; while it is null, isCloudInventory returns
		 * false.
		 */
		private String facilityType = null;

		public String getFacilityId() {
			return facilityId;
		}

		public void setFacilityId(String facilityId) {
			this.facilityId = facilityId;
		}

		public String getFacilityName() {
			return facilityName;
		}

		public void setFacilityName(String facilityName) {
			this.facilityName = facilityName;
		}

		public boolean isIsDefault() {
			return isDefault;
		}

		public void setIsDefault(boolean isDefault) {
			this.isDefault = isDefault;
		}

		public String getInventoryValue() {
			return inventoryValue;
		}

		public void setInventoryValue(String inventoryValue) {
			this.inventoryValue = inventoryValue;
		}

		/**
		 * Returns null as the DiffItem identity, and getChangePayload below returns null too, so
		 * no per-item id or change payload is offered.
		 */
		@Override
		public String getItemSameId() {
			return null;
		}

		public int getAvailableToPromiseTotal() {
			return availableToPromiseTotal;
		}

		public void setAvailableToPromiseTotal(int availableToPromiseTotal) {
			this.availableToPromiseTotal = availableToPromiseTotal;
		}

		/**
		 * Calling equals on the constant makes a null facilityType give false instead of throwing;
		 * only the exact, case-sensitive text "YUN" gives true.
		 */
		public boolean isCloudInventory() {
			return ("YUN".equals(facilityType));
		}

		@Override
		public Bundle getChangePayload(DiffItem newItem) {
			return null;
		}
	}

	/**
	 * One price tier: price and btPrice as strings for quantities bounded by buyMinNum and
	 * buyMaxNum, both of which default to zero; its DiffItem hooks return null.
	 */
	@SuppressWarnings("unused")
	public static class StepPrices implements ICECBaseBean, DiffItem {

		private String price;
		private String btPrice;
		private int buyMinNum;
		private int buyMaxNum = 0;

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public int getBuyMinNum() {
			return buyMinNum;
		}

		public void setBuyMinNum(int buyMinNum) {
			this.buyMinNum = buyMinNum;
		}

		public String getBtPrice() {
			return btPrice;
		}

		public void setBtPrice(String btPrice) {
			this.btPrice = btPrice;
		}

		public int getBuyMaxNum() {
			return buyMaxNum;
		}

		public void setBuyMaxNum(int buyMaxNum) {
			this.buyMaxNum = buyMaxNum;
		}

		@Override
		public String getItemSameId() {
			return null;
		}

		@Override
		public Bundle getChangePayload(DiffItem newItem) {
			return null;
		}
	}

	public CECQuotationResultBean() {
	}

	@Override
	public List<InquiryQuoteStores> getInquiryQuoteStores() {
		return inquiryQuoteStores;
	}

	public void setInquiryQuoteStores(List<InquiryQuoteStores> inquiryQuoteStores) {
		this.inquiryQuoteStores = inquiryQuoteStores;
	}

	/**
	 * Adds no members to CECQuoteStoreBaseBean.
	 */
	public static class InquiryQuoteStores extends CECQuoteStoreBaseBean {
	}

	/**
	 * Returns null, not an empty list, when the map or needs fail the non-empty checks, so callers
	 * must check for null. Otherwise it walks every need's OE results, strips spaces from each
	 * non-empty parts number, looks it up in bombList, and for each hit sets the picture on that
	 * OE result in place and adds it to the returned list. Two OE results with the same parts
	 * number both match and both appear. Example: parts number "12 34" is looked up as "1234".
	 */
	@Override
	public List<CECOeResultBaseBean> updateBombList(Map<String, ? extends BombPicBean> bombList) {
		List<CECOeResultBaseBean> newOeResults = null;
		if (StringUtils3.isNotEmptyMap(bombList)) {
			if (StringUtils3.isNotEmptyList(needs)) {
				newOeResults = new ArrayList<>();
				for (Needs need : needs) {
					List<OeResults> oeResults = need.getOeResults();
					if (StringUtils3.isNotEmptyList(oeResults)) {
						for (OeResults oeResult : oeResults) {
							String partsNum = oeResult.getPartsNum();
							if (StringUtils3.isNotEmptyText(partsNum)) {
								//partsNum中的空格清除掉
								partsNum = partsNum.replace(" ", Uri.EMPTY.toString());

								BombPicBean bombPicBean = bombList.get(partsNum);
								if (bombPicBean != null) {
									// OE results with no entry in the map keep their current bomb
									// picture and are not returned.
									oeResult.setBombPicBean(bombPicBean);
									newOeResults.add(oeResult);
								}
							}
						}
					}
				}
			}
		}
		return newOeResults;
	}

	/**
	 * Joins the need names in list order with a comma between each pair and none at the end; a
	 * null or empty list gives an empty string. Example: names "A", "B", "C" give "A,B,C"; a null
	 * name is appended by StringBuilder as the text "null".
	 */
	@Override
	public String getOriginNeedNames() {
		String needNames = Uri.EMPTY.toString();
		if (needs == null || needs.isEmpty()) {
			return needNames;
		}
		int needSize = needs.size();
		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < needSize; i++) {
			Needs needBean = needs.get(i);
			builder.append(needBean.getNeedsName());
			// Skips the separator after the last need, so a single need gives just its name.
			if (i < needSize - 1) {
				builder.append(",");
			}
		}
		needNames = builder.toString();
		return needNames;
	}

	public List<Needs> getNeeds() {
		return needs;
	}

	public void setNeeds(List<Needs> needs) {
		this.needs = needs;
	}

	/**
	 * Returns the same list as getNeeds, typed for the base class override.
	 */
	@Override
	public List<Needs> getUserNeeds() {
		return needs;
	}

	/**
	 * Copies only inquiry-level fields (vehicle, location, status, invoice, quality and picture
	 * request data) from the supplier bean; needs and store lists are not set here, so build them
	 * with Needs.copyFromNeed and setNeeds.
	 */
	public void copyFromStoreQuoteResult(CECSupplierQuotationBean record) {
		//CECQuotationResultBaseBean
		setSeriesId(record.getSeriesId());
		setLocationId(record.getLocationId());
		setSeriesZh(record.getSeriesZh());
		setSeriesEn(record.getSeriesEn());
		setLocationName(record.getLocationName());
		setProvinceGeoId(record.getProvinceGeoId());
		setCityGeoId(record.getCityGeoId());
		setCountyGeoId(record.getCountyGeoId());
		setVillageGeoId(record.getVillageGeoId());
		setSaleModelName(record.getSaleModelName());
		setSaleModelCode(record.getSaleModelCode());
		setInquiryAddress(record.getInquiryAddress());
		setInquiryId(record.getInquiryId());
		setCreatedBy(record.getCreatedBy());
		setCreatedName(record.getCreatedName());
		setStatusId(record.getStatusId());
		setStatusDesc(record.getStatusDesc());
		setOpenInvoice(record.isOpenInvoice());
		setAnonymous(record.isAnonymous());
		setNeedWholePrice(record.isNeedWholePrice());
		setRequireItemInvoice(record.isRequireItemInvoice());
		setRemarkForStatusChanged(record.getRemarkForStatusChanged());
		setQualities(record.getQualities());
		setVin(record.getVin());
		setCarBrandId(record.getCarBrandId());
		setCarBrandName(record.getCarBrandName());
		setCarModelId(record.getCarModelId());
		setCarModelName(record.getCarModelName());
		setInquiryType(record.getInquiryType());
		setCanSupplementResources(record.isCanSupplementResources());
		setContactNumber(record.getContactNumber());
		setExpiredStamp(record.getExpiredStamp());
		setExpiredDesc(record.getExpiredDesc());
		setCreatedStamp(record.getCreatedStamp());
		setInvoiceType(record.getInvoiceType());
		setOriginalAssortDes(record.getOriginalAssortDes());
		setBoschPointTip(record.getBoschPointTip());
		setAddressId(record.getAddressId());
		setSimpleInquiry(record.isSimpleInquiry());
		setResolveUserId(record.getResolveUserId());
		setUnquoteNumber(record.getUnquoteNumber());
		setQuoteNumber(record.getQuoteNumber());
		setQualitiesType(record.getQualitiesType());
		setBrandLogo(record.getBrandLogo());
		setEpcModelName(record.getEpcModelName());
		setEpcModelCode(record.getEpcModelCode());
		setPicDemand(record.getPicDemand());
		setPicDemandUrls(record.getPicDemandUrls());
		setPicDemandDesc(record.getPicDemandDesc());
		setPartsListUrls(record.getPartsListUrls());
		setVinPicture(record.getVinPicture());
	}

	public OeResultListBean getOeResultListBean() {
		return null;
	}

	public void setOeResultListBean(OeResultListBean oeResultListBean) {
	}
}
