/*
 * Lets a list owner update the quotation at a given position, either plainly or with a result
 * callback.
 */
package app.quotation.callback;

import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;

/** 报价数据操作接口 */
public interface QuotationOperator {
    void updateQuotation(int position, CECQuotationBaseBean bean);

    void updateQuotationWithCallback(int position, CECQuotationBaseBean bean, ResultCallback callback);
}
