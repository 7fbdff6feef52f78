/*
 * Saved inquiry record holding the company, car, user needs, prices, display settings, remark and
 * quote validity, exposed through getters only. DraftInquiry and CarOwnerInquiry extend it, and
 * InquiryForm.isSameContent reads its getters to compare a form against a draft.
 */
package inquiry4;

import com.velrovex.inquiry.share.renriLix.bean.UserNeedsBean;

import java.io.Serializable;
import java.util.List;

/**
 * 询价记录
 */
public class InquiryInfo implements Serializable {
    private String inquiryId;
    private CompanyInfo company;
    private CarInfo2 carInfo;
    private List<UserNeedsBean> userNeeds;
    private PriceInfo2 prices;
    private DisplaySetting setting;
    private String remark;
    private String companyName;
    private long expiresDays; //报价有效天数
    private String expiresIn; //报价有效期

    /**
     * The remark starts as empty text instead of null, so getRemark returns a non-null value
     * unless a subclass or deserialisation replaces it.
     */
    public InquiryInfo() {
        this.remark = "";
    }

    public CarInfo2 getCarInfo() {
        return carInfo;
    }

    public long getExpiresDays() {
        return expiresDays;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public PriceInfo2 getPrices() {
        return prices;
    }

    public String getRemark() {
        return remark;
    }

    public DisplaySetting getSetting() {
        return setting;
    }

    public List<UserNeedsBean> getUserNeeds() {
        return userNeeds;
    }

}
