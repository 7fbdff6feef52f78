/*
 * Same shape as PartDetail minus the original part text. Its PartItem list can also be swapped out
 * through setPartNameInfos. The getters return the stored references, so a list taken before a
 * swap still points to the old items.
 */
package app.partsearch;

import java.io.Serializable;
import java.util.List;

import replacement.bean.BombPic;
import replacement.bean.FastOeDetail;

public class PartInfo implements Serializable {



    private List<PartItem> partNameInfos;

    private FastOeDetail fastOeDetail;
    private List<BombPic> bombPics;

    public List<BombPic> getBombPics() {
        return bombPics;
    }

    public FastOeDetail getFastOeDetail() {
        return fastOeDetail;
    }

    public List<PartItem> getPartNameInfos() {
        return partNameInfos;
    }

    public void setPartNameInfos(List<PartItem> partNameInfos) {
        this.partNameInfos = partNameInfos;
    }
}
