package app.inquiry6;

import java.util.List;

import okhttp3.RequestBody;

import app.network.response.BaseResponse;

import replacement.ReplacementData;

import replacement.bean.RecommendBean;
import replacement.bean.ReplacementOeBean;

public interface InquiryApi {

    @w20.f_2("/inquiries/parts")
    k00.m_2<BaseResponse<ReplacementData>> getParts();

    /**
     * Both values are sent as query parameters under exactly these names.
     */
    @w20.f_2("/maindata/fast_oe/v2")
    k00.m_2<BaseResponse<List<ReplacementOeBean>>> getFastOe(@w20.t_2("vin") String vin, @w20.t_2("standardName") String standardName);


    /**
     * The body is sent as built by the caller. Nothing is added here.
     */
    @w20.o_2("/inquiries/recommend_parts")
    k00.m_2<BaseResponse<RecommendBean>> recommendParts(@w20.a_2 RequestBody body);
}
