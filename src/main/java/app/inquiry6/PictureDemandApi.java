package app.inquiry6;

import io.reactivex.Observable;

import car.picture.CarPictureRecord;

import app.network.response.BaseResponse;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/***
 * 图片需求接口类
 */
public interface PictureDemandApi {
    /**
     * POST /inquiries/picture_demands
     * 根据入参提交图片需求
     *
     * @param params 请求参数
     * @return 图片需求记录
     */
    @POST("/inquiries/picture_demands")
    Observable<BaseResponse<CarPictureRecord>> submitPictureDemands(@Body Map<String, Object> params);
}
