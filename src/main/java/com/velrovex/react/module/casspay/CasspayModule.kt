/*
 * Bridges React Native JavaScript to WeChat and Alipay payment flows. The pay method reads string
 * fields from a JS map, parses its extra JSON, and routes by payType, payProduct and
 * payChannelType to one of several targets: an SDK call, a deep-link intent, a hidden WebView or a
 * mini-program launch. Several routes store the JS callback in CallbackRegistry under a fixed key,
 * so that iwxapiEventHandler can hand it the WeChat result later. That handler is registered in
 * initialize and removed on teardown. Alipay SDK results come back through an RxJava observer on
 * the main thread, and every Alipay route first checks that the Alipay package is installed.
 */
package com.velrovex.react.module.casspay

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient

import app.launch.AppUtils
import app.log.Logger
import app.reactnative.ColorResources
import app.reactnative.DrawableResources
import res.StringResources
import app.apptype.UserSession
import app.torrevik.AliPay
import app.torrevik.WeChatApi

import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.CallbackRegistry
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.NumberUtils
import com.velrovex.base.util.StringUtils3
import com.velrovex.base.util.ThreadUtils
import com.velrovex.base.util.ToastUtils
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.bridge.UiThreadUtil
import com.google.gson.JsonParser
import com.chinaums.pppay.unify.UnifyPayPlugin
import com.chinaums.pppay.unify.UnifyPayRequest
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.URLEncoder
import java.util.HashMap
import java.util.Locale

import org.json.JSONObject

class CasspayModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context), ActivityEventListener {

    /**
     * 微信开发服务类
     */
    private var weChatHelper: WeChatApi? = WeChatApi.getInstance()

    /**
     * JavaScript looks this module up as NativeModules.CassPay, so renaming this string breaks
     * every JS caller.
     */
    override fun getName() = "CassPay"

    /**
     * pay compares payType against the PAY_TYPE_* values, payProduct against the PAY_PRODUCT_*
     * values and payChannelType against the channel codes; the strings must match what JavaScript
     * sends exactly, case included.
     */
    companion object {
        //支付方式
        const val PAY_TYPE_WECHAT = "WECHAT"
        const val PAY_TYPE_ALIPAY = "ALIPAY"
        // 支付渠道
        const val PAY_PRODUCT_WECHAT_APP = "WechatAPP"
        const val PAY_PRODUCT_WECHAT_PROGRAM = "WechatProgram"
        const val PAY_PRODUCT_WECHAT_PAY_FOR_OTHER = "PayForOther"
        const val PAY_PRODUCT_ALIPAY_APP = "AlipayAPP"
        const val PAY_PRODUCT_ALIPAY_PROGRAM = "AlipayProgram"
        //支付通道
        const val WECHAT = "WECHAT"
        /**
         * Only ALIPAY and LIANLIAN (under AlipayAPP) and ALLIN, BAOFU, UNIONPAY and MYBANK (under
         * AlipayProgram) select a handler in pay; any other channel code reaches payCallback.
         */
        const val ALIPAY = "ALIPAY"
        const val LIANLIAN = "LIANLIAN"
        const val ALLIN = "ALLIN"
        const val BAOFU = "BAOFU"
        const val MYBANK = "MYBANK"
        const val PINGAN = "PINGAN"
        const val UNIONPAY = "UNIONPAY"
    }

    /**
     * The handler is removed under the same "CassPay" key used in initialize; the two keys must
     * stay identical or a destroyed module keeps receiving WeChat responses.
     */
    override fun onCatalystInstanceDestroy() {
        weChatHelper?.removeHandlerByKey("CassPay")
        super.onCatalystInstanceDestroy()
    }

    /**
     * React calls initialize after construction, so iwxapiEventHandler is already set when it is
     * registered here.
     */
    override fun initialize() {
        super.initialize()
        weChatHelper?.addHandler("CassPay", iwxapiEventHandler)
    }

    /**
     * The helper's result array is spread into positional arguments, so JS receives each element
     * as a separate callback parameter.
     */
    @ReactMethod
    fun openWXApp(callback: Callback) {
        weChatHelper?.openApp {
            callback.invoke(*it)
        }
    }

    @ReactMethod
    fun isWXAppInstalled(callback: Callback) {
        weChatHelper?.checkAppInstalled {
            callback.invoke(*it)
        }
    }

    /**
     * Returning true lets this module replace another native module registered under the same name
     * instead of failing at startup.
     */
    override fun canOverrideExistingModule() = true

    /**
     * 直接回调成功
     */
    @ReactMethod
    fun registerApp(appId: String?, callback: Callback) {
        // The appId is ignored; JS always receives (null, true).
        callback.invoke(null, true)
    }

    /**
     * 提供给外部调用的获取当前微信的版本号
     */
    @ReactMethod
    fun getApiVersion(callback: Callback) {
        weChatHelper?.getSupportApiLevel {
            callback.invoke(*it)
        }
    }

    /**
     * 提供给外部调用的获取当前微信是否支持该 API
     *
     */
    @ReactMethod
    fun isWXAppSupportApi(callback: Callback) {
        weChatHelper?.checkApiSupport {
            callback.invoke(*it)
        }
    }

    /**
     * 调起支付
     */
    @ReactMethod
    fun pay(readableMap: ReadableMap, callback: Callback) {
        // Every value in readableMap must be a string, and all five keys below must be present; a
        // missing key throws NullPointerException before any routing happens.
        val map = convert2HashMap(readableMap)
        val payType = map["payType"]!!
        val payProduct = map["payProduct"]!!
        val payChannelCode = map["payChannelCode"]!!
        val payChannelType = map["payChannelType"]!!
        val extra = map["extra"]!!
        // extra is itself a JSON string, and it is parsed into a flat string map that each payment
        // route reads from.
        val extraMap = json2HashMap(extra)
        Logger.info(" payType=$payType payProduct=$payProduct payChannelCode=$payChannelCode payChannelType=$payChannelType extra=$extra")
        when {
            payType == PAY_TYPE_WECHAT -> {
                when (payProduct) {
                    PAY_PRODUCT_WECHAT_PROGRAM -> {
                        // The callback is stored before the launch because the mini-program result
                        // comes back later through iwxapiEventHandler, which looks it up by this
                        // exact key.
                        CallbackRegistry.instance.putCallback("wechatMiniCallback", callback)
                        wxMiniPay(extraMap, payChannelCode, callback)
                    }
                    PAY_PRODUCT_WECHAT_APP -> {
                        // wxPay does not use the callback itself; the PayResp branch of
                        // iwxapiEventHandler finds it under "wechatAppCallback".
                        CallbackRegistry.instance.putCallback("wechatAppCallback", callback)
                        wxPay(extraMap, callback)
                    }
                    PAY_PRODUCT_WECHAT_PAY_FOR_OTHER -> {
                        wxPayForAnother(extraMap)
                    }
                    else -> {
                        payCallback(callback)
                    }
                }
            }
            payType == PAY_TYPE_ALIPAY -> {
                when {
                    payProduct == PAY_PRODUCT_ALIPAY_APP -> {
                        when {
                            payChannelType == ALIPAY -> {
                                // isAliInstall has already invoked the callback with a status JSON
                                // when it returns false, so nothing else runs on that path.
                                if (isAliInstall(callback)){
                                    val orderInfo = extraMap["orderInfo"]!!
                                    aLiPayAppPay(orderInfo, callback)
                                }
                            }
                            payChannelType == LIANLIAN -> {
                                if (isAliInstall(callback)){
                                    // WebView must be created on the UI thread, while React
                                    // methods run on the native modules thread; orderInfo here is
                                    // the web URL to load.
                                    UiThreadUtil.runOnUiThread {
                                        val orderInfo = extraMap["orderInfo"]!!
                                        aLiPayLianLian(orderInfo)
                                    }
                                }
                            }
                            else -> {
                                payCallback(callback)
                            }
                        }
                    }
                    payProduct == PAY_PRODUCT_ALIPAY_PROGRAM -> {
                        when {
                            payChannelType == ALLIN -> {
                                if (isAliInstall(callback)) {
                                    // The callback is stored only after the install check passes,
                                    // so a failed check cannot leave a stale callback registered.
                                    CallbackRegistry.instance.putCallback("aliTongLianCallback", callback)
                                    val orderInfo = extraMap["orderInfo"]!!
                                    aLiPayTongLian(orderInfo)
                                }
                            }
                            payChannelType == BAOFU -> {
                                if (isAliInstall(callback)) {
                                    val orderInfo = extraMap["orderInfo"]!!
                                    aLiPayBaoFu(orderInfo)
                                }
                            }
                            payChannelType == UNIONPAY -> {
                                if (isAliInstall(callback)) {
                                    CallbackRegistry.instance.putCallback("aliUnionCallback", callback)
                                    val orderInfo = extraMap["orderInfo"]!!
                                    aliPayUnion(orderInfo)
                                }
                            }
                            payChannelType == MYBANK -> {
                                if (isAliInstall(callback)) {
                                    val orderInfo = extraMap["orderInfo"]!!
                                    aLiPayMyBank(orderInfo)
                                }
                            }
                            else -> {
                                payCallback(callback)
                            }
                        }
                    }
                    else -> {
                        payCallback(callback)
                    }
                }
            }
        }
    }

    /**
     * 支付宝网页唤起支付宝app
     */
    private fun aLiPayLianLian(webUrl: String) {
        val activity = currentActivity ?: return
        // Create the web view
        val webView = WebView(activity).apply {
            settings.javaScriptEnabled = true
            webViewClient = AlipayWebViewClient(activity)
        }
        // Load a URL
        webView.loadUrl(webUrl)
    }

    private fun aLiPayMyBank(url: String) {
        // url is used as given, so the caller must supply a complete link that some installed app
        // can open.
        val alipaysUrl = Uri.parse(url)
        val alipaysIntent = Intent(Intent.ACTION_VIEW, alipaysUrl)
        currentActivity?.startActivityForResult(alipaysIntent, 1001) ?: return
    }

    /**
     * 支付宝饱富支付
     */
    private fun aLiPayBaoFu(orderInfo: String) {
        val jsonObject = JSONObject(orderInfo)
        val url = StringBuilder().apply {
            append("alipays://platformapi/startapp?appId=")
            append(jsonObject.getString("appId"))
            append("&page=")
            append(jsonObject.getString("path"))
            append("?tradeNo=")
            append(jsonObject.getString("tradeNo"))
        }.toString()
        val alipaysUrl = Uri.parse(url)
        val alipaysIntent = Intent(Intent.ACTION_VIEW, alipaysUrl)
        currentActivity?.startActivityForResult(alipaysIntent, 1001) ?: return
    }

    /**
     * 支付宝通道从而联跳转到支付宝
     */
    private fun aLiPayTongLian(orderInfo: String) {
        // orderInfo is encoded twice, so that the whole payinfo pair travels as one query value.
        // For example, {"a":1} first becomes %7B%22a%22%3A1%7D, and then payinfo= plus that
        // becomes payinfo%3D%257B%2522a%2522%253A1%257D.
        val tongLianOrderInfo = URLEncoder.encode(orderInfo, "UTF-8")
        val tongLianParams = URLEncoder.encode("payinfo=$tongLianOrderInfo", "UTF-8")
        val url = StringBuilder().apply {
            append("alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&page=pages/orderDetail/orderDetail&thirdPartSchema=")
            // The return scheme is itself encoded so that its colon and slashes do not split the
            // outer alipays URL.
            append(URLEncoder.encode("tonglianalipay://alipay/", "UTF-8"))
            append("&query=")
            append(tongLianParams)
        }.toString()
        val uri: Uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        currentActivity?.startActivity(intent) ?: return
    }

    /**
     * 不支持的支付方式，弹出提示
     */
    private fun payCallback(callback: Callback) {
        val activity = currentActivity ?: return
        ToastUtils.showShortToast(activity.getString(StringResources.getway_not_support))
    }

    /**
     * 支付为他人支付
     */
    private fun wxPayForAnother(options: HashMap<String, String>) {
        // Nothing is shared when price is empty or when no share image could be built, which
        // happens when there is no current activity.
        val price = options["price"]
        if (!StringUtils3.isEmpty(price)) {
            val bitmap = getShareImage(NumberUtils.formatPriceString(price))
            if (bitmap != null) {
                // These keys are written into the caller's map, so shareSession receives the extra
                // fields alongside the original ones.
                options["type"] = "miniProgram"
                options["userName"] = "YOUR_MINI_PROGRAM_ID"
                options["programType"] = "0"
                WeChatApi.getInstance().shareSession(options, bitmap) {}
            }
        }
    }

    /**
     * 微信小程序支付
     */
    private fun wxMiniPay(params: HashMap<String, String>, paymentModeCode: String, callback: Callback?) {
        // Only paymentGroupId is checked; a missing tradeOrderNo or totalTradeAmount is appended
        // as the text null.
        val paymentGroupId = params["paymentGroupId"]
        val traderOrderNo = params["tradeOrderNo"]
        val price = params["totalTradeAmount"]
        if (TextUtils.isEmpty(paymentGroupId)) {
            callback?.invoke("paymentGroupId can not be null")
            return
        }
        // For example, paymentGroupId G1, tradeOrderNo T1, totalTradeAmount 9.90 and code C give
        // pages/paymentApp/paymentApp?paymentGroupId=G1&userLoginId=<login
        // id>&traderOrderNo=T1&isPilotArea=true&totalTradeAmount=9.90&paymentModeCode=C, with
        // values left unencoded.
        val sb = StringBuilder("pages/paymentApp/paymentApp?")
        sb.append("paymentGroupId=").append(paymentGroupId)
                .append("&userLoginId=").append(UserSession.getUserLoginId())
                .append("&traderOrderNo=").append(traderOrderNo)
                .append("&isPilotArea=true")
                .append("&totalTradeAmount=").append(price)
                .append("&paymentModeCode=").append(paymentModeCode)
        val url = sb.toString()
        weChatHelper?.launchFixedMiniProgram(url) {}
    }

    /**
     * 微信app支付
     */
    private fun wxPay(options: HashMap<String, String>, callback: Callback) {
        // The map from extra is passed on as the WeChat pay request fields; the outcome is
        // delivered later as a PayResp.
        weChatHelper?.pay(options) {}
    }

    /**
     * 校验是否已安装支付宝
     */
    private fun isAliInstall(callback: Callback): Boolean {
        // With no current activity the result is false, and the callback is not invoked.
        val activity = currentActivity ?: return false
        val hasInstalledAlipay = AppUtils.isPackageInstalled(activity, "com.eg.android.AlipayGphone")
        if (!hasInstalledAlipay) {
            // On a missing app the JS callback receives the string {"status":2} rather than a map,
            // followed by a toast.
            val resultJson = String.format(Locale.US, "{\"status\":%d}", 2)
            callback.invoke(resultJson)
            ToastUtils.showShortToast(activity.getString(StringResources.notifyAliPayInstallTips))
        }
        return hasInstalledAlipay
    }

    /**
     * 生成分享缩略图片
     */
    private fun getShareImage(price: String): Bitmap? {
        // The result is null only when there is no activity; a drawable that fails to decode
        // throws at the !! below.
        val activity = currentActivity ?: return null
        val options = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.RGB_565
            inSampleSize = 1
        }
        // 源图片
        val bitmap = BitmapFactory.decodeResource(activity.resources, DrawableResources.imageId, options)!!
        // 创建一个空的和原图一样大小的图片
        val newBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.RGB_565)
        // 画图
        val width = bitmap.width
        val height = bitmap.height
        val canvas = Canvas(newBitmap)
        // The source rectangle equals the destination rectangle, so this is a one-to-one copy into
        // a bitmap that can be drawn on.
        canvas.drawBitmap(bitmap, Rect(0, 0, width, height),
                Rect(0, 0, width, height), null)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = activity.resources.getColor(ColorResources.colorId)
        paint.style = Paint.Style.FILL
        paint.isFakeBoldText = true
        paint.textSize = DensityUtil.dpToPx(activity, 12f)
        // Each width is measured at the size it will be drawn at, 12dp for the symbol and 16dp for
        // the price, which is why textSize is switched back and forth.
        val priceSymbolWidth = paint.measureText("¥")
        paint.textSize = DensityUtil.dpToPx(activity, 16f)
        val priceNumberWidth = paint.measureText(price)
        val y = bitmap.height * 0.4534f
        // Symbol and price are centred together as one run. For example, width 500, symbol 20 and
        // price 60 give x = (500 - 20 - 60) / 2 = 210. y is a fixed fraction of the height, so a
        // height of 400 gives y ≈ 181.4.
        val x = (width - priceSymbolWidth - priceNumberWidth) / 2
        paint.textSize = DensityUtil.dpToPx(activity, 12f)
        canvas.drawText("¥", x, y, paint)
        paint.textSize = DensityUtil.dpToPx(activity, 16f)
        canvas.drawText(price, x + priceSymbolWidth, y, paint)
        //  回收原图
        if (!bitmap.isRecycled) {
            // Only newBitmap is returned, so the decoded source can be freed right after drawing.
            bitmap.recycle()
        }
        return newBitmap
    }

    /**
     * json字符串转map
     */
    private fun json2HashMap(json: String): HashMap<String, String> {
        val map = HashMap<String, String>()
        val jsonObject = JSONObject(json)
        // Only keys present in the JSON are copied. getString turns numbers and booleans into
        // their text form, and input that is not a JSON object throws JSONException.
        jsonObject.keys().forEach {
            val value = jsonObject.getString(it) as String
            map[it] = value
        }
        return map
    }

    /**
     * ReadableMap转成HashMap<String, String>
     */
    private fun convert2HashMap(map: ReadableMap): HashMap<String, String> {
        val readHashMap = map.toHashMap()
        val writeHashMap = HashMap<String, String>()
        if (readHashMap.isEmpty()) {
            return writeHashMap
        }
        readHashMap.keys.forEach {
            // A non-string value, such as a number, a nested map or null, fails this cast and
            // throws, so JS must send every field as a string.
            val value = readHashMap[it] as String
            writeHashMap[it] = value
        }
        return writeHashMap
    }

    /**
     *微信回调的处理类，处理小程序支付、app支付和登录授权的响应
     */
    private val iwxapiEventHandler = object : IWXAPIEventHandler {
        // The response type picks the branch. Each branch builds a map for JS and returns early
        // when the React instance is gone, because invoking a callback into a torn-down bridge
        // cannot reach JS.
        override fun onResp(baseResp: BaseResp?) {
            if (baseResp != null) {
                when (baseResp) {
                    is WXLaunchMiniProgram.Resp -> {
                        // 微信小程序支付
                        val response = Arguments.createMap()
                        response.putInt("errCode", baseResp.errCode)
                        response.putString("errStr", baseResp.errStr)
                        response.putString("openId", baseResp.openId)
                        response.putString("transaction", baseResp.transaction)
                        try {
                            val extMessage = baseResp.extMsg
                            // On an empty extMsg, unparsable JSON, or a missing status or
                            // paymentGroupId, the stored callback still gets errCode and errStr,
                            // without the fields that could not be read.
                            if (!TextUtils.isEmpty(extMessage)) {
                                // extMsg is expected to be a JSON object carrying a boolean status
                                // and a string paymentGroupId.
                                val params = JsonParser().parse(extMessage).asJsonObject
                                response.putBoolean("isPaySuccess", params["status"].asBoolean)
                                response.putString("paymentGroupId", params["paymentGroupId"].asString)
                            }
                        } catch (e: Exception) {
                        }
                        if (!reactApplicationContext.hasActiveCatalystInstance()) {
                            return
                        }
                        // The callback found here is the one pay stored for the mini-program
                        // route, so it only exists after that route has run.
                        if (CallbackRegistry.instance.getCallback("wechatMiniCallback") != null) {
                            CallbackRegistry.instance.getCallback("wechatMiniCallback")?.invoke(response)
                        }
                    }
                    is PayResp -> {
                        // 微信app支付
                        val response = Arguments.createMap()
                        response.putInt("errCode", baseResp.errCode)
                        response.putString("errStr", baseResp.errStr)
                        response.putString("openId", baseResp.openId)
                        response.putString("transaction", baseResp.transaction)
                        // type lets JS tell this app-pay result apart from an auth response, which
                        // carries "SendAuth.Resp".
                        response.putString("type", "PayReq.Resp")
                        response.putString("returnKey", baseResp.returnKey)
                        if (!reactApplicationContext.hasActiveCatalystInstance()) {
                            return
                        }
                        if (CallbackRegistry.instance.getCallback("wechatAppCallback") != null) {
                            CallbackRegistry.instance.getCallback("wechatAppCallback")?.invoke(response)
                        }
                    }
                    is SendAuth.Resp -> {
                        val response = Arguments.createMap()
                        response.putInt("errCode", baseResp.errCode)
                        response.putString("errStr", baseResp.errStr)
                        response.putString("openId", baseResp.openId)
                        response.putString("transaction", baseResp.transaction)
                        response.putString("type", "SendAuth.Resp")
                        response.putString("code", baseResp.code)
                        response.putString("state", baseResp.state)
                        response.putString("url", baseResp.url)
                        response.putString("lang", baseResp.lang)
                        response.putString("country", baseResp.country)
                        if (!reactApplicationContext.hasActiveCatalystInstance()) {
                            return
                        }
                    }
                }
            }
        }

        override fun onReq(req: BaseReq?) {

        }
    }

    /**
     * 发送微信登录请求
     */
    @ReactMethod
    fun sendAuthRequest(scope: String?, state: String?, callback: Callback) {
        // scope and state are passed through unchanged, and the helper's result array is spread
        // into the JS callback the same way as in openWXApp.
        weChatHelper?.sendAuth(scope, state) {
            callback.invoke(*it)
        }
    }

    class AlipayWebViewClient(private val activity: Activity): WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if(url.startsWith("alipays://")) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    activity.startActivity(intent)
                } catch (ignored:Exception){ }
                return true
            } else {
                view.loadUrl(url)
                return true
            }
        }
    }

    /**
     * 支付宝app支付
     */
    private fun aLiPayAppPay(orderInfo: String, callback: Callback) {
        // The current activity must be a CECBaseActivity or null; any other type throws
        // ClassCastException. The SDK call runs on the io scheduler and its result is delivered on
        // the main thread.
        AliPay.payAsync((currentActivity as CECBaseActivity?), orderInfo)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(PayResultObserver(callback))
    }

    /**
     * 支付宝小程序方式的银联支付
     */
    private fun aliPayUnion(orderInfo: String) {
        val payData = UnifyPayRequest()
        // orderInfo is passed through as the payload for the Alipay mini-program channel of
        // UnifyPayPlugin, and no request is sent without a current activity.
        payData.payChannel = UnifyPayRequest.CHANNEL_ALIPAY_MINI_PROGRAM
        payData.payData = orderInfo
        currentActivity?.let { activity ->
            UnifyPayPlugin.getInstance(activity).sendPayRequest(payData)
        } ?: return
    }

    class PayResultObserver(private val callback: Callback): Observer<Map<String, String>> {
        override fun onSubscribe(d: Disposable) { }

        /**
         * For example, {resultStatus: "X", memo: "m"} calls back with ("X", {resultStatus: "X",
         * memo: "m"}); the status is a string, or null when the key is absent.
         */
        override fun onNext(value: Map<String, String>) {
            val status = value["resultStatus"]
            val response = WritableNativeMap()
            value.keys.forEach {
                response.putString(it, value[it])
            }
            callback.invoke(status,response);
        }

        override fun onComplete() { }
        /**
         * On failure JS gets -1 as the first argument and the exception message under rativeERR.
         */
        override fun onError(e: Throwable) {
            val response = WritableNativeMap()
            response.putString("rativeERR", e.message)
            callback.invoke(-1,response)
        }
    }

    @ReactMethod
    fun checkInstallAlipay(promise: Promise) {
        // With no current activity, the promise is rejected.
        val activity = currentActivity ?: return promise.reject("E_NO_ACTIVITY", "No current activity")
        // Unlike isAliInstall, this reports through the promise only, with no toast and no
        // callback.
        val hasInstalledAlipay = AppUtils.isPackageInstalled(activity, "com.eg.android.AlipayGphone")
        promise.resolve(hasInstalledAlipay)
    }

    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onNewIntent(intent: Intent?) {
    }
}
