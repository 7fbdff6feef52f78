/*
 * Carries the brand, car series, location, invoice type, item-invoice flag and province, city and
 * county geo ids of a request, and builds a separate copy of itself for upload.
 * generateUploadObject copies every field unchanged except the item-invoice flag, which it keeps
 * only when the invoice type is exactly "YES".
 */
package com.velrovex.inquiry.simple.bean;

import com.velrovex.base.bean.ICECBaseBean;

public class CECRequestInfo implements ICECBaseBean {

	private String brandId;
	private String carSeriesId;
	private String locationId;
	private String invoiceType;
	/**
	 * Raw flag as set by the caller; it reaches the upload copy only in combination with
	 * invoiceType, see generateUploadObject.
	 */
	private boolean isRequireItemInvoice;
	private String provinceGeoId;
	private String cityGeoId;
	private String countyGeoId;

	public CECRequestInfo generateUploadObject() {
		CECRequestInfo cecRequestInfo = new CECRequestInfo();
		cecRequestInfo.setBrandId(brandId);
		cecRequestInfo.setCarSeriesId(carSeriesId);
		cecRequestInfo.setLocationId(locationId);
		cecRequestInfo.setInvoiceType(invoiceType);
		// Calling equals on the literal also copes with a null invoiceType, giving false. Example:
		// flag true with invoiceType "NO" or null uploads false; flag true with "YES" uploads
		// true; flag false always uploads false.
		cecRequestInfo.setIsRequireItemInvoice(isRequireItemInvoice && "YES".equals(invoiceType));
		cecRequestInfo.setProvinceGeoId(provinceGeoId);
		cecRequestInfo.setCityGeoId(cityGeoId);
		cecRequestInfo.setCountyGeoId(countyGeoId);
		return cecRequestInfo;
	}

	public String getBrandId() {
		return brandId;
	}

	public String getCarSeriesId() {
		return carSeriesId;
	}

	public String getCityGeoId() {
		return cityGeoId;
	}

	public String getCountyGeoId() {
		return countyGeoId;
	}

	public String getInvoiceType() {
		return invoiceType;
	}

	public String getLocationId() {
		return locationId;
	}

	public String getProvinceGeoId() {
		return provinceGeoId;
	}

	public boolean isIsRequireItemInvoice() {
		return isRequireItemInvoice;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public void setCarSeriesId(String carSeriesId) {
		this.carSeriesId = carSeriesId;
	}


	public void setCityGeoId(String cityGeoId) {
		this.cityGeoId = cityGeoId;
	}

	public void setCountyGeoId(String countyGeoId) {
		this.countyGeoId = countyGeoId;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	public void setIsRequireItemInvoice(boolean isRequireItemInvoice) {
		this.isRequireItemInvoice = isRequireItemInvoice;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}



	public void setProvinceGeoId(String provinceGeoId) {
		this.provinceGeoId = provinceGeoId;
	}
}
