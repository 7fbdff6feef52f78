/*
 * Holds the UI state for a part inquiry screen, exposed as LiveData: car model categories, car
 * model lists, VIN-derived part groups, part name details and VIN check results. Load methods call
 * the InquiryApiAsync repository and, in its observer callbacks, publish results or null, update a
 * load state and, for error code 701 or some empty results, emit a signal on noData. carModels is
 * written by three load paths and by both apply methods, so whichever finishes last decides its
 * value. Separately, the view model writes VIN car data into the shared inquiry parameters of
 * InquiryServiceDelegate and saves or deletes parts basket records.
 */
package app.inquiry3;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.base.viewmodel.BaseViewModel;
import app.base.viewmodel.LoadState;
import app.carmodel.CarCategory;
import app.carmodel.CarModelInfo;
import app.carmodel.CarModelItem;
import app.catalog.CatalogQueryParams;
import app.catalog.SimpleQueryParams;
import app.inquiry.api3.InquiryApiAsync;
import app.inquiry5.InquiryServiceDelegate;
import json.JsonConverter;
import app.net.callback.BaseHttpObserver;
import app.network.response.BaseResponse;
import app.partsearch.PartItem;
import app.partsearch.PartSearchRequest;
import parts.basket.PartsBasketStore;

import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.epc.partsbasket.bean.CECCarInfo;
import com.velrovex.inquiry.publish.bean.CECInquiryByVinIsAllowBean;
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InquiryViewModel extends BaseViewModel {
	public InquiryApiAsync repository;
	public MutableLiveData<List<CarModelInfo.CarModelNode>> categories;
	public MutableLiveData<List<CarModelItem>> carModels;
	public MutableLiveData<CarModelItem> selectedCar;
	public MutableLiveData<CECInquiryByVinIsAllowBean> vinAllowed;
	public MutableLiveData<String> vinText;
	public MutableLiveData<List<CarCategory>> parts;
	/**
	 * Carries no data; each emission is a fresh Object used only as a signal.
	 */
	public MutableLiveData<Object> noData;
	public MutableLiveData<CarCategory> selectedPart;

	/**
	 * Not created in the constructor; read it through getPartDetailLive, which creates it on first
	 * use.
	 */
	public MutableLiveData<PartSearchRequest> partDetail;

	/**
	 * Tracks the load state for loadPartsByVin only; the car model loads report through
	 * getStateLiveData from the base class.
	 */
	public MutableLiveData<LoadState> loadState;

	public InquiryViewModel(Application application) {
		super(application);
		parts = new MutableLiveData<>();
		this.repository = new InquiryRepositoryImpl();
		vinText = new MutableLiveData<>();
		carModels = new MutableLiveData<>();
		categories = new MutableLiveData<>();
		vinAllowed = new MutableLiveData<>();
		noData = new MutableLiveData<>();
		selectedPart = new MutableLiveData<>();
		selectedCar = new MutableLiveData<>();
		loadState = new MutableLiveData<>();
	}

	public LiveData<LoadState> getGroupLoadState() {
		return loadState;
	}

	public MutableLiveData<List<CarModelInfo.CarModelNode>> getCategories() {
		return categories;
	}

	public MutableLiveData<List<CarModelItem>> getCarModels() {
		return carModels;
	}

	public LiveData<CarModelItem> getSelectedCar() {
		return selectedCar;
	}

	public MutableLiveData<CECInquiryByVinIsAllowBean> getVinAllowed() {
		return vinAllowed;
	}

	public LiveData<List<CarCategory>> getParts() {
		return parts;
	}

	public MutableLiveData<Object> getNoData() {
		return noData;
	}

	public LiveData<CarCategory> getSelectedPart() {
		return selectedPart;
	}

	public LiveData<String> getVinText() {
		return vinText;
	}

	/**
	 * Publishes a flattened list of parent and child nodes to categories, or null on error; an
	 * empty id sends no request.
	 */
	public void loadCategoryTree(String id) {
		if (TextUtils.isEmpty(id))
			return;
		repository.getCarModelInfo(id, new BaseHttpObserver<CarModelInfo>() {
			@Override
			public void handleError(BaseResponse<CarModelInfo> response, int code, String error) {
				super.handleError(response, code, error);
				if (categories != null) {
					categories.setValue(null);
				}
			}

			@Override
			public void onData(BaseResponse<CarModelInfo> response, CarModelInfo data) {
				super.onData(response, data);
				List<CarModelInfo.CarModelNode> categories = flattenCategories(data);
				InquiryViewModel.this.categories.setValue(categories);
			}
		});
	}

	/**
	 * On success the node gets data as its children, the items are tagged through applyCarModels,
	 * and node becomes selectedCar. On an empty result node gets an empty child list and carModels
	 * is cleared.
	 */
	public void loadCarModelsFor(CatalogQueryParams params, CarModelItem node) {
		this.getStateLiveData().setValue(LoadState.INIT);
		repository.listEpcCategories(params, new BaseHttpObserver<List<CarModelItem>>() {
			@Override
			public void handleError(BaseResponse<List<CarModelItem>> response, int code, String error) {
				super.handleError(response, code, error);
				InquiryViewModel.this.getStateLiveData().setValue(LoadState.FAIL);
				carModels.setValue(null);
				// Only this error code also signals noData; other errors just mark the load as
				// failed.
				if (code == 701) {
					noData.setValue(new Object());
				}
			}

			@Override
			public void onData(BaseResponse<List<CarModelItem>> response, List<CarModelItem> data) {
				super.onData(response, data);
				if (StringUtils3.isEmpty(data)) {
					InquiryViewModel.this.getStateLiveData().setValue(LoadState.EMPTY);
					carModels.setValue(null);
					node.setChildren(new ArrayList<CarModelItem>());
					return;
				}
				InquiryViewModel.this.getStateLiveData().setValue(LoadState.SUCCESS);
				node.setChildren(data);
				applyCarModels(node, data);
				selectedCar.setValue(node);

			}
		});
	}

	/**
	 * Sends the same request as loadCarModelsFor, but hangs the result under a CarCategory and
	 * publishes it through applyPartsSelection with a header item; selectedCar is left unchanged.
	 */
	public void loadPartsForCar(CatalogQueryParams params, CarCategory node) {
		this.getStateLiveData().setValue(LoadState.INIT);
		repository.listEpcCategories(params, new BaseHttpObserver<List<CarModelItem>>() {
			@Override
			public void handleError(BaseResponse<List<CarModelItem>> response, int code, String error) {
				super.handleError(response, code, error);
				InquiryViewModel.this.getStateLiveData().setValue(LoadState.FAIL);
				carModels.setValue(null);
				if (code == 701) {
					noData.setValue(new Object());
				}
			}

			@Override
			public void onData(BaseResponse<List<CarModelItem>> response, List<CarModelItem> data) {
				super.onData(response, data);
				if (StringUtils3.isEmpty(data)) {
					InquiryViewModel.this.getStateLiveData().setValue(LoadState.EMPTY);
					carModels.setValue(null);
					node.setChildren(new ArrayList<CarModelItem>());
					return;
				}
				InquiryViewModel.this.getStateLiveData().setValue(LoadState.SUCCESS);
				node.setChildren(data);
				applyPartsSelection(node);
			}
		});
	}

	/**
	 * Searches part groups for a VIN with an optional keyword; loadState goes to INIT, then to
	 * FAIL, EMPTY or SUCCESS.
	 */
	public void loadPartsByVin(String vinCode, final String keyword) {
		if (TextUtils.isEmpty(vinCode))
			return;
		SimpleQueryParams params = new SimpleQueryParams();
		params.setVin(vinCode);
		params.setKeyword(keyword);
		this.loadState.setValue(LoadState.INIT);
		repository.listEpcCategoryGroups(params, new BaseHttpObserver<List<CarCategory>>() {
			@Override
			public void handleError(BaseResponse<List<CarCategory>> response, int code, String error) {
				super.handleError(response, code, error);
				loadState.setValue(LoadState.FAIL);
				parts.setValue(null);
				carModels.setValue(null);
				if (code == 701) {
					noData.setValue(new Object());
				}
			}

			@Override
			public void onData(BaseResponse<List<CarCategory>> response, List<CarCategory> data) {
				super.onData(response, data);
				// An empty result signals noData only when no keyword was given, so a keyword
				// search with no hits is reported as EMPTY without the noData signal.
				if (StringUtils3.isEmpty(data)) {
					if (TextUtils.isEmpty(keyword))
						noData.setValue(new Object());
					loadState.setValue(LoadState.EMPTY);
					parts.setValue(null);
					carModels.setValue(null);
					return;
				}
				loadState.setValue(LoadState.SUCCESS);
				parts.setValue(data);
				selectedPart.setValue(data.get(0));
			}
		});
	}

	/**
	 * Flattens two levels only: each top node is followed by its non-null children, so [A with a1,
	 * a2; B] gives [A, a1, a2, B]. Grandchildren are not added, and null input returns null.
	 */
	private List<CarModelInfo.CarModelNode> flattenCategories(CarModelInfo carModelInfo) {
		if (carModelInfo == null) {
			return null;
		}
		List<CarModelInfo.CarModelNode> datas = carModelInfo.getCarModelInfo();
		List<CarModelInfo.CarModelNode> result = new ArrayList<>();

		for (CarModelInfo.CarModelNode node : datas) {
			List<CarModelInfo.CarModelNode> children = node.getChildren();
			result.add(node);
			if (StringUtils3.isNotEmpty(children)) {
				for (CarModelInfo.CarModelNode child : children) {
					if (child != null) {
						result.add(child);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Publishes a PartSearchRequest to getPartDetailLive. On error it publishes a fallback request
	 * holding one PartItem built from keyWords with decoding off, so observers receive a request
	 * even when the lookup fails.
	 */
	public void loadPartDetail(String id, final String keyWords) {
    if (TextUtils.isEmpty(id))
      return;
    this.repository.getStandardNames(id, keyWords, new BaseHttpObserver<PartSearchRequest>() {

      @Override
      public void handleError(BaseResponse<PartSearchRequest> response, int code, String error) {
        super.handleError(response, code, error);
        PartSearchRequest request = new PartSearchRequest();
        List<PartItem> items = new ArrayList<>();
        PartItem partItem = new PartItem(keyWords, null, false);
        partItem.setNeedDecode(false);
        items.add(partItem);
        request.setPartNameInfos(items);
        getPartDetailLive().setValue(request);
      }

      @Override
      public void onData(BaseResponse<PartSearchRequest> response, PartSearchRequest data) {
        super.onData(response, data);
        // The published result carries the search keywords; a null result is published as null.
        if (data != null)
          data.setKeyWords(keyWords);
        getPartDetailLive().setValue(data);
      }
    });
  }

	public MutableLiveData<PartSearchRequest> getPartDetailLive() {
		if (partDetail == null) {
			partDetail = new MutableLiveData<>();
		}
		return partDetail;
	}


	/**
	 * Publishes the server's answer to vinAllowed, or null on error; an empty VIN sends no
	 * request.
	 */
	public void checkVin(String vinCode, String carModelId) {
		if (TextUtils.isEmpty(vinCode))
			return;
		repository.checkAppendAllowedByCarModel(vinCode, carModelId, new BaseHttpObserver<CECInquiryByVinIsAllowBean>() {
			@Override
			public void handleError(BaseResponse<CECInquiryByVinIsAllowBean> response, int code, String error) {
				super.handleError(response, code, error);
				vinAllowed.setValue(null);
			}

			@Override
			public void onData(BaseResponse<CECInquiryByVinIsAllowBean> response, CECInquiryByVinIsAllowBean data) {
				super.onData(response, data);
				vinAllowed.setValue(data);
			}
		});
	}

  /**
   * Only the "EpcEntry" source with a non-empty car map has any effect. The map becomes a
   * CECInquiryVINCarBrandBean through a JSON round trip. The shared inquiry params are reused if
   * present, or created if absent, so their other fields are kept while the VIN is set and the
   * brand list is replaced by this single car with index 0 selected.
   */
  public void saveVinCarInfo(String from, String vinCode, Map<String, Object> car) {
    if (car == null) {
      return;
    }
    if ("EpcEntry".equals(from)) {
      if(StringUtils3.isNotEmpty(car)){
        CECInquiryParamsBean beam = InquiryServiceDelegate.getInstance().getInquiryParams().getValue();
        if (beam == null) {
          beam = new CECInquiryParamsBean();
        }
        String json = new JsonConverter().toJson(car);
        beam.setVin(vinCode);
        CECInquiryVINCarBrandBean carBrand = new JsonConverter().fromJson(json, CECInquiryVINCarBrandBean.class);
        ArrayList<CECInquiryVINCarBrandBean> brandBeans = new ArrayList<>();
        brandBeans.add(carBrand);
        beam.setCarBrandList(brandBeans);
        beam.setSelect(0);
        InquiryServiceDelegate.getInstance().getInquiryParams().setValue(beam);
      }
    }
  }

	/**
	 * Saves parts to the basket record keyed by VIN code and model, or deletes that record. The
	 * car comes from the map when it has a "model" value, which must be a String, and otherwise
	 * from the first brand in the shared inquiry params. An empty parts list deletes the record; a
	 * non-empty one saves it.
	 */
	public void pushCarInfoToBasket(Map<String, Object> car, ArrayList<app.parts.PartItem> parts) {
		if (car != null && !TextUtils.isEmpty((String) car.get("model"))) {
			String json = new JsonConverter().toJson(car);
			CECCarInfo carInfo = new JsonConverter().fromJson(json, CECCarInfo.class);
			// On the map path a VIN code is also required after conversion; without one nothing is
			// stored.
			if (carInfo == null || TextUtils.isEmpty(carInfo.getVinCode()) || TextUtils.isEmpty(carInfo.getModel())) {
				return;
			}
			if (StringUtils3.isEmpty(parts)) {
				PartsBasketStore.INSTANCE.deleteRecord(carInfo.getVinCode(), carInfo.getModel());
			} else {
				PartsBasketStore.INSTANCE.saveRecord(carInfo, parts);
			}
		} else {
			CECInquiryParamsBean beam = InquiryServiceDelegate.getInstance().getInquiryParams().getValue();
			if (beam == null) {
				return;
			}
			// With no params or no brand list there is no car to key the record by, so nothing
			// happens.
			if (!StringUtils3.isNotEmpty(beam.getCarBrandList())) {
				return;
			}
			String json = new JsonConverter().toJson(beam.getCarBrandList().get(0));
			CECCarInfo carInfo = new JsonConverter().fromJson(json, CECCarInfo.class);
			if (StringUtils3.isEmpty(parts)) {
				PartsBasketStore.INSTANCE.deleteRecord(carInfo.getVinCode(), carInfo.getModel());
			} else {
				PartsBasketStore.INSTANCE.saveRecord(carInfo, parts);
			}
		}
	}

	public void setVinText(String vinCode) {
		if (vinText == null) {
			return;
		}
		vinText.setValue(vinCode);
	}

	/**
	 * Tags each item as type 2 with the parent's grouping and group ID, sets filter on, then
	 * publishes the same list. A null parent or an empty list clears carModels instead.
	 */
	public void applyCarModels(CarModelItem parentItem, List<CarModelItem> carModelItems) {
		if (parentItem == null || StringUtils3.isEmpty(carModelItems)) {
			carModels.setValue(null);
			return;
		}
		for (CarModelItem modelItem : carModelItems) {
			modelItem.setType(2);
			modelItem.setGrouping(parentItem.getGrouping());
			modelItem.setGroupId(parentItem.getGroupId());
			modelItem.setFilter(true);
		}
		carModels.setValue(carModelItems);
	}

	/**
	 * Builds a list led by a type 1 header made from node, followed by node's children retagged as
	 * type 2 with grouping 0, filter off and node's ID as group ID. A node with three children
	 * publishes four items; a node with none publishes just the header.
	 */
	public void applyPartsSelection(CarCategory node) {
		if (node == null) {
			carModels.setValue(null);
			return;
		}
		List<CarModelItem> carModelItems = new ArrayList<>();
		CarModelItem parent = new CarModelItem();
		carModelItems.add(parent);
		parent.setType(1);
		parent.setDisplayName(node.getName());
		parent.setModelCatalogId(node.getModelCatalogId());
		parent.setName(node.getName());
		parent.setGrouping(0);
		parent.setGroupId(node.getId());

		List<CarModelItem> children = node.getChildren();
		if (StringUtils3.isNotEmpty(children)) {
			for (CarModelItem item : children) {
				item.setType(2);
				item.setGrouping(0);
				item.setFilter(false);
				item.setGroupId(node.getId());
			}
			carModelItems.addAll(children);
		}
		carModels.setValue(carModelItems);
	}
}
