/*
 * Static launch helpers for the inquiry flow that hold no state, so each call stands alone.
 * Screens are reached five ways: ModuleRegistry for the photo viewer, a JSON string handed to
 * InquiryTypeRouter, ARouter paths for the replacement-require pages,
 * InquiryServiceDelegate.switchStep with a Bundle, and explicit Intents to the EPC detail and
 * index activities. openEpcDetail forwards to openEpcDetailWithDemo, which reads the quotation
 * from the hosting tab activity, derives the parts list through QuotationRequestBuilder and uses
 * getTitleName and buildInquiryParams to fill the Intent. openEpcIndex instead takes its vehicle
 * data from the delegate's current params.
 */
package inquiry.tracking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.velrovex.base.util.ToastUtils;
import com.velrovex.inquiry.epc.detail.CECEpcDetailActivity;
import com.velrovex.inquiry.epc.index.CECEPCIndexActivity;
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;
import com.velrovex.inquiry.tabs.CECQuotationResultTabActivity;
import com.velrovex.inquiry.tabs.bean.CECOeResultBaseBean;
import com.velrovex.inquiry.tabs.bean.CECQuotationResultBaseBean;

import app.inquiry5.InquiryServiceDelegate;

import app.inquiry.nav.QuotationRequestBuilder;

import app.bootstrap.ModuleRegistry;

import app.log.Logger;

import app.parts.PartItem;

import inquiry.route.InquiryTypeRouter;

import replacement.bean.FastOeDetail;
import replacement.bean.ReplacementOeBean;

import com.alibaba.android.arouter.launcher.ARouter;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class InquiryNavigator {

    /**
     * 大图预览
     */
    public static void showPhotoViewer(ArrayList<String> imgPathList) {
        // A null or empty list returns before any navigation, so the viewer never opens without
        // images.
        if (imgPathList == null || imgPathList.isEmpty()) {
            return;
        }
        ModuleRegistry.getInstance()
                .getModule("/uiKit/viewPhoto")
                .withInt("imageIndex", 1)
                .withStringArrayList("imageList", imgPathList)
                .navigate();
    }

    /**
     * The router receives the serialized text, not the object; e.g. id "A1" with demo true sends
     * {"inquiryId":"A1","isSimpleDemand":false,"isDemoData":true,"tyreTag":"N"}. A null or empty
     * id sends nothing.
     */
    public static void submitInquiry(String inquiryId, boolean isDemoData) {
        if (TextUtils.isEmpty(inquiryId)) {
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("inquiryId", inquiryId);
        params.addProperty("isSimpleDemand", Boolean.FALSE);
        params.addProperty("isDemoData", isDemoData);
        params.addProperty("tyreTag", "N");
        InquiryTypeRouter.INSTANCE.route(params.toString());
    }

    /**
     * Differs from openHqReplacementRequire only in the route path; openReplacementRequireWithVin
     * uses the same path with pageType 3 and the caller's flag.
     */
    public static void openReplacementRequire() {
        ARouter.getInstance()
                .build("/inquiry/replacement/require")
                .withInt("pageType", 4)
                .withBoolean("isModifyVin", false)
                .navigation();
    }

    /**
     * Both this and openInquiryFrom pass the bean under "inquiryParams", but they use different
     * step codes and pageType values, so the delegate can tell the two entries apart.
     */
    public static void openInquiryWithParams(CECInquiryParamsBean vinBrand, boolean isAccident) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("inquiryParams", vinBrand);
        bundle.putBoolean("isAccident", isAccident);
        bundle.putInt("pageType", 1);
        InquiryServiceDelegate.getInstance()
                .switchStep(1024, bundle);
    }

    public static void openInquiryFrom(CECInquiryParamsBean vinBrand, String from) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("inquiryParams", vinBrand);
        bundle.putInt("pageType", 2);
        bundle.putString("from", from);
        InquiryServiceDelegate.getInstance()
                .switchStep(2048, bundle);
    }

    public static void openHqReplacementRequire() {
        ARouter.getInstance()
                .build("/hqinquiry/replacement/require")
                .withInt("pageType", 4)
                .withBoolean("isModifyVin", false)
                .navigation();
    }

    /**
     * isModifyVin is unboxed for withBoolean, so a null argument throws NullPointerException.
     */
    public static void openReplacementRequireWithVin(Boolean isModifyVin) {
        ARouter.getInstance()
                .build("/inquiry/replacement/require")
                .withInt("pageType", 3)
                .withBoolean("isModifyVin", isModifyVin)
                .navigation();
    }

    /**
     * Falls back from sale model to car model to brand name, skipping null or empty values; e.g.
     * an empty sale model and car model "X" gives "X", and all empty or a null item gives "-".
     */
    public static String getTitleName(CECOeResultBaseBean item) {
        if (item == null) {
            return "-";
        } else {
            if (!TextUtils.isEmpty(item.getSaleModelName())) {
                return item.getSaleModelName();
            } else if (!TextUtils.isEmpty(item.getCarModelName())) {
                return item.getCarModelName();
            } else if (!TextUtils.isEmpty(item.getCarBrandName())) {
                return item.getCarBrandName();
            } else {
                return "-";
            }
        }
    }

    /**
     * result must not be null, since its getters are called directly. The VIN is written both to
     * the params and to the single brand entry wrapped in the list.
     */
    public static CECInquiryParamsBean buildInquiryParams(CECQuotationResultBaseBean result) {
        CECInquiryParamsBean params = new CECInquiryParamsBean();
        params.setVin(result.getVin());
        params.setVinImagePath(result.getVinPicture());

        List<CECInquiryVINCarBrandBean> vinCars = new ArrayList<>();
        CECInquiryVINCarBrandBean vinCar = new CECInquiryVINCarBrandBean();
        vinCar.setBrandLogo(result.getBrandLogo());
        vinCar.setVinCode(result.getVin());
        vinCar.setCarBrandCode(result.getCarBrandId());
        vinCar.setLocationId(result.getLocationId());
        vinCar.setLocationName(result.getLocationName());
        vinCar.setSeriesId(result.getSeriesId());
        vinCar.setSeriesZh(result.getSeriesZh());
        vinCar.setSeriesEn(result.getSeriesEn());
        vinCar.setEpcModelCode(result.getEpcModelCode());
        vinCar.setEpcModelName(result.getEpcModelName());
        vinCar.setSaleModelCode(result.getSaleModelCode());
        vinCar.setCarBrandName(result.getCarBrandName());
        vinCar.setSaleModelName(result.getSaleModelName());
        vinCars.add(vinCar);

        params.setCarBrandList(vinCars);
        return params;
    }

    /**
     * Does nothing unless the context is the quotation tab activity and item is non-null; a
     * MODIFY_VIN item shows a toast instead of navigating.
     */
    public static void openEpcDetailWithDemo(Context context, CECQuotationResultBean.OeResults item, boolean mHasData) {
        if (context instanceof CECQuotationResultTabActivity && item != null) {
            if ("MODIFY_VIN".equals(item.getMarkedType())) {
                ToastUtils.showShortToast("VIN码已被修改，请查看新询价单");
            } else {
                CECQuotationResultTabActivity parent = (CECQuotationResultTabActivity) context;
                // Loading is hidden before any work, so it is already hidden if the later steps
                // throw.
                parent.hideLoading();
                try {
                    LiveData<? extends CECQuotationResultBaseBean> data = parent.getSupplementManager().getQuotationLiveData();
                    // The LiveData value may be null; it is read afresh at each use, and
                    // inquiryParams is attached only when the invoice is closed and the value is
                    // non-null.
                    if (!parent.isInvoiceOpen()) {
                        QuotationRequestBuilder.logNoNeedsResult(data.getValue());
                    }
                    List<PartItem> needs = QuotationRequestBuilder.buildOeResultParts(data.getValue());

                    Intent intent = new Intent(context, CECEpcDetailActivity.class);
                    intent.putExtra("vin", item.getVin());
                    intent.putExtra("partsName", item.getPartsName());
                    intent.putExtra("partsNum", item.getPartsNum());
                    intent.putExtra("titleName", getTitleName(item));
                    intent.putExtra("price4s", item.getCompetitivePrice());

                    CECQuotationResultBaseBean result = data.getValue();
                    if (!parent.isInvoiceOpen() && result != null) {
                        intent.putExtra("inquiryParams", buildInquiryParams(result));
                    }
                    // Appending is allowed exactly when the invoice is open, the reverse of the
                    // inquiryParams condition above.
                    intent.putExtra("isAllowAppend", parent.isInvoiceOpen());
                    intent.putExtra("isSimpleInquiry", item.isSimple());
                    intent.putExtra("inquiryId", item.getInquiryId());
                    intent.putExtra("brandId", item.getInquiryBrandId());
                    intent.putExtra("brandLogo", item.getBrandLogo());
                    // The raw cast needs the builder to return an ArrayList; any other list type
                    // throws ClassCastException, which the catch logs, and no screen opens.
                    intent.putParcelableArrayListExtra("needs", (ArrayList) needs);
                    intent.putExtra("fromTag", 3);
                    intent.putExtra("from", "quotationResult");
                    // mHasData is passed on as the demo flag.
                    intent.putExtra("isDemoData", mHasData);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                }
            }
        }
    }

    /**
     * Each ReplacementOeBean becomes one PartItem built from its fast OE detail; a null list or a
     * null detail throws and is caught, so nothing opens.
     */
    public static void openEpcIndex(Context context, int oeType, List<ReplacementOeBean> mReplacementOes) {
        try {
            List<PartItem> partItems = new ArrayList<>();
            for (ReplacementOeBean replacementOe : mReplacementOes) {
                FastOeDetail fastOeDetail = replacementOe.getFastOeDetail();
                PartItem item = new PartItem();
                item.setPartsNo(fastOeDetail.getOeCodeTrim());
                item.setPartsName(fastOeDetail.getOeName());
                item.setStdNameObj(fastOeDetail.getStdNameObj());
                item.setStdName(fastOeDetail.getStdName());
                item.setCount(fastOeDetail.getCount());
                // The price is turned into text by string concatenation of whatever getPrice4s
                // returns.
                item.setPrice4s("" + fastOeDetail.getPrice4s());

                item.setPartId(fastOeDetail.getId());
                partItems.add(item);
            }
            // The params come from the delegate's current LiveData value; if it is null, the first
            // getter throws and the catch ends the call without navigating.
            CECInquiryParamsBean params = (CECInquiryParamsBean) InquiryServiceDelegate.getInstance().getParams().getValue();

            Intent intent = new Intent(context, CECEPCIndexActivity.class);
            intent.putExtra("vinCode", params.getVin());
            intent.putExtra("carBrand", params.getBrandCode());
            intent.putExtra("titleName", params.getSaleCarModelName());
            intent.putExtra("isSimpleInquiry", params.isSimpleInquiry());
            intent.putExtra("inquiryId", params.getInquiryId());
            intent.putExtra("sourceType", oeType);
            // Marks the screen as adding parts, with the caller's oeType as the source type.
            intent.putExtra("isAdd", true);
            intent.putExtra("fromScreen", "EpcEntry");
            intent.putParcelableArrayListExtra("needs", (ArrayList) partItems);
            intent.putExtra("fromTag", 4);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * Always passes false as the demo flag.
     */
    public static void openEpcDetail(Context context, CECQuotationResultBean.OeResults item) {
        openEpcDetailWithDemo(context, item, false);
    }
}
