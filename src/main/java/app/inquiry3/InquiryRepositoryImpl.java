/*
 * Implements the asynchronous inquiry operations by forwarding each call to an InquiryApi service
 * created from the ApiClient singleton. Every method passes the returned stream through a fresh
 * SchedulerTransformer and subscribes the caller's BaseHttpObserver, so results and errors reach
 * the caller only through that observer. Nothing is cached or combined here; apart from choosing
 * an endpoint for the VIN check, each method is a direct pass-through.
 */
package app.inquiry3;

import android.text.TextUtils;

import app.carmodel.CarCategory;
import app.carmodel.CarModelInfo;
import app.carmodel.CarModelItem;
import app.catalog.CatalogQueryParams;
import app.catalog.SimpleQueryParams;
import app.inquiry.api3.InquiryApi;
import app.inquiry.api3.InquiryApiAsync;
import app.net.callback.BaseHttpObserver;
import app.network.ApiClient;
import app.network.SchedulerTransformer;
import app.partsearch.PartSearchRequest;

import com.velrovex.inquiry.publish.bean.CECInquiryByVinIsAllowBean;

import java.util.List;

public class InquiryRepositoryImpl implements InquiryApiAsync {
  public InquiryApi api;

  public InquiryRepositoryImpl()
  {
    // Created once per repository instance and shared by all of its methods.
    this.api = ((InquiryApi)ApiClient.Companion.getInstance().create(InquiryApi.class));
  }

  @Override
  public void checkAppendAllowedByCarModel(String vinCode, String carModelId, BaseHttpObserver<CECInquiryByVinIsAllowBean> callback)
  {
    // An empty or null car model ID falls back to the VIN-only check, so callers may pass null
    // when no model is chosen.
    if (TextUtils.isEmpty(carModelId)) {
      this.api.checkAppendAllowed(vinCode).compose(new SchedulerTransformer<>()).subscribe(callback);
    }
    else
      this.api.checkAppendAllowedByCarModel(vinCode, carModelId).compose(new SchedulerTransformer<>()).subscribe(callback);
  }

  @Override
  public void listEpcCategories(CatalogQueryParams params, BaseHttpObserver<List<CarModelItem>> callback)
  {
    this.api.listEpcCategories(params).compose(new SchedulerTransformer<>()).subscribe(callback);
  }

  @Override
  public void getCarModelInfo(String id, BaseHttpObserver<CarModelInfo> callback)
  {
    this.api.getCarModelInfo(id).compose(new SchedulerTransformer<>()).subscribe(callback);
  }

  @Override
  public void listEpcCategoryGroups(SimpleQueryParams params, BaseHttpObserver<List<CarCategory>> callback)
  {
    this.api.listEpcCategoryGroups(params).compose(new SchedulerTransformer<>()).subscribe(callback);
  }

  @Override
  public void getStandardNames(String id, String keyWords, BaseHttpObserver<PartSearchRequest> callback)
  {
    this.api.getStandardNames(id, keyWords).compose(new SchedulerTransformer<>()).subscribe(callback);
  }
}
