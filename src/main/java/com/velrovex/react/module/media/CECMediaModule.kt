/*
 * Bridges media viewing and camera or video picking to React Native. Each method rejects when
 * there is no current activity. Otherwise it builds a config object and launches it through
 * StrategyLauncher. Picker results come back through ListCallback and reach JS as a WritableArray,
 * after a Gson-to-JSON round trip. showMedia resolves at once with null and reports later
 * deletions by queuing a TaggedMap in ObjectCacheUtil, tagged with deleteEventName.
 */
package com.velrovex.react.module.media

import bridge.BridgeConverter
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import com.velrovex.base.util.StrategyLauncher
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.google.gson.Gson
import app.media.MediaItem
import org.json.JSONArray
import app.media3.CameraOptions
import app.media3.IndexedStringCallback
import app.media3.ListCallback
import app.media3.GalteVikInfo as MediaInfo
import app.media3.MediaPickerConfig
import app.media3.VideoAndCameraStrategy
import app.media2.TempMedia

/**
 * context!! throws NullPointerException when it is given null.
 */
class CECMediaModule(context: ReactApplicationContext?) : ReactContextBaseJavaModule(context!!) {

    override fun getName(): String = "ECMediaBrowser"


    @ReactMethod
    fun showMedia(
        title: String,
        index: Int,
        mediaData: ReadableArray,
        canDel: Boolean,
        deleteEventName: String,
        promise: Promise
    ) {
        val activity = currentActivity ?: return promise.reject("E_NO_ACTIVITY", "No current activity")

        // The unchecked cast assumes every entry maps strings to strings. type defaults to
        // "image", and title and thumbUrl default to "". watermark is assigned only when present,
        // and url may stay null.
        val medias = (mediaData.toArrayList() as ArrayList<HashMap<String, String>>).map {
            MediaItem().apply {
                url = it["url"]
                type = it["type"] ?: "image"
                this.title = it["title"] ?: ""
                thumbUrl = it["thumbUrl"] ?: ""
                it["watermark"]?.run {
                    watermark = this
                }
            }
        }

        // map returns a List, so it is copied into the ArrayList the config takes.
        val picConfig = MediaPickerConfig(title, index, canDel, ArrayList(medias))

        StrategyLauncher.launchWithContext(activity, picConfig, object : IndexedStringCallback {
            override fun onIndexedString(index: Int, url: String) {
                // Deleting item 2 queues TaggedMap(deleteEventName, {index=2, url=...}).
                val params = hashMapOf<String, Any>("index" to index)
                params["url"] = url
                ObjectCacheUtil.enqueueTaggedMap(TaggedMap(deleteEventName, params))
            }
        })
        // This resolves before the user does anything, so deletions never reach this promise.
        promise.resolve(null)
    }

    @ReactMethod
    fun startCamera(
        multiSelect: Boolean,
        maxSize: Int,
        maxOnceSelect: Int,
        promise: Promise
    ) {
        val activity = currentActivity ?: return promise.reject("E_NO_ACTIVITY", "No current activity")

        // confirmText is set after construction, so it is not a constructor argument.
        val cameraConfig = CameraOptions(multiSelect, maxSize, maxOnceSelect).apply {
            confirmText = "确定"
        }
        StrategyLauncher.launchCamera(cameraConfig, activity, object : ListCallback {
            override fun onList(medias: ArrayList<MediaInfo>) {
                // The selected MediaInfo list reaches JS through a JSON round trip, with fields
                // named as Gson serializes them.
                val map = BridgeConverter.toWritableArray(JSONArray(Gson().toJson(medias)))
                promise.resolve(map)
            }
        })
    }

    @ReactMethod
    fun startCameraAndVideo(
        title: String,
        maxSize: Int,
        maxDuration: Double,
        multiSelect: Boolean,
        promise: Promise
    ) {
        // maxDuration is passed on as a Double, and the last constructor argument is fixed at
        // true.
        val activity = currentActivity ?: return promise.reject("E_NO_ACTIVITY", "No current activity")
        val config = VideoAndCameraStrategy(title, maxSize, maxDuration, multiSelect, true).apply {
            confirmText = "上传"
        }
        StrategyLauncher.launchCameraAndVideo(config, activity,
            object : ListCallback {
                override fun onList(medias: ArrayList<MediaInfo>) {
                    // Only uri, isVideo, duration and size are kept, so JS receives smaller
                    // objects than from startCamera.
                    val picList = arrayListOf<TempMedia>()
                    medias.forEach {
                        val tempMedia = TempMedia(it.uri, it.isVideo, it.duration, it.size)
                        picList.add(tempMedia)
                    }
                    val map = BridgeConverter.toWritableArray(JSONArray(Gson().toJson(picList)))
                    promise.resolve(map)
                }
            })
    }

    @ReactMethod
    fun startCameraWithVideo(
        multiSelect: Boolean,
        maxSize: Int,
        maxOnceSelect: Int,
        isVideo: Boolean,
        promise: Promise
    ) {
        val activity = currentActivity ?: return promise.reject("E_NO_ACTIVITY", "No current activity")
        // 时长取默认值
        val config = VideoAndCameraStrategy("", maxSize, isShowVideo0 = isVideo, isEdit = multiSelect).apply {
            confirmText = "确定"
            // maxOnceSelect caps how many items can be picked at once.
            maxPickableCount = maxOnceSelect
            isHideRecord = true
        }
        StrategyLauncher.launchCameraAndVideo(config, activity,
            object : ListCallback {
                override fun onList(medias: ArrayList<MediaInfo>) {
                    // Unlike startCameraAndVideo, this sends the full MediaInfo list.
                    val map = BridgeConverter.toWritableArray(JSONArray(Gson().toJson(medias)))
                    promise.resolve(map)
                }
            })
    }
}
