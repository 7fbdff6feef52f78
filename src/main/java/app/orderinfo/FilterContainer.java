/*
 * Gives a filter screen access to its drawer layout, content view and supplier-filter share view.
 */
package app.orderinfo;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.velrovex.inquiry.share.widget.CECQuotationSupplierFilterShareView;

public interface FilterContainer {
    DrawerLayout getDrawerLayout();

    View getContentView();

    CECQuotationSupplierFilterShareView getShareView();
}
