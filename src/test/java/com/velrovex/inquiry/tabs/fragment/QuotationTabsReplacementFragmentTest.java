package com.velrovex.inquiry.tabs.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrovex.inquiry.tabs.CECQuotationResultTabActivity;

import java.util.ArrayList;
import java.util.List;

import app.network.InfraWait;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.route.RouteNavigator;
import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The part tab of the quotation result screen (CECReplacementQuotationFragment, the page the screen
 * opens on): once the inquiry, its needs and the quoting stores are loaded from the backend, it
 * lists the need's decoded part with the quote.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotationTabsReplacementFragmentTest {

    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        backend.collection("quotationBasicInfos").add(json("{'qualityShowType': 'ALL', 'insuranceCompanyCode': '', 'insuranceCompanyShortName': '', 'remarks': '', 'supplementResourcesTips': '', 'seriesZh': '', 'seriesEn': '', 'locationName': '', 'carBrandId': 'B1', 'carBrandName': '大众', 'carModelId': '', 'carModelName': '朗逸 2019', 'epcModelCode': '', 'epcModelName': '', 'seriesId': '', 'locationId': '', 'contactNumber': '', 'createdBy': '', 'createdName': '', 'expiredDesc': '', 'inquiryAddress': '', 'inquiryId': 'Q1', 'inquiryType': 'NORMAL', 'statusDesc': '', 'statusId': 'QUOTING', 'invoiceType': '', 'remarkForStatusChanged': '', 'vinPicture': '', 'saleModelName': '', 'saleModelCode': '', 'provinceGeoId': '', 'cityGeoId': '', 'countyGeoId': '', 'villageGeoId': '', 'addressId': '', 'originalAssortDes': '', 'markedType': 'NORMAL', vin:'LSVAB1234567890', quoteNumber:1, unquoteNumber:0, inquiryVinModifyRecord:{}}"));
        backend.collection("quotationNeeds").add(json("{inquiryId:'Q1', userNeeds:[{needId:'N1', needsName:'刹车片', quantity:1, remark:'',"
                + " statusDesc:'已报价', statusId:'QUOTED', images:[], buyTypeId:'', buyTypeName:'', buyRemark:'', relationshipTypeName:'',"
                + " supplementResourceList:[], decodeResults:[{decodeResultId:'D1', partsName:'前刹车片', partsNum:'OE-1', quantity:1,"
                + " statusId:'QUOTED', statusDesc:'已报价', layers:[{layerId:'L1', layerName:'原厂', layerCode:'ORIGINAL', layerDescription:'',"
                + " layerDescriptionHref:'', layerNameUrl:'', labelAds:[], subLayersNew:[{subLayerId:'SL1', subLayerName:'原厂', status4sValue:'',"
                + " isFastOeParts:false, isRare:false, subLayerSortIndex:0, brandCode:'BOSCH', brandName:'博世', qualityCode:'ORIGINAL_BRAND',"
                + " qualityName:'原厂', sortAd:{adIds:[], notes:'', promotionSource:''}, labelAds:[], isShowAdvFlag:false, storeLayers:[{storeId:'S1', quoteItems:[{quotationProductId:'P1',"
                + " storeId:'S1', storeName:'North store', partsName:'前刹车片', partsNum:'OE-1', brandName:'博世', brandId:'BOSCH',"
                + " partsBrandQuality:'原厂', partsBrandQualityId:'ORIGINAL_BRAND', price:'100.00', btPrice:'90.00', quantity:1,"
                + " productId:'PR1', source:'STORE'}]}]}]}]}]}]}"));
        backend.collection("quotationStores").add(json("{inquiryId:'Q1', quoteNumber:1, unquoteNumber:0, inquiryStoreInfos:[{storeId:'S1',"
                + " storeName:'North store', supplierCompanyId:'C1', quoteStatusId:'QUOTED', quoteStatusName:'已报价', quoteNeedNumber:1, itemCount:1}]}"));
    }

    @After
    public void stop() {
        backend.close();
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(texts(group.getChildAt(i)));
            }
        }
        return found;
    }

    private static boolean shows(View root, String text) {
        if (root == null) {
            return false;
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return texts(root).stream().anyMatch(t -> t.contains(text));
    }

    @Test
    public void thePartTabListsTheDecodedPartOfTheNeed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECQuotationResultTabActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/inquiry/quotationResult", "{\"inquiryId\":\"Q1\"}"));
        CECQuotationResultTabActivity activity = Robolectric.buildActivity(CECQuotationResultTabActivity.class, intent).setup().get();
        InfraWait.until(() -> activity.replacementFragment != null && shows(activity.replacementFragment.getView(), "前刹车片"));
        assertTrue(texts(activity.replacementFragment.getView()).toString(), shows(activity.replacementFragment.getView(), "前刹车片"));
        // The list holds the decoded part followed by its one quote, then the list's bottom row.
        assertEquals(3, ((List<?>) activity.detailViewModel.getQuotationsLiveData().getValue()).size());
    }
}
