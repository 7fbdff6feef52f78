package app.inquiry.api;

import com.velrovex.inquiry.publish.publish.bean.CECAppendOesBean;
import com.velrovex.inquiry.quotation.bean.BombPicsBean;

import app.inquiry.model.InquiryIdBean;
import app.inquiry.model2.InquiryStatus;
import inquiry.request.EpcExplodeViewRequest;
import inquiry.request.PartImageRequest;
import app.network.response.BaseResponse;
import app.parts.ImagePartsInfo;
import app.parts.PartOeInfo;
import app.promotion.AppendResult;

import java.util.List;

import k00.m_2;

import qv.i_2;

import w20.a_2;
import w20.f_2;
import w20.o_2;
import w20.p;
import w20.s_2;
import w20.t_2;

/**
 * Endpoint declarations. Every method returns its payload wrapped in BaseResponse.
 */
public interface InquiryApi {

    @o_2("/inquiries/status")
    m_2<BaseResponse<List<InquiryStatus>>> getInquiryStatus(@a_2 i_2 queryInquiryInfo);

    /**
     * Same result type as getInquiryStatus, but for simple inquiries and with a different
     * parameter type.
     */
    @o_2("/simple_inquiry/status")
    m_2<BaseResponse<List<InquiryStatus>>> getSimpleInquiryStatus(@a_2 qv.o_2 params);

    /**
     * 获取爆炸图
     */
    @f_2("/maindata/bomb_pic")
    m_2<BaseResponse<BombPicsBean>> getBombPicture(@t_2("vin") String vin, @t_2("partsNum") String partsNum);

    /**
     * 补充零件
     */
    @o_2("/inquiries/append/oes")
    m_2<BaseResponse<CECAppendOesBean>> appendOes(@a_2 qv.o_2 params);

    /**
     * 补充需求
     */
    @o_2("/simple_inquiry/append_demand")
    m_2<BaseResponse<CECAppendOesBean>> appendDemand(@a_2 qv.o_2 params);

    /**
     * 创建询价单
     */
    @p("/inquiries/append/simple_inquiry")
    m_2<BaseResponse<InquiryIdBean>> appendSimpleInquiry(@a_2 qv.o_2 params);

    /**
     * 拿零件
     */
    @f_2("/inquiries/user_needs_with_oecodes")
    m_2<BaseResponse<PartOeInfo>> getUserNeedsWithOecodes(@t_2("inquiryId") String inquiryId);

    /**
     * 获取OE 信息 一览表的结构
     * 获取零件细节数据
     */
    @o_2("/maindata_v2/exploded_coordinate_by_oecode")
    m_2<BaseResponse<ImagePartsInfo>> getExplodedCoordinates(@a_2 PartImageRequest partImageRequest);

    /**
     * 补单权限的判断
     */
    @f_2("/inquiries/append_by_inquiryId/{inquiryId}/is_allow")
    m_2<BaseResponse<AppendResult>> getAppendAllowed(@s_2("inquiryId") String inquiryId);

    /**
     * 获取快速定位信息不需要点击爆炸图
     */
    @o_2("/maindata_v2/exploded_view")
    m_2<BaseResponse<ImagePartsInfo>> getExplodedView(@a_2 EpcExplodeViewRequest epcExplodeViewRequest);
}
