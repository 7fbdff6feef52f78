package app.inquiry.api3;

import com.velrovex.inquiry.publish.bean.CECInquiryByVinIsAllowBean;

import app.carmodel.CarCategory;
import app.carmodel.CarModelInfo;
import app.carmodel.CarModelItem;
import app.catalog.CatalogQueryParams;
import app.catalog.SimpleQueryParams;
import app.network.response.BaseResponse;
import app.partsearch.PartSearchRequest;

import java.util.List;

import k00.m_2;

import w20.a_2;
import w20.f_2;
import w20.o_2;
import w20.s_2;
import w20.t_2;

/**
 * Every call returns the response wrapped in BaseResponse.
 */
public interface InquiryApi {

    @f_2("/maindata/standard_names")
    m_2<BaseResponse<PartSearchRequest>> getStandardNames(@t_2(value = "vin") String vin,
                                                          @t_2(value = "keyWord") String keyWord

    );

    /**
     * Same path as checkAppendAllowed. This variant also sends carModel with the VIN.
     */
    @f_2("/inquiries/append_by_vin/{vin}/is_allow")
    m_2<BaseResponse<CECInquiryByVinIsAllowBean>> checkAppendAllowedByCarModel(
            @s_2(value = "vin") String vin,
            @t_2(value = "carModel") String carModel);

    @f_2("/inquiries/append_by_vin/{vin}/is_allow")
    m_2<BaseResponse<CECInquiryByVinIsAllowBean>> checkAppendAllowed(
            @s_2(value = "vin") String vin);

    @f_2("/maindata/car_model_info")
    m_2<BaseResponse<CarModelInfo>> getCarModelInfo(
            @t_2(value = "vin") String vin);

    /**
     * Both EPC methods use the same path. They differ only in parameter type and in the element
     * type the response is read as.
     */
    @o_2("/maindata_v2/epc_categories")
    m_2<BaseResponse<List<CarModelItem>>> listEpcCategories(@a_2 CatalogQueryParams params);

    @o_2("/maindata_v2/epc_categories")
    m_2<BaseResponse<List<CarCategory>>> listEpcCategoryGroups(@a_2 SimpleQueryParams params);

}
