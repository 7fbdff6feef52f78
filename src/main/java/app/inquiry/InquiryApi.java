package app.inquiry;

import java.util.List;

import k00.m_2;

import okhttp3.RequestBody;

import app.network.response.BaseResponse;

import app.inquiry.model2.InquiryStatus;

import w20.a_2;
import w20.f_2;
import w20.o_2;
import w20.t_2;

import replacement.bean.RecommendBean;
import replacement.bean.ReplacementAccidentBean;
import replacement.bean.ReplacementCommonBean;
import replacement.bean.ReplacementOeBean;

/**
 * 询价接口
 */
public interface InquiryApi {

    /**
     * 查询询价单状态
     */
    @o_2("/inquiries/status")
    m_2<BaseResponse<List<InquiryStatus>>> queryInquiryStatus(@a_2 qv.i_2 requestParams);

    /**
     * 查询简易询价单状态
     */
    @o_2("/simple_inquiry/status")
    m_2<BaseResponse<List<InquiryStatus>>> querySimpleInquiryStatus(@a_2 qv.o_2 entry);

    /**
     * 查询推荐零件
     */
    @o_2("/inquiries/recommend_parts")
    m_2<BaseResponse<RecommendBean>> recommendParts(@a_2 RequestBody body);

    /**
     * 查询快速OE
     */
    @f_2("/maindata/fast_oe/v2")
    m_2<BaseResponse<List<ReplacementOeBean>>> queryFastOe(@t_2("vin") String vin,
                                                           @t_2("standardName") String standardName);
    /**
     * 获取零件列表
     */
    @f_2("/inquiries/parts_new")
    m_2<BaseResponse<List<ReplacementCommonBean>>> queryPartsNew(@t_2("vin") String vin,
                                                                 @t_2("carBrandCode") String carBrandCode);
    /**
     * 获取事故车零件
     */
    @f_2("/inquiries/accident_car_parts")
    m_2<BaseResponse<ReplacementAccidentBean>> queryAccidentCarParts();

}
