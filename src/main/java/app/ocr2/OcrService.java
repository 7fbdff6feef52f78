/*
 * Retrofit endpoints for picture demands and OCR recognition; each posts a string-keyed map as the
 * request body and returns an Observable of BaseResponse.
 */
package app.ocr2;

import car.picture.CarPictureRecord;
import car.picture.ImageCheckResult;

import app.network.response.BaseResponse;

import java.util.Map;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OcrService {

    @POST("/inquiries/picture_demands")
    Observable<BaseResponse<CarPictureRecord>> getPictureDemands(@Body Map<String, Object> params);

    @POST("/inquiries/ocr_recognize")
    Observable<BaseResponse<ImageCheckResult>> recognizeOcr(@Body Map<String, Object> params);

}
