/*
 * Serializable result that holds the original part text, the PartItem list built from it, and the
 * same FastOeDetail and BombPic pair that PartBombInfo carries. The getters return the stored
 * references, so callers work with the same list instances rather than with copies.
 */
package app.partsearch;

import java.io.Serializable;
import java.util.List;

import replacement.bean.BombPic;
import replacement.bean.FastOeDetail;

public class PartDetail implements Serializable {

    private String originalPart;
    private List<PartItem> partNameInfos;

    private FastOeDetail fastOeDetail;
    private List<BombPic> bombPics;

    public List<BombPic> getBombPics() {
        return bombPics;
    }

    public FastOeDetail getFastOeDetail() {
        return fastOeDetail;
    }

    public String getOriginalPart() {
        return originalPart;
    }

    public List<PartItem> getPartNameInfos() {
        return partNameInfos;
    }
}
