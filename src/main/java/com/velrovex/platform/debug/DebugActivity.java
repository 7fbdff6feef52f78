/*
 * Debug screen, registered at route /platform/debug, that lists named shortcuts to other screens.
 * onCreate builds the list with buildDebugItems, where each item pairs a title with a route URI
 * built by RouteNavigator, and hands it to a DebugAdapter on a vertical recycler view. The adapter
 * inflates one row per item into a DebugViewHolder. bind sets the row's title and a click
 * listener. A click passes the item's URI to RouteNavigator.handleRouteUri, and an item with an
 * empty URI does nothing. Most URIs carry sample parameters serialised from JSON objects or
 * RequestParams.
 */
package com.velrovex.platform.debug;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import diff.DiffItem;
import app.resources.LayoutRes;
import app.resources.ViewIds;
import app.uikit.recycler.BaseRecyclerAdapter;
import app.uikit.recycler.BaseViewHolder2;
import app.route.RouteNavigator;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import params.RequestParams;

@Route(path = "/platform/debug")
public class DebugActivity extends CECBaseActivity {

    /**
     * Declared as an inner, non-static class, so each holder holds a reference to its activity
     * instance.
     */
    public class DebugViewHolder extends BaseViewHolder2<DebugActivity.DebugItem>
    {
        public TextView titleView;

        public DebugViewHolder(View itemView) {
            super(itemView);
            // The title view is looked up once per holder and reused on every bind.
            titleView = itemView.findViewById(ViewIds.debugItemTitle);
        }

        @Override
        public void bind(DebugActivity.DebugItem debugItem, int adapterPosition, int payload) {
            titleView.setText(debugItem.getTitle());
            // The listener is replaced on each bind, so a recycled row always opens the item it
            // currently shows.
            itemView.setOnClickListener((v) -> {
                openLink(debugItem, v);
            });
        }

        /**
         * Left empty: a payload update changes nothing on screen, and DebugItem.getChangePayload
         * returns null anyway.
         */
        @Override
        public void bindWithPayload(DebugActivity.DebugItem debugItem, Bundle bundle, int adapterPosition, int payload) {

        }

        /**
         * The clicked view is not used; only the item's URL decides where navigation goes.
         */
        public void openLink(DebugActivity.DebugItem debugItem, View view) {
            if (TextUtils.isEmpty(debugItem.getUrl())) {
                return;
            }
            String targetUri = debugItem.getUrl();
            RouteNavigator.handleRouteUri(Uri.parse(targetUri), false);
        }
    }

    /**
     * Only view-holder creation is overridden; item storage and binding come from
     * BaseRecyclerAdapter.
     */
    public class DebugAdapter extends BaseRecyclerAdapter<DebugActivity.DebugItem, DebugActivity.DebugViewHolder> {
        @Override
        public DebugActivity.DebugViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches each row itself.
            View view = getInflater(parent).inflate(LayoutRes.itemDebug, parent, false);
            return new DebugActivity.DebugViewHolder(view);
        }
    }

    /**
     * key is shown as the row title and value is used as the target URI.
     */
    public static class DebugItem implements Serializable, DiffItem {
        private String key;
        private String value;

        public DebugItem(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getTitle() {
            return key;
        }

        public String getUrl() {
            return value;
        }


        /**
         * Every item returns null here, so no stable id is supplied for diffing.
         */
        @Override
        public String getItemSameId() {
            return null;
        }

        @Override
        public Bundle getChangePayload(DiffItem other) {
            return null;
        }
    }

    /**
     * Rows appear in the order they are added. Each parameter object is turned into a string with
     * toString when its item is built, so the URI text is fixed at that moment.
     */
    public final ArrayList<DebugActivity.DebugItem> buildDebugItems() {
        ArrayList<DebugActivity.DebugItem> debugItems = new ArrayList<>();

        // Native entries take a path plus a serialised parameter string; React Native entries take
        // a module name.
        RequestParams params = new RequestParams();
        params.addString("inquiryId", "B22061506909");
        params.addNumber("type", 3);
        debugItems.add(new DebugActivity.DebugItem("工单详情选择配件页面", RouteNavigator.buildNativeUri("/inquiry/selectCarOwnerQuotes", params.toString())));
        debugItems.add(new DebugActivity.DebugItem("售后列表页面", RouteNavigator.buildRnUri("AfterSaleList", null, false)));
        debugItems.add(new DebugActivity.DebugItem("大图查看页面", RouteNavigator.buildNativeUri("/inquiry/epcImage", null)));
        debugItems.add(new DebugActivity.DebugItem("备货询价页面", RouteNavigator.buildNativeUri("/inquiry/stockUpInquiry", null)));
        debugItems.add(new DebugActivity.DebugItem("轮胎搜索结果页", RouteNavigator.buildRnUri("TyreSearchCenter", null, false)));
        RequestParams params1 = new RequestParams();
        params1.addString("quotationId", "1711051656584224768");
        debugItems.add(new DebugActivity.DebugItem("导购方案", RouteNavigator.buildNativeUri("/inquiry/salesAssociate", params1.toString())));

        JSONObject object = new JSONObject();
        try {
            object.put("fileUrl", "http://files.example/im/files/test/2020-12-04/demo/_1607075793043示例应用-产品文档.docx");
            object.put("fileName", "示例应用-产品文档.docx");
        }catch (JSONException e){
            e.printStackTrace();
        }

        debugItems.add(new DebugActivity.DebugItem("文件下载页面", RouteNavigator.buildNativeUri("/im/file", object.toString())));
        debugItems.add(new DebugActivity.DebugItem("补充信息页面", RouteNavigator.buildRnUri("InquirySupplementInfo", null, false)));

        JSONObject object2 = new JSONObject();
        try {
            object2.put("returnId", "2106010940");
        }catch (JSONException e){
            e.printStackTrace();
        }

        debugItems.add(new DebugActivity.DebugItem("售后详情页面", RouteNavigator.buildNativeUri("/order/salesReturnDetail", object2.toString())));
        RequestParams params2 = new RequestParams();
        params2.addString("eventName", "car/scan");
        debugItems.add(new DebugActivity.DebugItem("车牌扫描", RouteNavigator.buildNativeUri("/car/plateNumberScan", params2.toString())));
        debugItems.add(new DebugActivity.DebugItem("询价跳转", RouteNavigator.buildNativeUri("/inquiry/releaseInquiry", "{\"fromScreen\":\"ecOne\",\"inquiryDetails\":{\"carBrandName\":\"日产\",\"vin\":\"LGBL22E208Y001123\",\"carBrandId\":\"NISSAN\",\"brandLogo\":\"https://images.example/brand_logo/NISSAN.png\",\"saleModelCode\":\"CDN0816M0003\",\"saleModelName\":\"\",\"isSimpleInquiry\":true,\"picDemand\":[],\"picDemandUrls\":[],\"needs\":[{\"needsName\":\"机%油\",\"quantity\":1,\"remark\":\"\"},{\"needsName\":\"刹车油\",\"quantity\":1,\"remark\":\"\"}]},\"oeBombPic\":{\"bombPics\":[]}}")));

        debugItems.add(new DebugActivity.DebugItem("权益等级更新记录", RouteNavigator.buildRnUri("MemberLevelRightsRecord", null, false)));

        RequestParams params4 = new RequestParams();
        params2.addString("inquiryId", "B24081306308");
        params4.addString("inquiryId", "B24081804052");
        // The compare and quotation-result rows both use params4, so they open with the same
        // inquiryId.
        debugItems.add(new DebugActivity.DebugItem("比价页面", RouteNavigator.buildNativeUri("/inquiry/compare", params4.toString())));
        debugItems.add(new DebugActivity.DebugItem("报价结果页面", RouteNavigator.buildNativeUri("/inquiry/quotationResult", params4.toString())));

        debugItems.add(new DebugActivity.DebugItem("首页", RouteNavigator.buildNativeUri("/rn/main", null)));
        debugItems.add(new DebugActivity.DebugItem("语音识别页面", RouteNavigator.buildRnUri("queryTool/4S", null, false)));
        // This value is a bare word rather than a URI built by RouteNavigator; a click still
        // passes it through Uri.parse to handleRouteUri.
        debugItems.add(new DebugActivity.DebugItem("日志流水上传", "uploadingLogger"));

        RequestParams params5 = new RequestParams();
        params5.addString("title", "示例直播");
        // nav_hide is sent as the string "0", not as a number.
        params5.addString("nav_hide", "0");
        debugItems.add(new DebugActivity.DebugItem("直播页面", RouteNavigator.buildNativeUri("/pay/liveWebview", params5.toString())));
        return debugItems;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the recycler view lookup finds nothing.
        setContentView(LayoutRes.activityDebug);
        setTitleText("调试页面");
        CECRecyclerView mRecyclerView = findViewById(ViewIds.debugRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        BaseRecyclerAdapter adapter = new DebugActivity.DebugAdapter();
        mRecyclerView.setAdapter(adapter);
        ArrayList<DebugActivity.DebugItem> items = buildDebugItems();
        // Items are supplied after the layout manager and adapter are attached. The list is
        // rebuilt on every onCreate, including after the activity is recreated.
        adapter.setItems(items);
    }
}
