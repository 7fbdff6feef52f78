/*
 * Starts the camera, picker, video playback, recording, preview and image-clip activities from one
 * shared instance. Config supplies the toast, text, permission and style hooks. init stores the
 * Config, and the first getInstance builds the instance from it, so init must run first. Each
 * launch method stores the caller's callback in a publicly readable field, puts the strategy or
 * its values into an Intent and starts the activity.
 */
package app.media3

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.daltenex.media.album.CassImagePickerActivity
import com.daltenex.media.camera.CassCameraActivity
import com.daltenex.media.photoPreview.CassPickerPreviewActivity2
import com.daltenex.media.picture.CassOrderImageClipActivity
import com.daltenex.media.video.CassCameraAndVideoActivity
import com.daltenex.media.video.CassVideoPlayActivity
import com.daltenex.media.video.CassVideoRecordActivity

class GalteVikLauncher private constructor(config: Config) {
    /**
     * Each call that sets one of these callbacks replaces the previous value, so only the latest
     * caller's callback is held.
     */
    var pickCallback: ListCallback? = null
        private set
    var previewCallback: IndexedStringCallback? = null
        private set
    var videoCallback: StringCallback? = null
        private set

    /**
     * Publicly settable, unlike the callbacks above; nothing in this class assigns or reads it.
     */
    var listener: BooleanCallback? = null

    /**
     * This default shows nothing when the context is null; init replaces it with the Config's
     * function.
     */
    var toastFunc: (String, Context?) -> Unit = { content, context ->
        if (context != null) {
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show()
        }
    }
        private set
    var ignoreFunc: (String, String) -> Unit = { _, _ -> }
        private set
    var textFunc: (String) -> String = { "" }
        private set
    /**
     * Returns a function rather than acting directly; the default returns a no-op.
     */
    var permissionFunc: (AppCompatActivity, String, Boolean) -> (() -> Unit) = { _, _, _ -> {} }
        private set
    var handler: MediaStyle? = null
        private set

    /**
     * The lambda references are taken once here, so reassigning Config fields afterwards has no
     * effect on this instance.
     */
    init {
        toastFunc = config.toastFunc
        ignoreFunc = config.ignoreFunc
        textFunc = config.textFunc
        permissionFunc = config.permissionFunc

        handler = config.handler
    }

    companion object {
        fun getInstance(): GalteVikLauncher {
            return SingletonHolder.getInstance()
        }
        val instanceProvider: GalteVikLauncher get() = getInstance()

        /**
         * Reading this before init runs throws UninitializedPropertyAccessException, which is what
         * the first getInstance would hit.
         */
        private lateinit var mConfig: Config
        /**
         * Calling this again after the instance exists only replaces mConfig; the existing
         * singleton keeps its original hooks.
         */
        fun init(config: Config) {
            mConfig = config
        }
    }

    private object SingletonHolder {
        /**
         * Kotlin's default lazy is synchronized, so the constructor runs at most once even with
         * concurrent first calls.
         */
        private val lazyInstance: Lazy<GalteVikLauncher> = lazy { GalteVikLauncher(mConfig) }
        fun getInstance(): GalteVikLauncher {
            return lazyInstance.value
        }
    }

    /**
     * @param strategy 功能策略
     * */
    fun launch(
        strategy: CaptureStrategy,
        context: Context,
        pickCallback: ListCallback?,
    ) {
        // The callback is stored before the strategy is checked, so it is kept even when no
        // activity starts.
        this.pickCallback = pickCallback
        // There is no else branch: a strategy value outside the four TYPE_ constants starts
        // nothing.
        when (strategy.strategy) {
            CaptureStrategy.TYPE_CAMERA -> {
                val intent = Intent()
                intent.setClass(context, CassCameraActivity::class.java)
                intent.putExtra("strategy", strategy)
                context.startActivity(intent)
            }

            CaptureStrategy.TYPE_PICTURE -> {
                val intent = Intent()
                intent.setClass(context, CassImagePickerActivity::class.java)
                intent.putExtra("strategy", strategy)
                context.startActivity(intent)
            }

            CaptureStrategy.TYPE_VIDEO -> {
                val intent = Intent()
                intent.setClass(context, CassVideoPlayActivity::class.java)
                // TYPE_VIDEO requires a VideoStrategy instance, or this cast throws
                // ClassCastException; the smart cast lets the next lines read its fields directly.
                intent.putExtra("url", (strategy as VideoStrategy).url)
                intent.putExtra("isMute", strategy.isMute)
                intent.putExtra("httpUrl", strategy.httpUrl)
                intent.putExtra("isNeedHide", strategy.isNeedHide)
                context.startActivity(intent)
            }

            CaptureStrategy.TYPE_RECORD -> {
                val intent = Intent()
                intent.setClass(context, CassVideoRecordActivity::class.java)
                // TYPE_RECORD likewise requires a RecordStrategy instance.
                intent.putExtra("seconds", (strategy as RecordStrategy).seconds)
                context.startActivity(intent)
            }
        }
    }

    /**
     * 拍摄与选择图片视频
     * @param strategy 功能策略
     * */
    fun launchCameraAndVideo(
        strategy: VideoAndCameraStrategy,
        context: Context,
        pickCallback: ListCallback?,
    ) {
        this.pickCallback = pickCallback
        val intent = Intent()
        intent.setClass(context, CassCameraAndVideoActivity::class.java)
        intent.putExtra("strategy", strategy)
        context.startActivity(intent)
    }

    /**
     * @param strategy 功能策略
     * */
    fun launchCameraAndVideoWithCallback(
        strategy: VideoAndCameraStrategy,
        context: Context,
        videoCallback: StringCallback?,
    ) {
        // This opens the same activity as launchCameraAndVideo but sets videoCallback;
        // pickCallback keeps whatever an earlier call stored.
        this.videoCallback = videoCallback
        val intent = Intent()
        intent.setClass(context, CassCameraAndVideoActivity::class.java)
        intent.putExtra("strategy", strategy)
        context.startActivity(intent)
    }

    fun launchPreview(
        context: Context,
        strategy: MediaPickerConfig,
        previewCallback: IndexedStringCallback?,
    ) {
        this.previewCallback = previewCallback
        val intent = Intent()
        intent.setClass(context, CassPickerPreviewActivity2::class.java)
        intent.putExtra("strategy", strategy)
        context.startActivity(intent)
    }

    /**
     * No callback is stored here; the result arrives in the activity's onActivityResult under
     * requestCode, and a null imagePath is put as a null extra.
     */
    fun clipImage(context: AppCompatActivity, imagePath: String?, requestCode: Int) {
        val intent = Intent()
        intent.setClass(context, CassOrderImageClipActivity::class.java)
        intent.putExtra("imagePath", imagePath)
        context.startActivityForResult(intent, requestCode)
    }

    /**
     * Mutable holder for the hooks; fill it in and pass it to init before the first getInstance.
     */
    class Config {
        var toastFunc: (String, Context?) -> Unit = { content, context ->
            if (context != null) {
                Toast.makeText(context, content, Toast.LENGTH_SHORT).show()
            }
        }
        var ignoreFunc: (String, String) -> Unit = { _, _ -> }
        var textFunc: (String) -> String = { "" }
        var permissionFunc: (AppCompatActivity, String, Boolean) -> (() -> Unit) = { _, _, _ -> {} }

        var handler: MediaStyle? = null

    }
}
