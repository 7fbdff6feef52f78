/*
 * Describes one requested part as a list row with item type 1. It holds quantity, id, name, remark
 * text and remark image URLs, each with a getter and a setter.
 */
package app.inquiry.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class NeedItem implements MultiItemEntity, Serializable {

    /**
     * Starts at 1, so a new need asks for one unit; setNeedCount accepts any int without a range
     * check.
     */
    private int                    needCount = 1;
    private long                   id;
    /**
     * Starts as an empty string, so getName returns non-null until setName is given null.
     */
    private String                 name      = "";
    private String                 remark; //备注
    /**
     * Null until setRemarkImgs is called; the list reference is stored exactly as passed.
     */
    private List<String>           remarkImgs; //备注图片

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNeedCount() {
        return needCount;
    }

    public String getRemark() {
        return remark;
    }

    public List<String> getRemarkImgs() {
        return remarkImgs;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    public void setNeedCount(int needCount) {
        this.needCount = needCount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemarkImgs(List<String> remarkImgs) {
        this.remarkImgs = remarkImgs;
    }
}
