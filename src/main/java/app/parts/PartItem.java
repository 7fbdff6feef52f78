/*
 * Represents one part row: names, part numbers, count, price text, an inquiry flag with its
 * reason, key-value extras and several selection flags. Android components pass it as a
 * Parcelable: writeToParcel writes it, and the Parcel constructor rebuilds it through CREATOR, so
 * those two must keep the same field order. Equality and hashing rest only on partsNo and
 * imageLabel. getDisplayName chooses between the standard name and the plain name.
 */
package app.parts;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.inquiry11.StandardName;
import diff.DiffItem;
import replacement.bean.BombPic;

public class PartItem implements Parcelable, DiffItem {

    /**
     * The Android framework uses this to rebuild items from a Parcel. Both methods only delegate,
     * so all read logic lives in PartItem(Parcel).
     */
    public static final Parcelable.Creator<PartItem> CREATOR = new Parcelable.Creator<PartItem>() {
        @Override
        public PartItem createFromParcel(Parcel source) {
            return new PartItem(source);
        }

        @Override
        public PartItem[] newArray(int size) {
            return new PartItem[size];
        }
    };

    /**
     * 数量
     */
    private int count;
    /**
     * 是否是在添加零件时增加的一个选择
     */
    private boolean isAddSelect = false;
    /**
     * 零件序号
     */
    private String imageLabel;
    /**
     * 标准零件名称
     */
    private String stdName;
    /**
     * 图片序号
     */
    private String imageId;
    /**
     * Not written to the Parcel, so it returns to false on every item rebuilt from one. isExpand
     * and isFromEpc are also left out.
     */
    private boolean isEmpty = false;
    /**
     * 是否扩展
     */
    private boolean isExpand = false;
    /**
     * 价格字符串
     */
    private String price4s;
    /**
     * 系统零件ID
     */
    private String partId;
    /**
     * 零件原厂编号
     */
    private String partsNo;
    /**
     * 实际零件编号
     */
    private String realPartsNo;
    /**
     * 标准名称对象
     */
    private StandardName stdNameObj = null;
    /**
     * 零件名称
     */
    private String partsName;
    /**
     * Public, yet also wrapped by getRemark and setRemark. Both paths touch the same field, and it
     * is parcelled.
     */
    public String remark;
    private BombPic bombPic;
    /**
     * 额外信息（键值对）
     */
    private List<PartExtra> extra;
    /**
     * 零件是否可咨询
     */
    private boolean isInquiry;
    /**
     * 不可咨询的理由
     */
    private String notInquiryMessage;
    private boolean isFastOne;
    private int grouping;
    private boolean selected = false;
    private boolean isFromEpc;

    public PartItem() {
    }

    /**
     * Falls back to partsName when stdName is null or empty. For example, stdName "" with
     * partsName "Bumper" yields "Bumper", and if both are unset the result is null.
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(stdName)) {
            return partsName;
        }
        return stdName;
    }

    /**
     * Requires exactly the same class, then checks partsNo only when this item has one, and
     * imageLabel only when this item has one. For example, an item with a null partsNo and
     * imageLabel "3" equals any PartItem with imageLabel "3", whatever its partsNo.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        PartItem other = (PartItem) obj;
        if (getPartsNo() != null && !getPartsNo().equals(other.getPartsNo())) return false;
        return getImageLabel() == null || getImageLabel().equals(other.getImageLabel());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that PartItem(Parcel) reads back one for one. Adding,
     * removing or reordering a write without the same change there shifts every later value.
     * Booleans are written as one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageLabel);
        dest.writeString(this.partsNo);
        dest.writeString(this.realPartsNo);
        dest.writeString(this.stdName);
        dest.writeString(this.partsName);
        dest.writeInt(this.count);
        dest.writeByte(this.isInquiry ? (byte) 1 : (byte) 0);
        dest.writeString(this.notInquiryMessage);
        // PartExtra is Serializable, so each entry goes into the list through Java serialization.
        dest.writeList(this.extra);
        dest.writeParcelable(this.bombPic, flags);
        dest.writeByte(this.isFastOne ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAddSelect ? (byte) 1 : (byte) 0);
        dest.writeString(this.imageId);
        dest.writeString(this.partId);
        dest.writeString(this.price4s);
        dest.writeString(this.remark);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.grouping);
        dest.writeParcelable(this.stdNameObj, flags);
    }

    /**
     * Reads in exactly the order writeToParcel writes. The three unparcelled flags keep their
     * field defaults.
     */
    public PartItem(Parcel in) {
        this.imageLabel = in.readString();
        this.partsNo = in.readString();
        this.realPartsNo = in.readString();
        this.stdName = in.readString();
        this.partsName = in.readString();
        this.count = in.readInt();
        this.isInquiry = in.readByte() != 0;
        this.notInquiryMessage = in.readString();
        // readList fills an existing list, so one is created first, and extra is therefore a fresh
        // list after unparcelling.
        this.extra = new ArrayList<>();
        in.readList(this.extra, PartExtra.class.getClassLoader());
        // Each Parcelable field is read with the class loader of its own type so that BombPic and
        // StandardName can be found.
        this.bombPic = in.readParcelable(BombPic.class.getClassLoader());
        this.isFastOne = in.readByte() != 0;
        this.isAddSelect = in.readByte() != 0;
        this.imageId = in.readString();
        this.partId = in.readString();
        this.price4s = in.readString();
        this.remark = in.readString();
        this.selected = in.readByte() != 0;
        this.grouping = in.readInt();
        this.stdNameObj = in.readParcelable(StandardName.class.getClassLoader());
    }

    public String getPartsNo() {
        return partsNo;
    }

    public String getPrice4s() {
        return price4s;
    }

    public String getRemark() {
        return remark;
    }

    public String getStdName() {
        return stdName;
    }

    public StandardName getStdNameObj() {
        return stdNameObj;
    }

    public boolean isAddSelect() {
        return isAddSelect;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public boolean isInquiry() {
        return isInquiry;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAddSelect(boolean addSelect) {
        isAddSelect = addSelect;
    }

    public void setBombPic(BombPic bombPic) {
        this.bombPic = bombPic;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public void setExtra(List<PartExtra> extra) {
        this.extra = extra;
    }

    /**
     * isFromEpc has a setter but no getter here, and it is not parcelled.
     */
    public void setFromEpc(boolean fromEpc) {
        isFromEpc = fromEpc;
    }

    public void setGrouping(int grouping) {
        this.grouping = grouping;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public BombPic getBombPic() {
        return bombPic;
    }

    public void setImageLabel(String imageLabel) {
        this.imageLabel = imageLabel;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public int getCount() {
        return count;
    }

    public void setPartsName(String partsName) {
        this.partsName = partsName;
    }

    public List<PartExtra> getExtra() {
        return extra;
    }

    public void setPartsNo(String partsNo) {
        this.partsNo = partsNo;
    }

    public void setPrice4s(String price4s) {
        this.price4s = price4s;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns null for any newItem, so this class supplies no change payload. getItemSameId below
     * also returns null.
     */
    @Override
    public Bundle getChangePayload(DiffItem newItem) {
        return null;
    }

    @Override
    public String getItemSameId() {
        return null;
    }

    public void setStdName(String stdName) {
        this.stdName = stdName;
    }

    /**
     * Hashes the same two fields that equals compares. Objects.hash accepts nulls, so an item with
     * neither field set still hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getPartsNo(), getImageLabel());
    }

    public void setStdNameObj(StandardName stdNameObj) {
        this.stdNameObj = stdNameObj;
    }

    public int getGrouping() {
        return grouping;
    }

    public String getImageId() {
        return imageId;
    }

    public String getImageLabel() {
        return imageLabel;
    }

    public String getPartId() {
        return partId;
    }

    public String getPartsName() {
        return partsName;
    }

    /**
     * 额外信息
     */
    public static class PartExtra implements Serializable {
        /**
         * 键
         */
        private String key;
        /**
         * 值
         */
        private String value;

        /**
         * PartExtra is a plain key-value pair kept in extra, and as a Serializable list element it
         * travels inside the Parcel.
         */
        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
