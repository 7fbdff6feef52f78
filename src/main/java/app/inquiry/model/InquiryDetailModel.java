/*
 * Holds an inquiry's quotation-result detail and converts it into an InquiryPublishRequest.
 * setInquiryDetails must be called first: toQuotationDetail returns null while the detail is null,
 * and toInquiryParams dereferences it without a check. The conversion copies VIN, status and car
 * identity into a params bean and maps each need to a ReplacementOeBean. It fills the image, part
 * and requirement slots with fresh empty containers.
 */
package app.inquiry.model;

import android.text.TextUtils;

import com.velrovex.base.util.NumberUtils;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;
import com.velrovex.inquiry.quotation.bean.BombPicsBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;
import com.velrovex.inquiry.tabs.bean.CECQuotationResultBaseBean;
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean;

import car.picture.CarPictureRecord;
import app.inquiry5.InquiryServiceDelegate;
import app.inquiry11.StandardName;
import app.parts.PartItem;
import replacement.bean.BombPic;
import replacement.bean.FastOeDetail;
import replacement.bean.ReplacementOeBean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 询价单详情
 */
public class InquiryDetailModel implements Serializable {

    /**
     * Null until setInquiryDetails runs; toQuotationDetail, toInquiryParams and buildNeeds all
     * read from it.
     */
    private CECQuotationResultBean inquiryDetails;//询价单请求返回的正单详情

    /**
     * ------------------------------------正单详情转备单-----start------------------------------------------------------------------------
     */

    public InquiryPublishRequest toQuotationDetail() {
        // This guard keeps toInquiryParams, which has no null check of its own, from being reached
        // without a detail.
        if (inquiryDetails == null) {
            return null;
        }
        InquiryPublishRequest inquiryPublishRequest = new InquiryPublishRequest();
        inquiryPublishRequest.setInquiryParamsBean(toInquiryParams());
        inquiryPublishRequest.setReplacementOeBeans(buildNeeds());
        // The three remaining slots get new empty containers on each call, so two requests never
        // share these containers.
        inquiryPublishRequest.setNeedDetailedList(createEmptyImages());
        inquiryPublishRequest.setEpcPartList(createEmptyRecords());
        inquiryPublishRequest.setRequirement(createEmptyPrice());
        return inquiryPublishRequest;
    }

    /**
     * Public and callable on its own, but it throws NullPointerException if inquiryDetails has not
     * been set.
     */
    public final CECInquiryParamsBean toInquiryParams() {
        CECInquiryParamsBean paramsBean = new CECInquiryParamsBean();
        paramsBean.setVin(inquiryDetails.getVin());
        paramsBean.setVinImageOSSPath(inquiryDetails.getVinPicture());
        paramsBean.setInquiryId(inquiryDetails.getInquiryId());
        paramsBean.setStatusId(inquiryDetails.getStatusId());
        paramsBean.setSelect(0);
        paramsBean.setSimpleInquiry(inquiryDetails.isSimpleInquiry());
        // The URLs are copied into a new list, or an empty list is used when StringUtils3.isEmpty
        // reports them empty, so later edits to the params list leave the detail's list untouched.
        paramsBean.setNameplateList(StringUtils3.isEmpty(inquiryDetails.getPicDemandUrls()) ? new ArrayList<String>() : new ArrayList<>(inquiryDetails.getPicDemandUrls()));
        CarPictureRecord carPictureRecord = new CarPictureRecord();
        carPictureRecord.setPictureDemands(inquiryDetails.getPicDemand());
        paramsBean.setNameplate(carPictureRecord);
        // Builds exactly one brand bean from the detail's car fields and wraps it in a
        // single-element list for setCarBrandList.
        CECInquiryVINCarBrandBean brandBean = new CECInquiryVINCarBrandBean();
        brandBean.setVinCode(inquiryDetails.getVin());
        brandBean.setBrandLogo(inquiryDetails.getBrandLogo());
        brandBean.setCarBrandCode(inquiryDetails.getCarBrandId());
        brandBean.setCarBrandName(inquiryDetails.getCarBrandName());
        brandBean.setModel(inquiryDetails.getCarModelName());
        brandBean.setSaleModelCode(inquiryDetails.getSaleModelCode());
        brandBean.setSaleModelName(inquiryDetails.getSaleModelName());
        brandBean.setEpcModelCode(inquiryDetails.getEpcModelCode());
        brandBean.setEpcModelName(inquiryDetails.getEpcModelName());
        brandBean.setLocationId(inquiryDetails.getLocationId());
        brandBean.setSeriesId(inquiryDetails.getSeriesId());
        brandBean.setLocationName(inquiryDetails.getLocationName());
        brandBean.setSeriesEn(inquiryDetails.getSeriesEn());
        brandBean.setSeriesZh(inquiryDetails.getSeriesZh());
        ArrayList<CECInquiryVINCarBrandBean> carBrandList = new ArrayList<>();
        carBrandList.add(brandBean);
        paramsBean.setCarBrandList(carBrandList);

        return paramsBean;
    }

    /**
     * Maps each need, in order, to one ReplacementOeBean. It returns an empty list rather than
     * null when inquiryDetails is null or its needs fail the isNotEmpty check.
     */
    public final List<ReplacementOeBean> buildNeeds() {
        List<CECQuotationResultBean.Needs> needsList = inquiryDetails != null ? inquiryDetails.getNeeds() : null;
        ReplacementOeBean oe;
        List<ReplacementOeBean> oeList = new ArrayList<>();
        if (StringUtils3.isNotEmpty(needsList)) {
            for (CECQuotationResultBean.Needs oeBean : needsList) {
                oe = new ReplacementOeBean();
                // The source type comes from the InquiryServiceDelegate singleton, not from the
                // detail, so every bean gets whatever inquiry type that delegate currently holds.
                oe.setFromType(InquiryServiceDelegate.getInstance().getInquiryType());
                oe.setOriginName(oeBean.getNeedsName());
                oe.setQuantity(oeBean.getQuantity());
                oe.setNeedId(oeBean.getNeedId());
                oe.setRemark(oeBean.getRemark());
                // This list is always set, even when it is empty, so every produced bean has
                // non-null remark images.
                List<String> imgUrls = new ArrayList<>();
                if (StringUtils3.isNotEmpty(oeBean.getImages())) {
                    for (CECQuotationResultBean.Images img : oeBean.getImages()) {
                        imgUrls.add(img.getSrc());
                    }
                }
                oe.setRemarkImgs(imgUrls);
                // Only a need with exactly one OE result gets a FastOeDetail and possible
                // exploded-view pictures. For example, a need with two results is added with just
                // its name, quantity, remark and images.
                if (StringUtils3.isNotEmpty(oeBean.getOeResults()) && oeBean.getOeResults().size() == 1) {
                    CECQuotationResultBean.OeResults oeResult = oeBean.getOeResults().get(0);
                    // An empty competitive-price string becomes 0 instead of being passed to
                    // NumberUtils.parseDouble.
                    FastOeDetail fastOeDetail = new FastOeDetail(oeResult.getQuantity(), false, false, oeResult.getPartsNum(), oeResult.getPartsName(),
                            StringUtils3.isNotEmpty(oeResult.getCompetitivePrice()) ? NumberUtils.parseDouble(oeResult.getCompetitivePrice()) : 0, oeResult.getNeedId(), null, oeResult.getRemark());
                    // Only the category code is carried into the standard name; its other three
                    // parts are null.
                    fastOeDetail.setStdNameObj(new StandardName(null, null, null, oeResult.getCategoryCode()));

                    oe.setFastOeDetail(fastOeDetail);
                    oe.setFromEPC(oeResult.isFromEPC());

                    BombPicsBean.BombPicBean bombPicBean = oeResult.getBombPicBean();
                    if (bombPicBean != null) {
                        String curPartsNum = oeResult.getPartsNum();
                        if (StringUtils3.isNotEmpty(curPartsNum)) {
                            // Removes every space, so a part number written as "12 345" compares
                            // as "12345" against the exploded-view bean's part number.
                            curPartsNum = curPartsNum.replaceAll(" ", ""); //过滤空格
                        }
                        // A mismatch leaves bombPics unset. TextUtils.equals treats two nulls as
                        // equal, so a null part number matches a bean whose part number is also
                        // null.
                        if (TextUtils.equals(bombPicBean.getPartNumber(), curPartsNum)) { //过滤掉不是当前零件的爆炸图
                            ArrayList<BombPic> imageBeanList = new ArrayList<>();
                            // Each image becomes a BombPic holding its URI, count, part number and
                            // position, kept in source order.
                            for (BombPicsBean.BombPicBean.BombPicImageBean imageBean : bombPicBean.getImages()) {
                                imageBeanList.add(new BombPic(imageBean.getBombPicUri(), imageBean.getCount(), imageBean.getPartNumber(), imageBean.getPosition()));
                            }
                            oe.setBombPics(imageBeanList);
                        }
                    }

                }
                // Added whether or not OE and picture data were attached.
                oeList.add(oe);
            }
        }
        return oeList;
    }

    /**
     * Returns a new mutable list on each call.
     */
    public final List<CECImageUploadBean> createEmptyImages() {
        return new ArrayList<>();
    }

    public final List<PartItem> createEmptyRecords() {
        return new ArrayList<>();
    }

    /**
     * Returns the stored detail, typed as its base class CECQuotationResultBaseBean.
     */
    public CECQuotationResultBaseBean getInquiryDetails() {
        return inquiryDetails;
    }

    /**
     * Returns a new empty JsonObject on each call; toQuotationDetail uses it as the request's
     * requirement.
     */
    public final JsonElement createEmptyPrice() {
        return new JsonObject();
    }

    /**
     * ------------------------------------正单详情转备单-----end------------------------------------------------------------------------
     */


    public void setInquiryDetails(CECQuotationResultBean inquiryDetails) {
        // Later conversions read the new value, and passing null makes toQuotationDetail return
        // null.
        this.inquiryDetails = inquiryDetails;
    }
}
