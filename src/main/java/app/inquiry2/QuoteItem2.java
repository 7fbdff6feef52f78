/*
 * Extends QuoteItem with one store's quote details for an inquiry and turns them into display
 * values. The status id drives the behaviour: getQuotationText and getStatusColor each branch on
 * the QUOTE, UNCLAIMED and UNQUOTE values, and the count fields come in as strings that are put
 * into HTML templates. The built quotation text is cached in quotationNum, so later calls skip the
 * rebuild.
 */
package app.inquiry2;

import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

public class QuoteItem2 extends QuoteItem{

    private String storeId;
    private String storeName;
    private String supplierCompanyId;
    private String facilityName;
    private String quoteStatusId;
    private String quoteStatusName;
    private String itemCount;
    private String quoteNeedNumber;
    private String unquoteNeedNumber;
    private String iconUri;
    private CharSequence quotationNum;
    private boolean isBuy;
    private boolean hasCustomerServicesOnline;

    /**
     * Null or empty facility names give Uri.EMPTY's string form. Any other name gives a fixed
     * label, a tab and the name.
     */
    public String getRecentShipText() {
        if (TextUtils.isEmpty(getFacilityName())) {
            return Uri.EMPTY.toString();
        }
        return "最近发货地:\t" + getFacilityName();
    }

    /**
     * Builds a styled Spanned through Html.fromHtml, and any missing count is shown as "0". For
     * example, QUOTE with quoteNeedNumber "3" and a null unquoteNeedNumber puts a bold 3 and a
     * bold 0 into the template.
     */
    public CharSequence getQuotationText() {
        // A non-empty cached value is returned as it is, so a status or count that changes after
        // the first build is not reflected.
        if (!TextUtils.isEmpty(quotationNum)) {
            return quotationNum;
        }
        // An unrecognised or null status matches no branch, so quotationNum stays unset and the
        // method returns it unchanged. In that case the text is rebuilt on every call.
        if ("QUOTE".equals(getQuoteStatusId())) {
            quotationNum = Html.fromHtml(String.format("报出&nbsp;&nbsp;<strong>%s</strong>&nbsp;&nbsp;缺货&nbsp;&nbsp;<strong>%s</strong>",
                    TextUtils.isEmpty(getQuoteNeedNumber()) ? "0" : getQuoteNeedNumber(), TextUtils.isEmpty(getUnquoteNeedNumber()) ? "0" : getUnquoteNeedNumber()
            ));
        } else if ("UNCLAIMED".equals(getQuoteStatusId())) {
            quotationNum = Html.fromHtml(String.format("共分配<strong>%s</strong>个配件", TextUtils.isEmpty(getItemCount()) ? "0" : getItemCount()
            ));
        } else if ("UNQUOTE".equals(getQuoteStatusId())) {
            // Shows the quoted count in bold with a font color, over the total item count. For
            // example, "2" and "5" render as 2 out of 5 parts.
            quotationNum = Html.fromHtml(String.format("已报出<strong><font color='#f42c2c'>%s</font></strong>/%s个配件", TextUtils.isEmpty(getQuoteNeedNumber()) ? "0" : getQuoteNeedNumber(), TextUtils.isEmpty(getItemCount()) ? "0" : getItemCount()
            ));
        }

        // Returns the value cached by this call or by an earlier one.
        return quotationNum;
    }

    /**
     * Each status gets a fixed color integer, and Color.parseColor parses the literal on every
     * call.
     */
    public int getStatusColor() {
        if ("QUOTE".equals(getQuoteStatusId())) {
            return Color.parseColor("#ff43c62c");
        } else if ("UNCLAIMED".equals(getQuoteStatusId())) {
            return Color.parseColor("#fff42c2c");
        } else if("UNQUOTE".equals(getQuoteStatusId())) {
            return Color.parseColor("#ffff900c");
        }
        // Any other status, null included, falls back to the same color as QUOTE.
        return Color.parseColor("#ff43c62c");
    }

    public String getFacilityName() {
        return facilityName;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getItemCount() {
        return itemCount;
    }

    public String getQuoteNeedNumber() {
        return quoteNeedNumber;
    }

    public String getQuoteStatusId() {
        return quoteStatusId;
    }

    public String getQuoteStatusName() {
        return quoteStatusName;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getSupplierCompanyId() {
        return supplierCompanyId;
    }

    public String getUnquoteNeedNumber() {
        return unquoteNeedNumber;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public boolean hasCustomerServicesOnline() {
        return hasCustomerServicesOnline;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
