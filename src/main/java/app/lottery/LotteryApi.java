package app.lottery;

import com.velrovex.profile.lottery.detail.bean.CECLotteryDetailBean;

import app.net.call.ApiCall;
import app.net.request.GetRequest;
import app.net.request.QueryParam;
import app.network.response.BaseResponse;

/**
 * GET request that sends the ticket id as the ticketId query parameter.
 */
public interface LotteryApi {
    //根据抽奖券 id 获取彩票详情
    @GetRequest("/activity/draw/detail")
    ApiCall<BaseResponse<CECLotteryDetailBean>> fetchLotteryDetail(
            @QueryParam("ticketId") String ticketId);
}
