/*
 * Static conversions between the parts list item type and several bean types, with no shared
 * state. Plain part-number strings become part items. Part items become quotation needs, each
 * holding exactly one EPC OE result linked to its exploded-view picture by part number. EPC
 * records and part-number records convert both ways: remark image URLs travel as extras keyed
 * "remarkImageUrl", so each direction writes what the other reads. Part items and replacement OE
 * beans also convert both ways, with prices moving between text and numbers.
 */
package app.inquiry.convert;

import android.text.TextUtils;

import app.parts.PartItem;

import com.velrovex.base.util.NumberUtils;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.epc.partsbasket.bean.CECCarInfo;
import com.velrovex.inquiry.epc.partsbasket.bean.CECEpcRecord;
import com.velrovex.inquiry.epc.partsbasket.bean.CECPartsNumInfo;
import com.velrovex.inquiry.epc.partsbasket.bean.CECPartsNumRecord;
import com.velrovex.inquiry.quotation.bean.BombPicsBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import replacement.bean.BombPic;
import replacement.bean.FastOeDetail;
import replacement.bean.ReplacementOeBean;

public class NeedConverter {

    /**
     * Null and empty strings are skipped, and a null or empty input gives an empty list. For
     * example, ["A1", "", null] gives one item with part number "A1".
     */
    public static List<PartItem> toNeeds(List<String> partsNums) {
        List<PartItem> partsNos = new ArrayList<>();
        if (partsNums != null && !partsNums.isEmpty()) {
            for (int i = 0; i < partsNums.size(); i++) {
                if (!TextUtils.isEmpty(partsNums.get(i))) {
                    PartItem item = new PartItem();
                    item.setPartsNo(partsNums.get(i));
                    partsNos.add(item);
                }
            }
        }
        return partsNos;
    }

    /**
     * Each non-null part item gives one need. Null or empty input gives an empty list, and a null
     * picture bean just leaves every OE without a picture.
     */
    public static List<CECQuotationResultBean.Needs> toQuotationNeeds(List<PartItem> partItems, BombPicsBean bombPicsBean) {

        List<CECQuotationResultBean.Needs> needsList = new ArrayList<>();
        // Pictures are keyed by their part number as given; if two share a number, the later one
        // wins.
        HashMap<String, BombPicsBean.BombPicBean> bombPics = new HashMap<>();
        if (bombPicsBean != null && StringUtils3.isNotEmptyList(bombPicsBean.getBombPics())) {
            for (BombPicsBean.BombPicBean item : bombPicsBean.getBombPics()) {
                bombPics.put(item.getPartNumber(), item);
            }
        }


        if (partItems != null && !partItems.isEmpty()) {
            for (int i = 0; i < partItems.size(); i++) {
                PartItem partItem = partItems.get(i);
                if (partItem != null) {
                    CECQuotationResultBean.Needs needs = new CECQuotationResultBean.Needs();
                    // The name falls back to partsName only when stdName is null; an empty stdName
                    // is kept as is.
                    needs.setNeedsName(partItem.getStdName() == null ? partItem.getPartsName() : partItem.getStdName());
                    needs.setPartsNum(partItem.getPartsNo());
                    needs.setQuantity(partItem.getCount());

                    List<CECQuotationResultBean.OeResults> oeResultsList = new ArrayList<>();
                    CECQuotationResultBean.OeResults oe = new CECQuotationResultBean.OeResults();
                    oe.setPartsName(partItem.getStdName() == null ? partItem.getPartsName() : partItem.getStdName());
                    oe.setPartsNum(partItem.getPartsNo());
                    // The OE's needsName takes stdName directly and may be null, unlike the parts
                    // name above.
                    oe.setNeedsName(partItem.getStdName());
                    oe.setQuantity(partItem.getCount());
                    oe.setFromEPC(true);

                    // An empty or "-" price becomes "0"; any other text is passed on unparsed.
                    String price = partItem.getPrice4s();
                    try {
                        if (TextUtils.isEmpty(partItem.getPrice4s())
                                || partItem.getPrice4s().equals("-")) {
                            price = "0";
                        }
                    } catch (Exception e) {
                        price = "0";
                    }

                    oe.setCompetitivePrice(price);


                    // Spaces are removed only from the lookup key, e.g. "AB 12" looks up "AB12",
                    // so a picture matches only if its own part number has no spaces.
                    String partsNum = oe.getPartsNum();
                    if (StringUtils3.isNotEmptyText(partsNum)) {
                        partsNum = partsNum.replaceAll(" ", "");
                    }

                    oe.setBombPicBean(bombPics.get(partsNum));
                    oeResultsList.add(oe);
                    // Each need carries a single OE result built from its own part item.
                    needs.setOeResults(oeResultsList);
                    needsList.add(needs);
                }
            }
        }
        return needsList;
    }

    /**
     * Expects non-null car info, item list and extras list for every item, since each is used
     * directly. Only extras whose key is "remarkImageUrl" become image URLs; other keys are
     * dropped. The brand code, logo and name go into the record's constructor, and the location id
     * and update time are copied afterwards.
     */
    public static CECPartsNumRecord toPartsNumRecord(CECEpcRecord item) {
        CECCarInfo carInfo = item.getCarInfo();
        CECPartsNumRecord record = new CECPartsNumRecord(carInfo.getCarBrandCode(),
                carInfo.getBrandLogo(),
                carInfo.getCarBrandName());
        ArrayList<CECPartsNumInfo> infos = new ArrayList<>();
        List<PartItem> items = item.getItems();
        for (PartItem data : items) {
            CECPartsNumInfo info = new CECPartsNumInfo(data.getPartsNo(),
                    data.getPartsName(), data.getStdName(), data.getPrice4s());
            info.setStdNameObj(data.getStdNameObj());
            info.setRemark(data.getRemark());
            info.setQuantity(data.getCount());
            List<String> imageUrls = new ArrayList<>();
            List<PartItem.PartExtra> extras = data.getExtra();
            for (PartItem.PartExtra extra : extras) {
                // The key is compared with equals, so every extra needs a non-null key.
                if (extra.getKey().equals("remarkImageUrl")) {
                    imageUrls.add(extra.getValue());
                }
            }
            info.setImageUrls(imageUrls);
            infos.add(info);
        }
        record.setLocationId(item.getCarInfo().getLocationId());
        record.setItems(infos);
        record.setUpdateTime(item.getUpdateTime());
        return record;
    }

    /**
     * Rebuilds an EPC record from a part-number record. The brand id becomes the car brand code
     * and the logo URL the logo. Each part info's image URLs turn into "remarkImageUrl" extras,
     * which toPartsNumRecord reads back. The item list must be non-null; a null image list just
     * gives an empty extras list.
     */
    public static CECEpcRecord toEpcRecord(CECPartsNumRecord item) {
        CECCarInfo carInfo = new CECCarInfo();
        carInfo.setBrandLogo(item.getBrandLogoUrl());
        carInfo.setCarBrandCode(item.getBrandId());
        carInfo.setCarBrandName(item.getBrandName());
        ArrayList<PartItem> infos = new ArrayList<>();
        List<CECPartsNumInfo> items = item.getItems();
        for (CECPartsNumInfo data : items) {
            PartItem info = new PartItem();
            info.setPartsNo(data.getOeCode());
            info.setPartsName(data.getOeName());
            info.setStdName(data.getStdName());
            info.setStdNameObj(data.getStdNameObj());

            info.setPrice4s(data.getCompetitivePrice());
            info.setCount(data.getQuantity());
            info.setRemark(data.getRemark());
            List<PartItem.PartExtra> extras = new ArrayList<>();
            if (data.getImageUrls() != null) {
                for (String imageUrl : data.getImageUrls()) {
                    PartItem.PartExtra extra = new PartItem.PartExtra();
                    extra.setKey("remarkImageUrl");
                    extra.setValue(imageUrl);
                    extras.add(extra);
                }
            }
            info.setExtra(extras);
            infos.add(info);
        }
        CECEpcRecord record = new CECEpcRecord(carInfo);
        record.setUpdateTime(item.getUpdateTime());
        record.setItems(infos);

        return record;
    }

    /**
     * Removes only plain space characters, e.g. " 12 3 " becomes "123"; tabs stay, and null is
     * returned as null.
     */
    public static String stripSpaces(String data) {
        if (data == null) {
            return null;
        }
        return data.replaceAll(" ", "");
    }

    /**
     * Beans that are null or have no fast OE detail are skipped. The trimmed OE code becomes the
     * part number, and the numeric price is turned into text by string concatenation.
     */
    public static List<PartItem> fromEpcItems(List<ReplacementOeBean> items) {
        List<PartItem> partItems = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                ReplacementOeBean replacementOeBean = items.get(i);
                if (replacementOeBean != null && replacementOeBean.getFastOeDetail() != null) {
                    FastOeDetail fastOeDetail = replacementOeBean.getFastOeDetail();
                    PartItem item = new PartItem();
                    item.setPartsNo(fastOeDetail.getOeCodeTrim());
                    item.setPartsName(fastOeDetail.getOeName());
                    item.setStdNameObj(fastOeDetail.getStdNameObj());
                    item.setPrice4s("" + fastOeDetail.getPrice4s());
                    item.setCount(fastOeDetail.getCount());
                    item.setPartId(fastOeDetail.getId());
                    item.setImageLabel(fastOeDetail.getImageLabel());
                    partItems.add(item);
                }
            }
        }
        return partItems;
    }

    /**
     * Each non-null part item becomes an OE bean flagged as from EPC. A price that is empty, "-"
     * or fails to parse stays 0. The name falls back to partsName when stdName is null or empty,
     * and the part number loses its spaces. The picture list holds the item's picture, or nothing
     * when it has none.
     */
    public static List<ReplacementOeBean> toEpcItems(List<PartItem> partItems) {
        List<ReplacementOeBean> oeBeans = new ArrayList<>();
        if (partItems != null && !partItems.isEmpty()) {
            for (int i = 0; i < partItems.size(); i++) {
                PartItem partItem = partItems.get(i);
                if (partItem != null) {
                    ReplacementOeBean oeBean = new ReplacementOeBean();
                    double price = 0;
                    try {
                        if (!TextUtils.isEmpty(partItem.getPrice4s())
                                && !partItem.getPrice4s().equals("-")) {
                            price = NumberUtils.parseDouble(partItem.getPrice4s());
                        }
                    } catch (Exception e) {
                        // an unparsable price stays 0
                    }
                    FastOeDetail oeDetail = new FastOeDetail(partItem.getCount(), false,
                            false, stripSpaces(partItem.getPartsNo()),
                            TextUtils.isEmpty(partItem.getStdName()) ?
                                    partItem.getPartsName() : partItem.getStdName(), price, partItem.getPartId(),
                            partItem.getImageLabel(), partItem.getRemark());
                    oeDetail.setStdName(partItem.getStdName());
                    oeDetail.setStdNameObj(partItem.getStdNameObj());
                    oeBean.setFromEPC(true);
                    oeBean.setFastOeDetail(oeDetail);
                    List<BombPic> bombPicList = new ArrayList<>();
                    if (partItem.getBombPic() != null) {
                        bombPicList.add(partItem.getBombPic());
                    }
                    oeBean.setBombPics(bombPicList);
                    oeBeans.add(oeBean);
                }
            }
        }
        return oeBeans;
    }
}
