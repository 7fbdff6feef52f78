/*
 * Editable inquiry form that can tell whether its content still matches a saved DraftInquiry.
 * isSameContent first checks that both hold the same number of user needs, then the scalar fields
 * and the car, price and display objects through their own equals, and finally walks the needs and
 * their parts in index order. Text is compared with equalsNullable, so null and empty text count
 * alike. startTime, companyName, userLoginId and expiresIn are left out of the comparison.
 */
package inquiry4;

import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.share.renriLix.bean.PartsBean;
import com.velrovex.inquiry.share.renriLix.bean.UserNeedsBean;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * @see InquiryInfo
 */
public class InquiryForm implements Serializable {
    private long startTime;
    private String draftId; //草稿询价ID
    private String expiresIn; //报价有效期
    private long expiresDays; //报价有效天数
    private String userLoginId;
    private String companyName;
    private String inquiryId;
    private CarInfo2 carInfo;
    private List<UserNeedsBean> userNeeds;
    private PriceInfo2 prices;
    private DisplaySetting setting;
    private String remark;

    /**
     * Returns true only when every compared field matches; the first difference found returns
     * false at once, so later fields are never read.
     */
    public boolean isSameContent(DraftInquiry other) {
        // Checking sizes first lets the loop below index other's list with the same i without
        // running past its end.
        if (other.getUserNeeds().size() != userNeeds.size()) {
            return false;
        }
        boolean sameExpiresDays = this.expiresDays == other.getExpiresDays();
        boolean sameDraftId = equalsNullable(this.draftId, other.getDraftId());
        boolean sameInquiryId = equalsNullable(this.inquiryId, other.getInquiryId());
        // Objects.equals is true when both sides are null, and otherwise calls CarInfo2.equals;
        // prices and setting use PriceInfo2.equals and DisplaySetting.equals in the same way.
        boolean sameCarInfo = Objects.equals(this.carInfo, other.getCarInfo());
        boolean samePrices = Objects.equals(this.prices, other.getPrices());
        boolean sameSetting = Objects.equals(this.setting, other.getSetting());
        boolean sameRemark = equalsNullable(this.remark, other.getRemark());
        if (!(sameExpiresDays && sameDraftId && sameInquiryId && sameCarInfo && samePrices && sameSetting && sameRemark)) {
            return false;
        }
        // Needs are matched by position, not by content: the same two needs stored in swapped
        // order give false.
        for (int i = 0; i < userNeeds.size(); i++) {
            UserNeedsBean needs1 = userNeeds.get(i);
            UserNeedsBean needs2 = other.getUserNeeds().get(i);
            if (!equalsNullable(needs1.getUserNeed(), needs2.getUserNeed())) {
                return false;
            }
            // Counts go through Objects.equals, so the empty-text rule of equalsNullable does not
            // apply to them.
            if (!Objects.equals(needs1.getTotalCount(), needs2.getTotalCount())) {
                return false;
            }
            if (!equalsNullable(needs1.getTotalHourFee(), needs2.getTotalHourFee())) {
                return false;
            }
            if (!equalsNullable(needs1.getTotalPrice(), needs2.getTotalPrice())) {
                return false;
            }
            // A null parts list on either side gives false, even when both are null; equal sizes
            // are required before the inner loop indexes both lists.
            if (needs1.getParts() == null || needs2.getParts() == null || needs1.getParts().size() != needs2.getParts().size()) {
                return false;
            }
            // Parts are also matched by position, so parts named "a","b" against "b","a" give
            // false at the first index.
            for (int j = 0; j < needs1.getParts().size(); j++) {
                PartsBean part1 = needs1.getParts().get(j);
                PartsBean part2 = needs2.getParts().get(j);
                if (!equalsNullable(part1.getPartsName(), part2.getPartsName())) {
                    return false;
                }
                if (!equalsNullable(part1.getPrice(), part2.getPrice())) {
                    return false;
                }
                if (!Objects.equals(part1.getCount(), part2.getCount())) {
                    return false;
                }
                if (!equalsNullable(part1.getHourFee(), part2.getHourFee())) {
                    return false;
                }
                if (!equalsNullable(part1.getCompetitivePrice(), part2.getCompetitivePrice())) {
                    return false;
                }
                if (!equalsNullable(part1.getQuotePrice(), part2.getQuotePrice())) {
                    return false;
                }
                if (!equalsNullable(part1.getQuoteId(), part2.getQuoteId())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when both strings are empty by StringUtils3.isEmpty, otherwise plain equals. A
     * non-empty first against a null second gives false, not an exception.
     */
    public final boolean equalsNullable(String first, String second) {
        if (StringUtils3.isEmpty(first)) {
            return StringUtils3.isEmpty(second);
        }
        return first.equals(second);
    }

    public CarInfo2 getCarInfo() {
        return carInfo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getExpiresIn() {
        return expiresIn;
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

    public long getStartTime() {
        return startTime;
    }

    public List<UserNeedsBean> getUserNeeds() {
        return userNeeds;
    }

    public void setCarInfo(CarInfo2 carInfo) {
        this.carInfo = carInfo;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public void setExpiresDays(long expiresDays) {
        this.expiresDays = expiresDays;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public void setPrices(PriceInfo2 prices) {
        this.prices = prices;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSetting(DisplaySetting setting) {
        this.setting = setting;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUserLoginId(String userLoginId) {
        this.userLoginId = userLoginId;
    }

    public void setUserNeeds(List<UserNeedsBean> userNeeds) {
        this.userNeeds = userNeeds;
    }
}
