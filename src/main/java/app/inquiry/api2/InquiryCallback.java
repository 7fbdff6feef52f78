package app.inquiry.api2;

import com.velrovex.inquiry.publish.bean.CECAdvertisementResult;
import com.velrovex.inquiry.publish.bean.CECInquiryByVinIsAllowBean;
import com.velrovex.inquiry.publish.bean.CECInquiryHistoryBean;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;

import java.util.ArrayList;
import java.util.List;

import app.inquiry11.AppendPermission;
import app.inquiry11.QualityOption;
import app.inquiry11.RewardTask;

import app.net.callback.BaseHttpObserver;

import com.google.gson.JsonObject;

/**
 * Observer-based counterpart of InquiryApi. Reward points and advertisements take no request body
 * here, and loadHistory takes the observer before type, unlike the other loaders.
 */
public interface InquiryCallback {
    /**
     * 加载可用积分任务
     *
     * @param httpObserver 回调
     */
    void loadRewardPoints(BaseHttpObserver<List<RewardTask>> httpObserver);

    /**
     * 查询车型列表
     *
     * @param inquiryId    vin
     * @param httpObserver 回调
     */
    void loadCarModels(String inquiryId, BaseHttpObserver<ArrayList<CECInquiryVINCarBrandBean>> httpObserver);

    /**
     * VIN验证
     *
     * @param vin          vin码
     * @param httpObserver 回调
     */
    void loadVinAllowed(String vin, String carModels, BaseHttpObserver<CECInquiryByVinIsAllowBean> httpObserver);

    /**
     * VIN验证
     *
     * @param vin          vin码
     * @param httpObserver 回调
     */
    void loadVinAllowedByVin(String vin, BaseHttpObserver<CECInquiryByVinIsAllowBean> httpObserver);

    /**
     * 查询品质列表
     *
     * @param inquiryId    询价单id
     * @param httpObserver 回调
     */
    void loadQualities(String inquiryId, BaseHttpObserver<List<QualityOption>> httpObserver);

    /**
     * 查询权限
     *
     * @param inquiryId    询价单id
     * @param httpObserver 回调
     */
    void loadSupplierAllowed(String inquiryId, BaseHttpObserver<AppendPermission> httpObserver);

    /**
     * 加载广告信息
     *
     * @param httpObserver 回调
     */
    void loadAdvertisements(BaseHttpObserver<CECAdvertisementResult> httpObserver);

    /**
     * 询价历史
     *
     * @param httpObserver 回调
     * @param type         类型
     */
    void loadHistory(BaseHttpObserver<CECInquiryHistoryBean> httpObserver, String type);

    /**
     * The only loader that takes the request body directly; the observer comes last.
     */
    void saveVinCodeRecord(JsonObject params, BaseHttpObserver<Object> httpObserver);
}
