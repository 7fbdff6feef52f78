/*
 * Carries one inquiry as deserialized from the server: vehicle data, contact and status fields,
 * plus lists of picture URLs, appended batches and appended part needs. Three derived values are
 * computed on demand from the getters: an attachment count, a plus-joined picDemand string and the
 * names of the appended needs. None of them caches anything or changes state.
 */
package app.inquiry.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InquiryBean implements Serializable {
    private String inquiryStatus;
    private String inquiryStatusId;
    private String inquiryId;
    private String inquiryType;//询价类型
    private String invoiceType;
    private String vin;//vin
    private String saleModelName;//车辆型号
    private String carBrandId;//车辆品牌id
    private String carBrandName;
    private String carModelName;//车系型号名称
    private String inquiryAddress;//询价地址
    private String qualitiesDesc;//零件品质
    private String expiredStamp;
    private List<InquiryNeed> appendStandardNeeds;//具体部件需求，报价

    private List<InquiryBatch> simpleInquiryBatchs;
    private String createdStamp;
    private String createdBy;
    private String createdName;

    private String resolveStatusId;//报价状态id

    private boolean isAnonymous;//是否匿名
    private boolean isOpenInvoice;

    private String contactNumber;//电话号码

    /**
     * picDemandUrls is what getAttachmentCount checks, while picDemand below is what joinPicDemand
     * joins; the two lists are read separately.
     */
    private List<String> picDemandUrls;
    private List<String> partsListUrls;

    private List<String> picDemand;
    private String vinPicture;   //vin码拍照

    private String remarkForStatusChanged;

    private String resolveUserId;


    //region 计算

    /**
     * 附件数
     */
    public int getAttachmentCount() {
        // Each non-empty source adds one, except batches, which add one per batch; a vin picture,
        // three picDemandUrls, no parts list, two batches and one appended need give 1 + 1 + 0 + 2
        // + 1, plus the final one, so 6.
        int count = 0;

        //region vin图片
        if (!TextUtils.isEmpty(getVinPicture())) {
            count++;
        }
        //endregion

        //region 零件图册
        if (getPicDemandUrls() != null && !getPicDemandUrls().isEmpty()) {
            count++;
        }
        //endregion

        //region 车辆零件
        if (getPartsListUrls() != null && !getPartsListUrls().isEmpty()) {
            count++;
        }
        //endregion

        // 每个追加批次算一个
        if (getSimpleInquiryBatchs() != null && !getSimpleInquiryBatchs().isEmpty()) {
            // A null or empty batch list adds nothing; size is read only after the null check.
            count += getSimpleInquiryBatchs().size();
        }

        //追加零件需求
        if (getAppendStandardNeeds() != null && !getAppendStandardNeeds().isEmpty()) {
            count += 1;
        }

        // This increment runs unconditionally, so the result is at least 1 even when every list
        // and the vin picture are empty.
        count++;

        return count;

    }

    /**
     * 用 "+" 拼接 picDemand
     */
    public String joinPicDemand() {
        // Null or empty input gives null rather than an empty string, so callers must null-check
        // the result.
        if (getPicDemand() == null || getPicDemand().isEmpty()) {
            return null;
        }

        boolean first = true; // 标记是否是第一个元素
        StringBuilder str = new StringBuilder();

        // 遍历所有的 "picDemand"
        for (String picDemand : getPicDemand()) {
            if (!first) {
                str.append("+"); // 如果不是第一个元素，添加 "+"
            }
            // For [a, b, c] the output is a+b+c; a single element is returned with no separator,
            // and a null element is appended as the text null by StringBuilder.
            str.append(picDemand);
            first = false; // 处理完成后，标记为非第一个元素
        }

        return str.toString();
    }


    /**
     * 追加零件需求名称
     */
    public List<String> getAppendNeedNames() {
        if (getAppendStandardNeeds() == null || getAppendStandardNeeds().isEmpty()) {
            // No needs gives the immutable empty list rather than null.
            return Collections.emptyList();
        }
        List<String> names = new ArrayList<>();
        for (InquiryNeed need : getAppendStandardNeeds()) {
            // Null needs are skipped, but a need with a null name still adds null to the list.
            if (need == null) {
                continue;
            }
            names.add(need.getNeedsName());
        }
       return names;
    }


    //endregion

    //region 属性



    public boolean isOpenInvoice() {
        return isOpenInvoice;
    }


    public List<InquiryNeed> getAppendStandardNeeds() {
        return appendStandardNeeds;
    }

    public String getCarBrandId() {
        return carBrandId;
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreatedName() {
        return createdName;
    }

    public String getCreatedStamp() {
        return createdStamp;
    }

    public String getInquiryAddress() {
        return inquiryAddress;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public String getInquiryStatus() {
        return inquiryStatus;
    }

    public String getInquiryStatusId() {
        return inquiryStatusId;
    }

    public List<String> getPartsListUrls() {
        return partsListUrls;
    }

    public List<String> getPicDemand() {
        return picDemand;
    }

    public List<String> getPicDemandUrls() {
        return picDemandUrls;
    }

    public String getQualitiesDesc() {
        return qualitiesDesc;
    }

    public String getRemarkForStatusChanged() {
        return remarkForStatusChanged;
    }

    public String getResolveUserId() {
        return resolveUserId;
    }

    public String getSaleModelName() {
        return saleModelName;
    }

    public List<InquiryBatch> getSimpleInquiryBatchs() {
        return simpleInquiryBatchs;
    }

    public String getVin() {
        return vin;
    }

    public String getVinPicture() {
        return vinPicture;
    }

    public boolean isAnonymous() {
        return isAnonymous;
    }

    //endregion
}
