/*
 * Configures a WebView for print pages: JavaScript and DOM storage are on, scroll bars are hidden,
 * layout is single-column, and zoom is switched by the canZoom XML attribute or by setCanZoom. The
 * single constructor reads that attribute before applying settings, so the XML value decides the
 * starting zoom behaviour.
 */
package com.velrovex.platform.print.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView
import app.resources.CECWrapTextViewStyleable

class CECPrintWebView : WebView {

    /**
     * 是否支持手动缩放
     */
    private var canZoom = true

    /**
     * Reruns applyZoomSettings, so changing zoom also resets the initial scale, the text zoom and
     * the wide viewport.
     */
    fun setCanZoom(canZoom: Boolean) {
        this.canZoom = canZoom
        applyZoomSettings(canZoom)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(attrs)
        configureSettings()
    }

    /**
     * Initial scale 100 shows the page at 100 percent and text zoom 100 keeps text at its page
     * size. Built-in pinch zoom follows isOpen, while the on-screen zoom buttons stay hidden.
     */
    fun applyZoomSettings(isOpen: Boolean) {
        // 初始展示缩放比
        setInitialScale(100)
        // 是否支持缩放
        settings.setSupportZoom(isOpen)
        // 设置是否显示缩放控件
        settings.setBuiltInZoomControls(isOpen)
        settings.setDisplayZoomControls(false)
        settings.textZoom = 100
        settings.useWideViewPort = true
    }

    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, CECWrapTextViewStyleable.CECPrintWebView)
            // A missing attribute gives true, the same as the field's starting value.
            canZoom = array.getBoolean(CECWrapTextViewStyleable.CECPrintWebView_canZoom, true)
            array.recycle()
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun configureSettings() {
        val ws = settings
        //启用JS
        ws.javaScriptEnabled = true
        ws.javaScriptCanOpenWindowsAutomatically = true

        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false

        // 网页内容的宽度是否可大于WebView控件的宽度
        ws.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        // 是否支持http和https
        ws.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        // 设置显示缩放
        applyZoomSettings(canZoom)

        // 加载图片资源
        ws.loadsImagesAutomatically = true
        // 设置编码格式
        ws.defaultTextEncodingName = "utf-8"
        // setMediaPlaybackRequiresUserGesture 是否所有的音频在播放前需要用户手动
        ws.mediaPlaybackRequiresUserGesture = false

        // Application cache and database files share this folder under the app's private files
        // directory.
        val appCacheDir = context.filesDir.absolutePath + "/cache/"

        // 设置缓存模式
        ws.cacheMode = WebSettings.LOAD_DEFAULT
        ws.setAppCachePath(appCacheDir) //设置  Application Caches 缓存目录
        ws.setAppCacheEnabled(true)
        ws.domStorageEnabled = true
        ws.databasePath = appCacheDir
        ws.databaseEnabled = true

        //启用各种内容访问权限,如file:///相关
        ws.setAllowFileAccess(true)
        ws.allowFileAccessFromFileURLs = false
        ws.allowUniversalAccessFromFileURLs = false
        ws.setAllowContentAccess(true)
        ws.loadWithOverviewMode = true
    }
}
