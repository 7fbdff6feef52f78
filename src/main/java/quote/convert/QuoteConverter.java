/*
 * Turns part search items into replacement beans, one bean per item, copying the standard name,
 * index, response version, invalid-need type and trace requests. When an item has OE detail or
 * bomb pictures, an origin bean is also built and the two beans point at each other. convert wraps
 * one item in a one-element list, and convertAll applies the same steps to each element in input
 * order.
 */
package quote.convert;

import com.velrovex.base.util.StringUtils3;

import app.partsearch.PartItem;

import java.util.ArrayList;
import java.util.List;

import replacement.bean.CECReplacementBean;
import replacement.bean.ReplacementOeBean;

/**
 * Builds CECReplacementBean lists from part items. The origin bean is attached only when the item has
 * fast OE detail or bomb pictures; otherwise getBean stays unset.
 */
public class QuoteConverter {
    /**
     * Returns a new list holding exactly one bean; item must be non-null because its getters are
     * called directly.
     */
    public static List<CECReplacementBean> convert(PartItem item, boolean useOrigeNull) {
        List<CECReplacementBean> list = new ArrayList<>();
        CECReplacementBean replacementBean = new CECReplacementBean();
        replacementBean.setStandard(item.getStandard());

        if (item.getFastOeDetail() != null || item.getBombPics() != null) {
            ReplacementOeBean originBean = new ReplacementOeBean();
            // Bomb pictures are copied even when null, because the branch may have been entered
            // through fast OE detail alone.
            originBean.setBombPics(item.getBombPics());
            if (item.getFastOeDetail() != null) {
                originBean.setFastOeDetail(item.getFastOeDetail());
            }
            String originalPart = item.getOriginalPart();
            // The origin name is the original part if it is non-empty, otherwise the standard name
            // when useOrigeNull is true, otherwise it is left unset. For example, an empty
            // original part with the flag set gives the standard name.
            if (StringUtils3.isNotEmpty(originalPart)) {
                originBean.setOriginName(originalPart);
            } else if (useOrigeNull) {
                originBean.setOriginName(item.getStandard());
            }
            originBean.setOriginNeedIsOe(item.isOriginNeedIsOe());
            originBean.setIndex(item.getIndex());
            originBean.setResponseVersion(item.getResponseVersion());
            // This sets up a two-way link: the origin bean refers back to the replacement bean,
            // and the replacement bean holds the origin bean through setBean.
            originBean.setOriginBean(replacementBean);
            replacementBean.setBean(originBean);
        }
        // These setters run outside the branch, so every bean gets them whether or not it has an
        // origin bean.
        replacementBean.setIndex(item.getIndex());
        replacementBean.setResponseVersion(item.getResponseVersion());
        replacementBean.setInvalidNeedType(item.getInvalidNeedType());
        replacementBean.setTraceRequests(item.getTraceRequests());
        list.add(replacementBean);
        return list;
    }

    /**
     * The output has the same length and order as datas, and an empty input gives an empty list.
     * datas and its elements must be non-null, since size and the getters are called directly.
     */
    public static List<CECReplacementBean> convertAll(List<PartItem> datas, boolean useOrigeNull) {
        List<CECReplacementBean> list = new ArrayList<>();

        for (int i = 0; i < datas.size(); i++) {
            PartItem item = datas.get(i);
            CECReplacementBean replacementBean = new CECReplacementBean();
            replacementBean.setStandard(item.getStandard());

            // This follows the same origin-bean rule as convert, so the two methods give equal
            // results only while both copies stay alike.
            if (item.getFastOeDetail() != null || item.getBombPics() != null) {
                ReplacementOeBean originBean = new ReplacementOeBean();
                originBean.setBombPics(item.getBombPics());
                if (item.getFastOeDetail() != null) {
                    originBean.setFastOeDetail(item.getFastOeDetail());
                }
                String originalPart = item.getOriginalPart();
                if (StringUtils3.isNotEmpty(originalPart)) {
                    originBean.setOriginName(originalPart);
                } else if (useOrigeNull) {
                    originBean.setOriginName(item.getStandard());
                }
                originBean.setOriginNeedIsOe(item.isOriginNeedIsOe());
                originBean.setIndex(item.getIndex());
                originBean.setResponseVersion(item.getResponseVersion());
                originBean.setOriginBean(replacementBean);
                replacementBean.setBean(originBean);
            }
            replacementBean.setIndex(item.getIndex());
            replacementBean.setResponseVersion(item.getResponseVersion());
            replacementBean.setInvalidNeedType(item.getInvalidNeedType());
            replacementBean.setTraceRequests(item.getTraceRequests());
            list.add(replacementBean);
        }

        return list;
    }
}
