package app.lottery;

import com.velrovex.profile.lottery.detail.bean.CECLotteryDetailBean;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import app.network.response.BaseResponse;

/**
 * GET request that sends the ticket id as the ticketId query parameter.
 */
public interface LotteryApi {
    //根据抽奖券 id 获取彩票详情
    @GET("/activity/draw/detail")
    Observable<BaseResponse<CECLotteryDetailBean>> fetchLotteryDetail(
            @Query("ticketId") String ticketId);
}
