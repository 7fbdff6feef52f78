/*
 * Serializable holder for one part search result: a part name, a trimmed OE code, a position and a
 * flag read through isCanLookEpc, plus groups of BombPic images keyed by part number. Most fields
 * have getter and setter pairs, but bombPics and the nested group's fields have getters only, so
 * nothing in this class fills them.
 */
package app.inquiry.model3;

import java.io.Serializable;
import java.util.List;

import replacement.bean.BombPic;

public class PartSearchItem implements Serializable {

    private boolean canLookEpc;
    private String oeCodeTrim;
    private String partsName;
    private int position;
    private List<PartImageGroup> bombPics;

    public List<PartImageGroup> getBombPics() {
        return bombPics;
    }

    public String getOeCodeTrim() {
        return oeCodeTrim;
    }

    public String getPartsName() {
        return partsName;
    }

    public int getPosition() {
        return position;
    }

    public boolean isCanLookEpc() {
        return canLookEpc;
    }

    public void setCanLookEpc(boolean canLookEpc) {
        this.canLookEpc = canLookEpc;
    }

    public void setOeCodeTrim(String oeCodeTrim) {
        this.oeCodeTrim = oeCodeTrim;
    }

    public void setPartsName(String partsName) {
        this.partsName = partsName;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Pairs one part number with its image list. Both fields stay null unless something outside
     * this class sets them.
     */
    public static class PartImageGroup implements Serializable {
        private String partNumber;
        private List<BombPic> images;

        public List<BombPic> getImages() {
            return images;
        }

        public String getPartNumber() {
            return partNumber;
        }
    }
}
