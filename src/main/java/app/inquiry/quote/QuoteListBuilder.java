/*
 * Turns an InquiryInfo into the flat list a quote list shows: a title row for stores still waiting
 * to quote, then those items, then a title row for stores that have quoted, then those items. Both
 * builders use buildSectionTitle for the styled header text. The store-aware builder first copies
 * store names from id/name maps onto the items in place.
 */
package app.inquiry.quote;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import app.inquiry2.InquiryInfo;
import app.inquiry2.QuoteItem;
import app.inquiry2.QuoteItem2;
import app.inquiry2.TitledItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuoteListBuilder {

    /**
     * 通过 InquiryInfo 生成报价List列表，将未报价和已报价添加Title元素
     */
    public static List<QuoteItem> buildInquiryList(String inquiryId, InquiryInfo inquiryInfo) {
        // Returns null, not an empty list, when there is nothing to show, so callers must check
        // for null.
        if (inquiryInfo == null || inquiryInfo.isEmpty()) return null;
        // The total count only sizes the backing array; the list still grows past it once title
        // rows are added.
        List<QuoteItem> quoteList = new ArrayList<>(inquiryInfo.getTotalQuoteCount());
        if (inquiryInfo.getUnquoteLists() != null && !inquiryInfo.getUnquoteLists().isEmpty()) {
            // Only the pending section's title row carries the inquiry id; the quoted section's
            // title row gets null.
            quoteList.add(new TitledItem(buildSectionTitle(inquiryInfo.getUnquoteLists(), false), inquiryId));
            quoteList.addAll(inquiryInfo.getUnquoteLists());
        }
        if (inquiryInfo.getQuoteLists() != null && !inquiryInfo.getQuoteLists().isEmpty()) {
            quoteList.add(new TitledItem(buildSectionTitle(inquiryInfo.getQuoteLists(), true), null));
            quoteList.addAll(inquiryInfo.getQuoteLists());
        }
        return quoteList;
    }

    /**
     * 通过 InquiryInfo 以及门店详细信息生成报价List列表，将未报价和已报价添加Title元素
     */
    public static List<QuoteItem> buildInquiryListWithStores(String inquiryId,
                                                             List<Map<String, String>> storeInfoList,
                                                             InquiryInfo inquiryInfo) {
        // Also returns null when no store info is given, so names are never filled from an empty
        // list.
        if (inquiryInfo == null || inquiryInfo.isEmpty()
                || storeInfoList == null || storeInfoList.isEmpty()) return null;
        List<QuoteItem> quoteList = new ArrayList<>(inquiryInfo.getTotalQuoteCount());
        if (inquiryInfo.getUnquoteLists() != null && !inquiryInfo.getUnquoteLists().isEmpty()) {
            quoteList.add(new TitledItem(buildSectionTitle(inquiryInfo.getUnquoteLists(), false), inquiryId));
            // Each item is checked against every map by store id. If several maps share an id, the
            // last one's name wins, and items with no match keep their current name. Names are set
            // on the InquiryInfo's own items, so it changes as well.
            for (QuoteItem2 quoteItem : inquiryInfo.getUnquoteLists()) {
                for (Map<String, String> storeInfo : storeInfoList) {
                    if (quoteItem.getStoreId().equals(storeInfo.get("storeId"))) {
                        quoteItem.setStoreName(storeInfo.get("storeName"));
                    }
                }
            }
            quoteList.addAll(inquiryInfo.getUnquoteLists());
        }
        if (inquiryInfo.getQuoteLists() != null && !inquiryInfo.getQuoteLists().isEmpty()) {
            quoteList.add(new TitledItem(buildSectionTitle(inquiryInfo.getQuoteLists(), true), null));
            for (QuoteItem2 quoteItem : inquiryInfo.getQuoteLists()) {
                for (Map<String, String> storeInfo : storeInfoList) {
                    if (quoteItem.getStoreId().equals(storeInfo.get("storeId"))) {
                        quoteItem.setStoreName(storeInfo.get("storeName"));
                    }
                }
            }
            quoteList.addAll(inquiryInfo.getQuoteLists());
        }
        return quoteList;
    }

    /**
     * 创建标题列表头
     */
    public static CharSequence buildSectionTitle(List<QuoteItem2> quoteOrderItemList, boolean skipQuotedRed) {
        int itemSize = quoteOrderItemList.size();
        String storeTitle = skipQuotedRed ? itemSize + "家报价完成" : itemSize + "家待报价";
        // The count's digits plus one character cover the number and the following 家: for 12 items
        // the text is "12家待报价", the length is 3, and "12家" gets colored and bold.
        int storeTitleSpanLength = String.valueOf(itemSize).length() + 1;

        SpannableString spanString = new SpannableString(storeTitle);
        // Quoted and pending headers use two different fixed colors, and the bold style below
        // covers the same range.
        ForegroundColorSpan colorSpan = skipQuotedRed ?
                new ForegroundColorSpan(Color.parseColor("#ff34c446")) :
                new ForegroundColorSpan(Color.parseColor("#fff42c2c"));
        spanString.setSpan(colorSpan, 0, storeTitleSpanLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spanString.setSpan(styleSpan, 0, storeTitleSpanLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }
}
