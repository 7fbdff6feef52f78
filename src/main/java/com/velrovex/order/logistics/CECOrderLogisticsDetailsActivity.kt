/*
 * Shows a shipment's tracking page. It reads the order identifiers from the route query parameters
 * and asks a LogisticsViewModel to load the details. Each result it emits fills a header, a
 * timeline list and, when isWholion is true, an AMap map with start, end and current-location
 * markers. onCreate fixes the call order: arguments and view model first, then views and adapter,
 * then listeners, then the observer, because each later step uses logisticsViewModel, headerView
 * or adapter created earlier. A NestedScrollView holds a spacer of height mapAreaHeight above the
 * list; settled scroll changes become camera pans, and touches over the spacer are forwarded to
 * the MapView.
 */
package com.velrovex.order.logistics

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.LatLngBounds
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.ClipboardUtils
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.ToastUtils
import com.velrovex.order.logistics.adapter.CECOrderLogisticsAdapter
import com.velrovex.order.logistics.bean.CECLogisticsDetailsBean
import com.velrovex.order.logistics.bean.ShipGroupDelivery
import app.analytics2.DrawableRes
import app.analytics2.LayoutIds
import app.analytics2.OrderStrings
import app.analytics2.ResourceIds
import app.dialog2.DialogBuilder as CECAlertDialogBuilder
import app.logistics.LogisticsViewModel
import app.ui.dialog.PageStateController
import logistics.timeline.LogisticTimelineDecoration
import shipping.map.DeliveryInfoWindowAdapter
import me.jessyan.autosize.utils.ScreenUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.properties.Delegates

/*
 * 物流详情页面
 */
@Route(path = "/order/logisticsInfo")
class CECOrderLogisticsDetailsActivity : CECBaseActivity() {

    companion object

    /**
     * The notNull delegate makes any read before readIntentArgs assigns it throw; bindDelivery and
     * the pre-draw listener both read it.
     */
    private var screenHeight by Delegates.notNull<Int>()
    /**
     * Assigned in bindDelivery and used both as the spacer height and as the touch hit-test limit;
     * e.g. screenHeight 2400 and headerOffset 462 give 1938.
     */
    private var mapAreaHeight: Int = 0 // 地图和列表的比例高度
    private var headerOffset: Int = 0   // 地图布局上部分视图的高度（即头部）
    /**
     * Baseline NestedScrollView offset used by the list scroll listener to compute how far to pan
     * the map; first set by the initial scroll change.
     */
    private var scrollY = 0

    private var orderId: String? = null
    private var shipGroupSeqId: String? = null
    private var logisticsCompany: String? = null
    private var logisticsNumber: String? = null
    /**
     * Kept non-null so the dialog message and the tel URI never contain null.
     */
    private var deliveryPhone: String = ""

    /**
     * Fetched lazily on the first showMap call; until then every map?. call is a no-op.
     */
    private var map: AMap? = null
    private var startMarker: Marker? = null
    private var endMarker: Marker? = null
    /**
     * The markers are kept so each update can remove the previous one and so their positions feed
     * the camera bounds.
     */
    private var nowMarker: Marker? = null

    private lateinit var headerView: View
    private lateinit var adapter: CECOrderLogisticsAdapter
    private var shipGroupDelivery: ShipGroupDelivery? = null
    private lateinit var logisticsViewModel: LogisticsViewModel
    private lateinit var statusLayoutManager: PageStateController
    private var isFirstScroll: Boolean = true
    /**
     * Holds the saved bundle from onCreate so initViews can pass it to MapView.onCreate.
     */
    private var restoredState: Bundle? = null
    /**
     * Retained so the previous decoration is removed before a new one is added; without that, each
     * data emission would stack another timeline drawing.
     */
    private var timelineDecoration: RecyclerView.ItemDecoration? = null

    // Intent 取参数
    private fun readIntentArgs() {
        // Created here because initViews and observeLogistics both dereference this lateinit field
        // and run after this method.
        logisticsViewModel = LogisticsViewModel(this.application)

        val params = getQueryParams()
        params?.let {
            // The as String? casts throw ClassCastException if a key holds a non-string value.
            orderId = it["orderId"] as String?
            shipGroupSeqId = it["shipGroupSeqId"] as String?
            logisticsCompany = it["logisticsCompany"] as String?
            logisticsNumber = it["logisticsNumber"] as String?
        }


        val screenSize = ScreenUtils.getScreenSize(this)
        // Index 1 of the returned array is taken as the screen height in pixels.
        screenHeight = screenSize[1]
        // 154dp converted to pixels, e.g. 462 at density 3; also passed to showMap as
        // headerHeight.
        headerOffset = DensityUtil.dp2px(this, 154f).toInt()

        // Loading starts only with a non-empty orderId. finish() does not return from onCreate, so
        // initViews and the later steps still run afterwards.
        if (!orderId.isNullOrEmpty()) {
            logisticsViewModel.loadLogisticsDetails(orderId!!, shipGroupSeqId)
        } else {
            finish()
        }
    }


    // 初始化视图
    private fun initViews() {
        setTitleText(getString(OrderStrings.logisticsTitle))

        val savedInstanceState = restoredState
        // MapView must receive onCreate with the saved bundle before its map is used; the
        // lifecycle overrides below forward the remaining callbacks.
        findViewById<MapView>(ResourceIds.mapView).onCreate(savedInstanceState)

        adapter = CECOrderLogisticsAdapter(this, LayoutIds.itemLogistics)

        // Inflated with no parent and registered as an adapter header, which is why
        // applyLogisticsData tells the timeline decoration that a header exists.
        headerView = inflateHeaderView()
        adapter.addHeaderView(headerView)
        findViewById<RecyclerView>(ResourceIds.recyclerView).adapter = adapter
        // 绑定头部数据
        // 物流单号
        headerView.findViewById<TextView>(ResourceIds.tvLogisticsNumber).text =
            if (logisticsNumber.isNullOrEmpty()) "-" else logisticsNumber
        // 物流公司
        headerView.findViewById<TextView>(ResourceIds.tvLogisticsCompany).text =
            if (logisticsCompany.isNullOrEmpty()) "-" else logisticsCompany
        // 复制按钮（无物流单号则不显示）
        headerView.findViewById<TextView>(ResourceIds.tvCopy).visibility =
            if (logisticsNumber.isNullOrEmpty()) View.GONE else View.VISIBLE
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ResourceIds.recyclerView).layoutManager = layoutManager
        // 构建占位控制器：顶层展示空/加载/错误
        statusLayoutManager = PageStateController.PageStateBuilder(findViewById<FrameLayout>(ResourceIds.flStatus))
            .setEmptySubtitle(getString(OrderStrings.emptyHint))
            // 空态
            .setEmptyImageRes(DrawableRes.icEmpty)
            // 错误态
            .setErrorSubtitle(getString(OrderStrings.errorHint))
            .setErrorRetry { refreshLogistics() }
            .build()

        observeViewState(statusLayoutManager, logisticsViewModel)
    }

    //地图滚动
    private fun scrollMapBy(isScrollUp: Boolean, dyDistance: Int) {
        // The sign follows the direction: with dyDistance 100, an upward scroll pans by 100 pixels
        // and a downward one by -100.
        map?.animateCamera(
            CameraUpdateFactory.scrollBy(
                0f,
                if (isScrollUp) dyDistance.toFloat() else -dyDistance.toFloat()
            )
        )
    }

    //高德地图设置
    private fun configureMapUi() {
        // 是否可触发定位并显示定位层
        map?.uiSettings?.setMyLocationButtonEnabled(false)
        // Only called when showMap first obtains the map, so these settings are applied once.
        map?.isMyLocationEnabled = false
        map?.uiSettings?.setZoomControlsEnabled(false)
        map?.uiSettings?.setZoomGesturesEnabled(true)
        map?.uiSettings?.setScaleControlsEnabled(true)
        map?.uiSettings?.setLogoPosition(2)
    }

    /**
     * 展示地图
     */
    private fun showMap(
        shipGroupDelivery: ShipGroupDelivery?,
        headerHeight: Float
    ) {
        // A null delivery draws nothing and leaves any existing markers in place.
        shipGroupDelivery ?: return
        // The first call fetches and configures the map and installs the info window adapter;
        // later calls reuse it.
        if (null == map) {
            map = findViewById<MapView>(ResourceIds.mapView).map
            configureMapUi()
            map?.setInfoWindowAdapter(DeliveryInfoWindowAdapter(this))
        }

        // 定位起点marker
        if (!shipGroupDelivery.startLocation?.latitude.isNullOrBlank() &&
            !shipGroupDelivery.startLocation?.longitude.isNullOrBlank()
        ) {
            updateStartMarker(
                LatLng(
                    (shipGroupDelivery.startLocation?.latitude ?: "0").toDouble(),
                    (shipGroupDelivery.startLocation?.longitude ?: "0").toDouble()
                )
            )
        }
        // 终点定位marker
        if (!shipGroupDelivery.endLocation?.latitude.isNullOrBlank() &&
            !shipGroupDelivery.endLocation?.longitude.isNullOrBlank()
        ) {
            updateEndMarker(
                LatLng(
                    (shipGroupDelivery.endLocation?.latitude ?: "0").toDouble(),
                    (shipGroupDelivery.endLocation?.longitude ?: "0").toDouble()
                )
            )
        }
        // 当前位置定位marker
        updateNowMarker(shipGroupDelivery, headerHeight)
        // The bounds include whichever markers exist, including ones left from an earlier call
        // whose data had coordinates.
        val latLngBuilder = LatLngBounds.Builder()
        if (null != startMarker) {
            latLngBuilder.include(startMarker!!.position)
        }
        if (null != endMarker) {
            latLngBuilder.include(endMarker!!.position)
        }
        if (null != nowMarker) {
            latLngBuilder.include(nowMarker!!.position)
        }
        // The camera fit runs only when at least one marker exists; 50 is the padding in pixels
        // around the bounds.
        if (null != startMarker || null != endMarker || null != nowMarker) {
            map?.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBuilder.build(), 50))
        }

        // Launched in lifecycleScope, so it is cancelled if the activity is destroyed within the
        // second. The pan is headerHeight plus 80dp, e.g. 462 + 240 = 702 pixels at density 3.
        lifecycleScope.launch {
            delay(1000)
            scrollMapBy(
                isScrollUp = true,
                (headerHeight + DensityUtil.dp2px(
                    this@CECOrderLogisticsDetailsActivity,
                    80f
                )).toInt()
            )
        }
    }

    /* 数据绑定 */
    // 更新当前位置定位marker
    private fun updateNowMarker(
        shipGroupDelivery: ShipGroupDelivery,
        headerHeight: Float
    ) {
        // Runs only when nowLocation exists and both its latitude and longitude are non-blank.
        shipGroupDelivery.nowLocation?.apply {
            latitude?.let { latitude ->
                if (latitude.isNotBlank() && longitude?.isNotBlank() == true) {
                    // The old marker is removed and destroyed first, so only one current-location
                    // marker is ever on the map.
                    if (null != nowMarker) {
                        nowMarker?.remove()
                        nowMarker?.destroy()
                    }

                    val latLnt = LatLng(
                        latitude.toDouble(), longitude!!.toDouble()
                    )

                    // Anchor (0.4, 1) puts the icon's bottom edge, 40% across, on the coordinate,
                    // while the start and end icons are centred at (0.5, 0.5).
                    nowMarker = map?.addMarker(
                        (MarkerOptions()).position(latLnt)
                            .title("标题")
                            .snippet("详细信息")
                            .icon(BitmapDescriptorFactory.fromResource(DrawableRes.icNowLocation))
                            .draggable(false)
                            .anchor(0.4f, 1f)
                    )
                    nowMarker?.zIndex = Int.MAX_VALUE.toFloat()
                    // Attaches the delivery to the marker, and showInfoWindow then opens the
                    // window supplied by the adapter set in showMap.
                    nowMarker?.`object` = shipGroupDelivery
                    nowMarker?.showInfoWindow()
                }
            }
        }
    }

    /**
     * 更新终点定位marker
     */
    private fun updateEndMarker(latLnt: LatLng) {
        // Uses the same replace-then-add pattern as the other markers, so repeated data does not
        // duplicate the end icon.
        if (null != endMarker) {
            endMarker?.remove()
            endMarker?.destroy()
        }
        endMarker = map?.addMarker(
            (MarkerOptions()).position(latLnt)
                .icon(BitmapDescriptorFactory.fromResource(DrawableRes.icEndLocation))
                .draggable(false).anchor(0.5f, 0.5f)
        )
        endMarker?.zIndex = Int.MAX_VALUE.toFloat()
    }

    /**
     * 更新起点定位marker
     */
    private fun updateStartMarker(latLnt: LatLng) {
        if (null != startMarker) {
            startMarker?.remove()
            startMarker?.destroy()
        }
        startMarker = map?.addMarker(
            (MarkerOptions()).position(latLnt)
                .icon(BitmapDescriptorFactory.fromResource(DrawableRes.icStartLocation))
                .draggable(false).anchor(0.5f, 0.5f)
        )
        startMarker?.zIndex = Int.MAX_VALUE.toFloat()
    }

    private fun inflateHeaderView(): View = LayoutInflater.from(this)
        .inflate(LayoutIds.logisticsHeader, null)


    /**
     * Called for every emitted bean. A null isWholion counts as false, which hides the map, skips
     * showMap and uses the small spacer.
     */
    fun bindDelivery(
        isWholion: Boolean?,
        shipGroupDelivery: ShipGroupDelivery?
    ) {
        this.shipGroupDelivery = shipGroupDelivery
        // 显示布局
        findViewById<NestedScrollView>(ResourceIds.scrollView).visibility = View.VISIBLE
        // 展示地图
        findViewById<MapView>(ResourceIds.mapView).visibility =
            if (isWholion == true) View.VISIBLE else View.GONE

        // 显示/隐藏【电话】按钮
        headerView.findViewById<TextView>(ResourceIds.tvCall).visibility =
            if (shipGroupDelivery?.deliveryPhone.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (isWholion == true) {
            showMap(shipGroupDelivery, headerOffset.toFloat())
        }

        // 设置比例高度
        mapAreaHeight = if (isWholion == true) screenHeight - headerOffset else DensityUtil.dp2px(
            this,
            10f
        ).toInt()
        // The spacer is screenHeight - headerOffset when the map shows (e.g. 1938) and otherwise
        // 10dp (e.g. 30 pixels at density 3).
        findViewById<LinearLayout>(ResourceIds.llMapSpace)?.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, mapAreaHeight
            )
        // This one-shot listener runs before the next draw, after layout has applied the new
        // spacer height, so the scroll offset is valid.
        findViewById<NestedScrollView>(ResourceIds.scrollView).viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // 屏幕高度二分之一
                    val scrollHalfHeight =
                        screenHeight / 2 - ScreenUtils.getStatusBarHeight()

                    // 地图显示才滚动，否则不滚动
                    findViewById<NestedScrollView>(ResourceIds.scrollView).scrollTo(
                        0,
                        if (isWholion == true) scrollHalfHeight else 0
                    )

                    // The listener removes itself so later frames don't reset the scroll position.
                    findViewById<NestedScrollView>(ResourceIds.scrollView).viewTreeObserver.removeOnPreDrawListener(
                        this
                    )
                    // Returning false cancels this frame, so the next one is drawn at the new
                    // scroll offset.
                    return false
                }
            }
        )
        // Stored last for the call dialog; a null delivery or phone leaves an empty string.
        deliveryPhone = shipGroupDelivery?.deliveryPhone ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.activityLogisticsDetails)
        // Must be set before initViews, which reads it for MapView.onCreate.
        restoredState = savedInstanceState
        readIntentArgs()
        initViews()
        bindListeners()
        observeLogistics()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(ResourceIds.mapView).onDestroy()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(ResourceIds.mapView).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(ResourceIds.mapView).onResume()
    }

    /**
     * Both overloads forward the bundle so the MapView can restore its state in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(ResourceIds.mapView).onSaveInstanceState(outState)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        findViewById<MapView>(ResourceIds.mapView).onSaveInstanceState(outState)
    }

    // 刷新物流（入口：重试）
    private fun refreshLogistics() {
        // Does nothing when orderId is null.
        orderId?.let { id -> logisticsViewModel.loadLogisticsDetails(id, shipGroupSeqId) }
    }

    // 应用物流数据到 UI
    private fun applyLogisticsData(bean: CECLogisticsDetailsBean?) {
        // A null bean is ignored, leaving the previous UI unchanged.
        if (bean != null) {
            bindDelivery(bean.isWholion, bean.location)
            adapter.setNewData(bean.logistics)

            // True once initViews has added headerView, so the decoration can account for the
            // header position.
            val hasHeader = adapter.headerLayoutCount > 0
            val decoration = LogisticTimelineDecoration(
                this,
                bean.logistics,
                hasHeader
            )
            // The old decoration is removed before the new one is added, so each time only the
            // latest logistics list drives the drawing.
            timelineDecoration?.let {
                findViewById<RecyclerView>(ResourceIds.recyclerView).removeItemDecoration(it)
            }
            timelineDecoration = decoration
            findViewById<RecyclerView>(ResourceIds.recyclerView).addItemDecoration(decoration)
        }
    }

    // 绑定监听
    @SuppressLint("ClickableViewAccessibility")
    private fun bindListeners() {
        // 复制
        headerView.findViewById<TextView>(ResourceIds.tvCopy).setOnClickListener {
            // Copies an empty string if the number is null, although the copy button is hidden in
            // that case.
            ClipboardUtils.copyToClipboard(this, logisticsNumber ?: "")
            ToastUtils.showShortToast(
                ResourceUtils.getStringById(OrderStrings.copySuccess)
            )
        }

        headerView.findViewById<TextView>(ResourceIds.tvCall).setOnClickListener {
            showCallDialog()
        }

        /* 列表滚动，地图动画 */
        findViewById<RecyclerView>(ResourceIds.recyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Acts only when the list settles. It compares the scroll view's offset with
                    // the baseline and pans 80% of the change: baseline 1128 and offset 1328 give
                    // dy 200, an upward pan of 160, and a new baseline of 1328.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val y = findViewById<NestedScrollView>(ResourceIds.scrollView).scrollY
                        val dy = abs(scrollY - y)
                        // An unchanged offset returns early and keeps the baseline.
                        if (scrollY == y) {
                            return
                        }
                        val isScrollUp = scrollY <= y
                        scrollMapBy(isScrollUp, (dy * 0.8).toInt())
                        scrollY = y
                    }
                }
            })
        /* 记录首次滚动位置 */
        findViewById<NestedScrollView>(ResourceIds.scrollView).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (isFirstScroll) {
                    // The lambda parameter scrollY shadows the field, hence this.scrollY; only the
                    // first change sets the baseline.
                    isFirstScroll = false
                    this.scrollY = scrollY
                }
            }
        )
        findViewById<NestedScrollView>(ResourceIds.scrollView).setOnTouchListener { v, event ->
            // 手指在地图区域时把触摸事件交给地图
            if (event.y < mapAreaHeight - v.scrollY) {
                findViewById<MapView>(ResourceIds.mapView).dispatchTouchEvent(
                    event
                )
                true
            } else {
                false
            }
        }
    }

    /**
     * The positive button starts ACTION_DIAL with a tel: URI, which opens the dialer with the
     * number filled in without placing the call.
     */
    private fun showCallDialog() {
        val confirmDialog =
            CECAlertDialogBuilder(this@CECOrderLogisticsDetailsActivity)
                .setTitle(getString(OrderStrings.callDialogTitle))
                .setMessage(deliveryPhone)
                .setNegativeButton(
                    getString(OrderStrings.cancel)
                ) { dialog, which -> dismissDialog(dialog, which) }
                .setPositiveButton(
                    getString(OrderStrings.callConfirm)
                ) { dialog, _ ->
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data =
                        Uri.parse("tel:${deliveryPhone}")
                    startActivity(intent)
                    dialog.dismiss()
                }.create()
        confirmDialog.show()
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
    // 订阅物流变化
    private fun observeLogistics() {
        // The activity is the lifecycle owner, so updates arrive only while it is started; each
        // emission rebinds the header, map, list and decoration.
        logisticsViewModel.logisticsDetails.observe(this) { bean ->
            applyLogisticsData(bean)
        }
    }
}
