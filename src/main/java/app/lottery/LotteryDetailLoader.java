/*
 * Abstracts fetching a lottery detail by ticket id and delivering the result to an observer.
 */
package app.lottery;

import com.velrovex.profile.lottery.detail.bean.CECLotteryDetailBean;

import app.net.callback.BaseHttpObserver;

public interface LotteryDetailLoader {
    void loadDetail(String ticketId, BaseHttpObserver<CECLotteryDetailBean> observer);
}
