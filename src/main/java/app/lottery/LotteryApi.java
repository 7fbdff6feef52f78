/*
 * Declares Retrofit endpoints for lottery draw data, each returning an RxJava Observable of a
 * BaseResponse wrapper. There is one fetch of a draw detail by ticket id, one paged fetch of prize
 * records, and a POST that deletes the prize records named in a JSON body.
 */
package app.lottery;

import com.velrovex.profile.lottery.detail.bean.CECLotteryDetailBean;

import com.google.gson.JsonObject;
import com.velrovex.platform.bean.CECSuccessBean;
import com.velrovex.profile.lottery.record.bean.CECLanvaNorBean;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.GET;
import retrofit2.http.Query;
import app.network.response.BaseResponse;

public interface LotteryApi {
    //根据抽奖券 id 获取彩票详情
    @GET("/activity/draw/detail")
    Observable<BaseResponse<CECLotteryDetailBean>> fetchLotteryDetail(
            @Query("ticketId") String ticketId);

    //中奖记录，分页（page 从 0 开始）
    @GET("/activity/draw/prize_records")
    Observable<BaseResponse<CECLanvaNorBean>> fetchPrizeRecords(
            @Query("page") int page, @Query("size") int size);

    //删除中奖记录，body 为 {"prizeRecordIds": [...]}
    @POST("/activity/draw/prize_records/delete")
    Observable<BaseResponse<CECSuccessBean>> deletePrizeRecords(@Body JsonObject params);
}
