/*
 * Serializable base record for a promotion's id, name and type, plus a selection flag that has a
 * setter but no getter. The fields are public, so subclasses such as PromotionDetail and any
 * caller can read and write them directly as well as through the accessors.
 */
package app.promotion;

import java.io.Serializable;

public class Promotion implements Serializable {

    public String promotionId;
    public String promotionName;
    public String promotionType;
    public boolean isSelected = false;

    public String getPromotionId() {
        return promotionId;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
