/*
 * Serializable pair of a FastOeDetail and its list of BombPic entries. The same two fields also
 * appear on PartDetail, PartInfo and PartItem.
 */
package app.partsearch;

import java.io.Serializable;
import java.util.List;

import replacement.bean.BombPic;
import replacement.bean.FastOeDetail;

public class PartBombInfo implements Serializable {
    private FastOeDetail fastOeDetail;
    private List<BombPic> bombPics;

    public List<BombPic> getBombPics() {
        return bombPics;
    }

    public FastOeDetail getFastOeDetail() {
        return fastOeDetail;
    }
}
