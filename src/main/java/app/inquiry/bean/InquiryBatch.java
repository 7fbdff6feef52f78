/*
 * Holds one appended batch of an inquiry with its audio, text and parts-picture media lists, and
 * derives display values from them. The is...Empty checks treat a null list like an empty one, and
 * getPartsPictureUrls relies on one of them to return early.
 */
package app.inquiry.bean;

import android.text.TextUtils;

import com.velrovex.base.util.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InquiryBatch implements Serializable {
    private String id;
    private String inquiryId;
    private String batchNum;
    private String statusId;
    private String statusName;
    private List<InquiryMedia> simpleInquiryAudios;//语音
    private List<InquiryMedia> simpleInquiryContents;
    private List<InquiryMedia> simpleInquiryPartsPictures;
    private String createdStamp;
    /**
     * Cache for getDisplayCreateStamp; once it holds non-empty text, later reads return it without
     * reformatting createdStamp.
     */
    private String displayCreateStamp;
    //region 计算

    //创建(追加)时间
    public String getDisplayCreateStamp() {
        if (!TextUtils.isEmpty(displayCreateStamp)) {
            return displayCreateStamp;
        }
        // Formats createdStamp with the pattern yyyy/MM/dd HH:mm, then adds a tab and 追加, all
        // inside parentheses.
        displayCreateStamp = "(" + TimeUtils.formatTimestamp(getCreatedStamp(), "yyyy/MM/dd HH:mm") + "\t追加)";
        return displayCreateStamp;
    }

    //零件图册
    public List<String> getPartsPictureUrls() {
        if (isPartsPicturesEmpty()) {
            // Returns the shared immutable empty list, so callers must not add to the result.
            return Collections.emptyList();
        }
        List<String> urls = new ArrayList<>();
        for (InquiryMedia m : getSimpleInquiryPartsPictures()) {
            // Null entries and entries with an empty URL are skipped; for three pictures where one
            // is null and one has an empty URL, the list holds one URL.
            if (m == null) {
                continue;
            }
            if (TextUtils.isEmpty(m.getUrl())) {
                continue;
            }
            urls.add(m.getUrl());
        }
        return urls;
    }

    //endregion

    //region 属性




    public String getCreatedStamp() {
        return createdStamp;
    }

    public List<InquiryMedia> getSimpleInquiryAudios() {
        return simpleInquiryAudios;
    }

    public List<InquiryMedia> getSimpleInquiryContents() {
        return simpleInquiryContents;
    }

    public List<InquiryMedia> getSimpleInquiryPartsPictures() {
        return simpleInquiryPartsPictures;
    }

//endregion

    //region  文件是否为空

    public boolean isAudioEmpty() {
        return getSimpleInquiryAudios() == null || getSimpleInquiryAudios().isEmpty();
    }
    public boolean isPartsPicturesEmpty() {
        return getSimpleInquiryPartsPictures() == null || getSimpleInquiryPartsPictures().isEmpty();
    }
    public boolean isContentsEmpty() {
        return getSimpleInquiryContents() == null || getSimpleInquiryContents().isEmpty();
    }


    //endregion


}
