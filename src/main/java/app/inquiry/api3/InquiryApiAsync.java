/*
 * Callback-style counterparts of the calls in InquiryApi: each method returns nothing and hands
 * its result or error to the given BaseHttpObserver, typed to the same payload as the matching
 * endpoint.
 */
package app.inquiry.api3;

import com.velrovex.inquiry.publish.bean.CECInquiryByVinIsAllowBean;

import app.carmodel.CarCategory;
import app.carmodel.CarModelInfo;
import app.carmodel.CarModelItem;
import app.catalog.CatalogQueryParams;
import app.catalog.SimpleQueryParams;
import app.net.callback.BaseHttpObserver;
import app.partsearch.PartSearchRequest;

import java.util.List;

public interface InquiryApiAsync {
    void checkAppendAllowedByCarModel(String vin, String carModel, BaseHttpObserver<CECInquiryByVinIsAllowBean> observer);

    /**
     * The first argument is named category but carries the CatalogQueryParams request body.
     */
    void listEpcCategories(CatalogQueryParams category, BaseHttpObserver<List<CarModelItem>> callback);

    void getCarModelInfo(String vin, BaseHttpObserver<CarModelInfo> observer);

    void listEpcCategoryGroups(SimpleQueryParams category, BaseHttpObserver<List<CarCategory>> callback);

    void getStandardNames(String vin, String keyword, BaseHttpObserver<PartSearchRequest> observer);
}
