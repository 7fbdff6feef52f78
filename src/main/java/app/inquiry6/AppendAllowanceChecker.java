package app.inquiry6;

import app.net.callback.BaseHttpObserver;

import com.velrovex.inquiry.publish.bean.CECInquiryByVinIsAllowBean;

/**
 * 按VIN和车型查询是否允许追加询价。
 */
public interface AppendAllowanceChecker {
    /**
     * 按车型异步检查VIN允许追加询单。
     *
     * @param vin      VIN码
     * @param carModel 车型
     * @param callback 结果回调（成功/错误）
     */
    void checkAppendAllowedAsync(String vin, String carModel, BaseHttpObserver<CECInquiryByVinIsAllowBean> callback);
}
