/*
 * Describes one vehicle model catalog entry, which can nest child entries into a tree and can
 * travel either Java-serialized or as an Android Parcel. writeToParcel and the Parcel constructor
 * read and write fields by position, so they must stay in the same order, and child lists go
 * through the same CREATOR recursively. displayName and enable are not parcelled, so after a
 * Parcel round trip they come back at their defaults.
 */
package app.carmodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarModelItem implements Serializable, Parcelable {

    /**
     * Starts at -1 rather than 0 until setType or the Parcel constructor assigns it.
     */
    private int type = -1;
    private int grouping;
    private String id;
    private String pid;
    private String name;
    private String catImage;
    private boolean isHidden;
    private String modelCatalogId;
    private List<CarModelItem> children;
    private List<String> catalogTree;
    private boolean hasChild;
    private String groupId;
    private boolean isFilter = false;
    private String keywordCount;

    /**
     * Starts as an empty string, so a freshly constructed item returns a non-null modelId until
     * the Parcel constructor replaces it.
     */
    private String modelId = "";
    private String mcid;
    private int catalogLevel;
    private CharSequence displayName;
    private int enable;

    public CarModelItem() {
    }

    /**
     * Caches name as the display text when displayName is null or empty; setDisplayName can later
     * replace it, for example with styled text, and a null name keeps the fallback check
     * repeating.
     */
    public CharSequence getDisplayName() {
        if (TextUtils.isEmpty(displayName)) {
            this.displayName = name;
        }
        return displayName;
    }

    public String getKeywordCount() {
        return keywordCount;
    }

    public String getMcid() {
        return mcid;
    }

    public String getModelId() {
        return modelId;
    }

    public int getType() {
        return type;
    }

    public String getCatImage() {
        return catImage;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public List<CarModelItem> getChildren() {
        return children;
    }

    public int getGrouping() {
        return grouping;
    }

    public boolean isFilter() {
        return isFilter;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean hasChild() {
        return hasChild;
    }

    /**
     * Computed from the actual list rather than the stored hasChild flag, so the two can differ;
     * for example hasChild true with children null gives false here.
     */
    public boolean hasChildren() {
        return getChildren() != null && !getChildren().isEmpty();
    }

    public String getModelCatalogId() {
        return modelCatalogId;
    }

    public int getCatalogLevel() {
        return catalogLevel;
    }

    /**
     * Returns a fresh empty ArrayList when the tree is null without storing it, so adding to that
     * list does not change this item.
     */
    public List<String> getCatalogTree() {
        return catalogTree == null ? new ArrayList<>() : catalogTree;
    }

    public int getEnable() {
        return enable;
    }

    /**
     * Writes fields in the fixed order the Parcel constructor reads them back; each boolean goes
     * as a single byte of 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.grouping);
        dest.writeString(this.id);
        dest.writeString(this.pid);
        dest.writeString(this.name);
        dest.writeString(this.catImage);
        dest.writeByte(this.isHidden ? (byte) 1 : (byte) 0);
        dest.writeString(this.modelCatalogId);
        // Each child is written through its own writeToParcel, so the whole subtree is parcelled;
        // a null list reads back as null.
        dest.writeTypedList(this.children);
        dest.writeStringList(this.catalogTree);
        dest.writeByte(this.hasChild ? (byte) 1 : (byte) 0);
        dest.writeString(this.groupId);
        dest.writeByte(this.isFilter ? (byte) 1 : (byte) 0);
        dest.writeString(this.keywordCount);
        dest.writeString(this.modelId);
        dest.writeString(this.mcid);
        dest.writeInt(this.catalogLevel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field has to go into the same
     * position in both methods, or every field after it is read into the wrong member.
     */
    public CarModelItem(Parcel in) {
        this.type = in.readInt();
        this.grouping = in.readInt();
        this.id = in.readString();
        this.pid = in.readString();
        this.name = in.readString();
        this.catImage = in.readString();
        // Any non-zero byte reads as true.
        this.isHidden = in.readByte() != 0;
        this.modelCatalogId = in.readString();
        this.children = in.createTypedArrayList(CarModelItem.CREATOR);
        this.catalogTree = in.createStringArrayList();
        this.hasChild = in.readByte() != 0;
        this.groupId = in.readString();
        this.isFilter = in.readByte() != 0;
        this.keywordCount = in.readString();
        this.modelId = in.readString();
        this.mcid = in.readString();
        this.catalogLevel = in.readInt();
    }

    /**
     * Required by Parcelable, and also used by the constructor above to rebuild child lists.
     */
    public static final Creator<CarModelItem> CREATOR = new Creator<CarModelItem>() {
        @Override
        public CarModelItem createFromParcel(Parcel source) {
            return new CarModelItem(source);
        }

        @Override
        public CarModelItem[] newArray(int size) {
            return new CarModelItem[size];
        }
    };

    public void setModelCatalogId(String modelCatalogId) {
        this.modelCatalogId = modelCatalogId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setChildren(List<CarModelItem> children) {
        this.children = children;
    }

    public void setFilter(boolean filter) {
        isFilter = filter;
    }

    public void setGrouping(int grouping) {
        this.grouping = grouping;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplayName(CharSequence displayName) {
        this.displayName = displayName;
    }
}
