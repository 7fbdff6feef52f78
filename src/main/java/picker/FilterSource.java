package picker;

import android.os.Bundle;

import java.io.Serializable;

import diff.DiffItem;

/**
 * One picture of the device's gallery, as the image picker reads it from MediaStore, or one
 * folder of the picker's folder list (the folder's first picture, carrying the folder's count).
 * Travels in a Bundle (the folder list), so it is Serializable. The picker's lists diff it by its
 * path (the picture's file, unique in the gallery).
 */
public class FilterSource implements Serializable, DiffItem {

    private int id;
    private String name;
    private String path;
    private String folderName;
    private String folderPath;
    private int count;
    private int maxCount;
    private boolean selected;
    private int selectedIndex;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public String getItemSameId() {
        return path;
    }

    /** Rows rebind fully; no partial payload. */
    @Override
    public Bundle getChangePayload(DiffItem other) {
        return null;
    }
}
