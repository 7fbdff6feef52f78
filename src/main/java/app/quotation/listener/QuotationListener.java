/*
 * Listener told of a changed quotation, with a type code and the new bean.
 */
package app.quotation.listener;

import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean;

public interface QuotationListener {

    void onQuotationChanged(int type, CECBaseQuotationV3Bean bean);
}
