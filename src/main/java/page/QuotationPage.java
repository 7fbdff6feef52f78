package page;

import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.inquiry.quotation.widget.tabfilter.CECQuotationTabLayout;

/**
 * A tab page of the quotation result screen: the replacement page and the supplier page hand the
 * screen their lists and their filter bar (null where the page has none).
 */
public interface QuotationPage {
    RecyclerView getRecyclerView();

    CECQuotationTabLayout getTabLayout();

    RecyclerView getIndexRecyclerView();
}
