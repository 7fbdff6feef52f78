package app.ocr2;

import car.picture.CarPictureRecord;
import car.picture.ImageCheckResult;

import app.network.response.BaseResponse;

import java.util.Map;

import k00.m_2;

import w20.a_2;
import w20.o_2;

/**
 * Both endpoints take a plain map; callers choose the keys, such as url, vin and brandCode.
 */
public interface OcrService {

    @o_2("/inquiries/picture_demands")
    m_2<BaseResponse<CarPictureRecord>> getPictureDemands(@a_2 Map<String, Object> params);

    @o_2("/inquiries/ocr_recognize")
    m_2<BaseResponse<ImageCheckResult>> recognizeOcr(@a_2 Map<String, Object> params);

}
