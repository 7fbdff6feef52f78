package app.publish;

import car.picture.ImageCheckResult;

import com.velrovex.inquiry.publish.bean.CECNeedsMerge;
import com.velrovex.inquiry.publish.publish.bean.CECAppendOesBean;
import com.velrovex.inquiry.publish.publish.bean.CECCommonSupplierResponseBean;
import com.velrovex.inquiry.publish.publish.bean.CECInquiryDefaultReplacementResponse;
import com.velrovex.inquiry.publish.publish.bean.CECInquiryInvoiceInfoResponseBean;
import com.velrovex.inquiry.publish.publish.bean.CECInquiryQualityBean;
import com.velrovex.inquiry.publish.publish.bean.CECInquirySetDefaultConditionResponse;
import com.velrovex.inquiry.publish.publish.bean.CECInquirySetDefaultReplacementResponse;
import com.velrovex.inquiry.publish.publish.bean.CECStoreWeekdayResponseBean;
import com.velrovex.inquiry.simple.bean.CECInvoiceResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import k00.m_2;

import app.inquiry.model.AddressBean;
import app.inquiry.model.FeatureFlag;
import app.inquiry.model.InquiryIdBean;
import app.inquiry.model.InquiryPictureState;
import app.inquiry.model.InquirySummary;
import app.inquiry.model.NameplateRequest;
import app.inquiry.model.PilotAreaInfo;
import app.inquiry.model.TireInquiryRequest;
import app.inquiry.model.TireInquiryResponse;
import app.inquiry.model.TyreCheckRequest;
import app.inquiry.model.TyreCheckResponse;

import app.inquiry.model2.InquiryStatus;

import app.inquiry11.InquiryChannel;

import app.network.response.BaseResponse;

import w20.a_2;
import w20.f_2;
import w20.o_2;
import w20.p;
import w20.s_2;
import w20.t_2;

/**
 * Each method maps one path. Method names can change freely, but path strings and parameter names
 * are what reach the server. Every call returns m_2 wrapping BaseResponse.
 */
public interface InquiryPublishApi {

    /**
     * origin=HUAQI is fixed in the path, so it is always sent.
     */
    @f_2("/hq/channels?origin=HUAQI")
    m_2<BaseResponse<List<InquiryChannel>>> getChannels();

    /**
     * Both status calls return the same type, from different paths.
     */
    @o_2("/inquiries/status")
    m_2<BaseResponse<List<InquiryStatus>>> checkInquiryStatus(@a_2 qv.i_2 inquiryIds);

    @o_2("/simple_inquiry/status")
    m_2<BaseResponse<List<InquiryStatus>>> checkSimpleInquiryStatus(@a_2 qv.o_2 requestParams);

    @f_2("/address/address")
    m_2<BaseResponse<AddressBean>> getAddress();

    @o_2("/inquiries/append/oes")
    m_2<BaseResponse<CECAppendOesBean>> appendOes(@a_2 qv.o_2 requestParams);

    /**
     * This shares CECAppendOesBean with appendOes but uses a different path.
     */
    @o_2("/simple_inquiry/append_demand")
    m_2<BaseResponse<CECAppendOesBean>> appendDemand(@a_2 qv.o_2 requestParams);

    /**
     * This is the only method here annotated with p.
     */
    @p("/inquiries/append/simple_inquiry")
    m_2<BaseResponse<InquiryIdBean>> appendSimpleInquiry(@a_2 qv.o_2 requestParams);

    /**
     * The map goes out as the body without any typed wrapper.
     */
    @o_2("/inquiries/ocr_recognize")
    m_2<BaseResponse<ImageCheckResult>> recognizeOcr(@a_2 Map<String, Object> map);

    /**
     * configId is sent under the name featureId, the same name isPilot uses.
     */
    @f_2("/inquiries/is_pilot_area")
    m_2<BaseResponse<PilotAreaInfo>> isPilotArea(@t_2("featureId") String configId);

    @o_2("/tyre_inquiry/check_is_tyre")
    m_2<BaseResponse<TyreCheckResponse>> checkTyre(@a_2 TyreCheckRequest tyreCheckRequest);

    @o_2("/supplier/quote/common_supplier")
    m_2<BaseResponse<CECCommonSupplierResponseBean>> getCommonSupplier(@a_2 qv.o_2 requestParams);

    @f_2("/inquiries/insurance_company")
    m_2<BaseResponse<List<Object>>> getInsuranceCompanies();

    /**
     * Several stores travel as one String. The caller must join the ids.
     */
    @f_2("/store/weekday")
    m_2<BaseResponse<CECStoreWeekdayResponseBean>> getStoreWeekday(@t_2("storeIds") String storeIds);

    @o_2("/inquiries/picture_demandsV2")
    m_2<BaseResponse<InquiryPictureState>> uploadPictureDemands(@a_2 NameplateRequest nameplateRequest);

    /**
     * This shares its path with setBrandQualities but carries a different annotation.
     */
    @f_2("/inquiries/brand_qualities")
    m_2<BaseResponse<ArrayList<CECInquiryQualityBean>>> getBrandQualities();

    @o_2("/inquiries/brand_qualities")
    m_2<BaseResponse<CECInquirySetDefaultConditionResponse>> setBrandQualities(@a_2 qv.o_2 requestParams);

    @o_2("/tyre_inquiry/create")
    m_2<BaseResponse<TireInquiryResponse>> createTyreInquiry(@a_2 TireInquiryRequest tireInquiryRequest);

    @f_2("/inquiries/quality/feature/switch")
    m_2<BaseResponse<FeatureFlag>> getQualitySwitch();

    @f_2("/invoice/enable_and_ordered_count")
    m_2<BaseResponse<CECInvoiceResponse>> getInvoiceCount();

    @o_2("/inquiries/default_replacement")
    m_2<BaseResponse<CECInquirySetDefaultReplacementResponse>> setDefaultReplacement(@a_2 qv.o_2 params);

    @f_2("/inquiries/need_replacement")
    m_2<BaseResponse<CECInquiryDefaultReplacementResponse>> getNeedReplacement();

    @f_2("/users/is_pilot")
    m_2<BaseResponse<Boolean>> isPilot(@t_2("featureId") String featureId);

    /**
     * The name in s_2 must match the {inquiryId} placeholder, or the segment is not filled.
     */
    @f_2("/inquiries/is_skip_decode/{inquiryId}")
    m_2<BaseResponse<Boolean>> isSkipDecode(@s_2("inquiryId") String inquiryId);

    @o_2("/inquiries/default_invoice")
    m_2<BaseResponse<CECInquirySetDefaultConditionResponse>> setDefaultInvoice(@a_2 qv.o_2 params);

    /**
     * Inquiry creation goes to the bare "/inquiries" path.
     */
    @o_2("/inquiries")
    m_2<BaseResponse<InquirySummary>> createInquiry(@a_2 qv.o_2 requestParams);

    @o_2("/inquiries/needs/merge")
    m_2<BaseResponse<List<CECNeedsMerge>>> mergeNeeds(@a_2 qv.o_2 requestParams);

    @f_2("/inquiries/invoice")
    m_2<BaseResponse<CECInquiryInvoiceInfoResponseBean>> getInvoiceInfo();
}
