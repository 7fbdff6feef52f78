/*
 * Serializable data holder for one picture: its URI, an index, a list of part positions and a list
 * of part items. It only stores what the setters receive and returns it through the getters, with
 * no checks and no derived values. The nested PartCoordinate type carries one label and four
 * integer edges.
 */
package app.parts;

import java.io.Serializable;
import java.util.List;

/**
 * 图片零部件信息
 */
public class ImagePartsInfo implements Serializable {
    /**
     * 图片链接地址
     */
    private String imageUri;
    /**
     * Stays -1 until setIndex stores another value.
     */
    private int index = -1;
    /**
     * 零件位置信息
     */
    private List<PartCoordinate> partCoordinates;
    /**
     * 零件列表
     */
    private List<PartItem> partList;

    public String getImageUri() {
        return imageUri;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the stored list itself, which is null until setPartCoordinates runs, so changes the
     * caller makes to it show up in this object.
     */
    public List<PartCoordinate> getPartCoordinates() {
        return partCoordinates;
    }

    public List<PartItem> getPartList() {
        return partList;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPartCoordinates(List<PartCoordinate> partCoordinates) {
        this.partCoordinates = partCoordinates;
    }

    public void setPartList(List<PartItem> partList) {
        this.partList = partList;
    }

    /**
     * 零件位置信息
     */
    public static class PartCoordinate implements Serializable {
        /**
         * 下侧
         */
        private int bottom;
        /**
         * 零件标签
         */
        private String label;
        /**
         * 左侧
         */
        private int left;
        /**
         * 右侧
         */
        private int right;
        /**
         * 上侧
         */
        private int top;

        public int getBottom() {
            return bottom;
        }

        public String getLabel() {
            return label;
        }

        public int getLeft() {
            return left;
        }

        public int getRight() {
            return right;
        }

        public int getTop() {
            return top;
        }

        /**
         * Edges are stored as given, and nothing checks that top lies above bottom or that left
         * lies left of right.
         */
        public void setBottom(int bottom) {
            this.bottom = bottom;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public void setTop(int top) {
            this.top = top;
        }
    }
}
