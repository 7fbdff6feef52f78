/*
 * Plays a local or remote video full-screen with ExoPlayer and lets the user save the httpUrl
 * extra to DCIM or post a share analytics event. onCreate reads the extras, wires the click
 * listeners and checks both storage permissions before calling startPlayback. startPlayback builds
 * the player and attaches one listener that drives the play button, the error layout and the
 * loading indicator. onPause and onResume share wasPlayingOnPause, so playback resumes only if it
 * was running. Downloads run through OkHttp's async queue into DownloadCallback, which clears the
 * downloading flag on failure, HTTP error or completion.
 */
package com.daltenex.media.video

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.WindowManager
import app.click.setThrottledClickListener
import com.daltenex.media.base.CassBaseActivity
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import app.core.AnalyticsEvent
import app.core.MediaStoreUtils
import com.velrovex.base.util.NetworkUtils
import app.core.ToastUtils
import app.media3.GalteVikLauncher
import app.binding2.VideoPreviewBinding
import app.thumbnail.ImageLoader
import com.zalrivik.price.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSink
import okio.buffer
import okio.sink
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.IOException
import java.util.HashMap

class CassVideoPlayActivity : CassBaseActivity<VideoPreviewBinding>() {
    /**
     * Stays null when startPlayback returns early for an offline remote url or is never reached,
     * so every use goes through a null check.
     */
    var player: SimpleExoPlayer? = null
        private set
    private var wasPlayingOnPause: Boolean = false
    // Hides the loading dialog that was shown last
    var dismissLoading: (() -> Unit)? = null
    /**
     * Remote address used as the download source; when present and needHide is false, the share
     * and delete buttons are shown.
     */
    private var httpUrl: String? = null
    /**
     * Set in downloadFile and cleared only by DownloadCallback, so at most one download runs at a
     * time.
     */
    private var downloading: Boolean = false
    /**
     * When true, the share and delete buttons are never made visible, not even by controller
     * visibility changes.
     */
    private var needHide: Boolean = false
    private val shareMediaEvent: String = "event_im_select_share_media"
    private val downloadMediaEvent: String = "event_im_download_media"

    override fun onPreDestroy() {
        super.onPreDestroy()
        // Releases whatever player is attached to the view, so this works without reading the
        // player property.
        binding.playerView.player?.release()
    }

    override fun createBinding(): VideoPreviewBinding {
        return VideoPreviewBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = window.attributes
            // Lets the video draw into a display cutout on the short edges; the attribute exists
            // only from Android P.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attributes
        }

        initListeners()
        
        val url = intent.getStringExtra("url")
        val isMute = intent.getBooleanExtra("isMute", false)
        httpUrl = intent.getStringExtra("httpUrl")
        needHide = intent.getBooleanExtra("isNeedHide", false)

        if (!httpUrl.isNullOrEmpty() && !needHide) {
            binding.shareImage.visibility = View.VISIBLE
            binding.deleteImage.visibility = View.VISIBLE
        }

        if (url.isNullOrEmpty()) {
            finish()
        }
        
        // Both storage permissions must be granted; otherwise a toast is shown and the activity
        // closes without creating a player.
        if (checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
            checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ImageLoader.instance.init(64, this)
            url?.let {
                startPlayback(it, isMute)
            }
        } else {
            GalteVikLauncher.instanceProvider.toastFunc?.invoke(getString(R.string.cass_permission_message_dialog_default), this)
            finish()
        }
    }

    private fun startPlayback(url: String, isMute: Boolean) {
        // For a remote url with no network, only the controls layout is shown and player stays
        // null, so togglePlayPause, onPause and onResume do nothing.
        if (url.startsWith("http") && !NetworkUtils.isNetworkAvailable(this)) {
            binding.controlsLayout.visibility = View.VISIBLE
            return
        }
        player = SimpleExoPlayer.Builder(this).build()
        if (isMute) {
            player?.volume = 0f
        }
        binding.playerView.player = player
        player?.setMediaSource(DefaultMediaSourceFactory(this).createMediaSource(MediaItem.fromUri(url)))
        // The loading indicator is shown before prepare, and its dismiss function is kept so READY
        // or an error can hide it.
        dismissLoading = GalteVikLauncher.instanceProvider.permissionFunc(
            this, 
            "", 
            true
        )
        player?.prepare()
        player?.play()
        player?.addListener(object : Player.EventListener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                binding.playerView.controllerAutoShow
                // The play button is visible only while playback is stopped or paused.
                binding.playImage.visibility = if (isPlaying) View.GONE else View.VISIBLE
            }

            // On a playback error, the controls layout is shown and the current loading indicator
            // is hidden.
            override fun onPlayerError(error: ExoPlaybackException) {
                binding.controlsLayout.visibility = View.VISIBLE
                dismissLoading?.invoke()
            }

            override fun onPlaybackStateChanged(state: Int) {
                super.onPlaybackStateChanged(state)
                when (state) {
                    Player.STATE_BUFFERING -> {
                        // Each buffering phase shows a new indicator and overwrites
                        // dismissLoading, so READY hides only the latest one.
                        dismissLoading = GalteVikLauncher.instanceProvider.permissionFunc(
                            this@CassVideoPlayActivity, 
                            "", 
                            true
                        )
                    }
                    Player.STATE_ENDED -> {
                        player?.prepare()
                    }
                    Player.STATE_READY -> {
                        dismissLoading?.invoke()
                    }
                }
            }
        })
    }

    private fun initListeners() {
        // Throttled so repeated quick taps do not fire several back actions.
        binding.backImage.setThrottledClickListener { onBackClick(it) }
        binding.playImage.setOnClickListener(View.OnClickListener { togglePlayPause(binding.playImage) })
        // Controller show and hide events are forwarded so the share and delete buttons appear and
        // disappear with the playback controls.
        binding.playerView.setControllerVisibilityListener { visibility ->
            setControlsVisibility(visibility)
        }

        binding.deleteImage.setOnClickListener { onDownloadClick(it) }
        binding.shareImage.setOnClickListener { onShareClick(it) }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    override fun onPause() {
        super.onPause()
        // Records whether playback was running so onResume restarts it only in that case.
        wasPlayingOnPause = player != null && player!!.isPlaying
        player?.playWhenReady = false
    }

    override fun onResume() {
        super.onResume()
        // A video the user had paused stays paused after returning.
        if (wasPlayingOnPause) {
            player?.playWhenReady = true
        }
    }

    private fun togglePlayPause(view: View) {
        val currentPlayer = player ?: return
        
        // After the end, this seeks to 1 ms and starts again; otherwise it flips the state, e.g.
        // while playing, playWhenReady becomes false.
        if (currentPlayer.playbackState == Player.STATE_ENDED) {
            currentPlayer.seekTo(1L)
            currentPlayer.playWhenReady = true
        } else {
            currentPlayer.playWhenReady = !currentPlayer.isPlaying
        }
    }

    private fun setControlsVisibility(visibility: Int) {
        if (!needHide) {
            binding.deleteImage.visibility = visibility
            binding.shareImage.visibility = visibility
        }
    }

    private fun onDownloadClick(view: View) {
        // A second tap during a download only shows a toast.
        if (downloading) {
            ToastUtils.showToast(this, getString(R.string.download_downloading))
            return
        }

        httpUrl?.let { url ->
            val fileName = url.substring(url.lastIndexOf("/") + 1)
            downloadFile(url, "${System.currentTimeMillis()}_$fileName")
        }
    }

    private fun onShareClick(view: View) {
        // Posts the share event name with an empty parameter map on the default EventBus.
        val event = AnalyticsEvent(shareMediaEvent, HashMap())
        EventBus.getDefault().post(event)
    }

    private fun downloadFile(url: String, fileName: String) {
        // The target file sits in the DCIM folder under the external storage root.
        val file = getDownloadFile(fileName)
        downloading = true
        ToastUtils.showToast(this, getString(R.string.download_start))

        val request = Request.Builder().url(url).build()
        // A new client is built per download, and OkHttp invokes DownloadCallback on a background
        // thread when the call finishes.
        OkHttpClient().newCall(request).enqueue(DownloadCallback(file, this))
    }

    private fun getDownloadFile(fileName: String): File {
        return File(
            Environment.getExternalStorageDirectory(),
            "${File.separator}${Environment.DIRECTORY_DCIM}${File.separator}$fileName"
        )
    }
    
    /**
     * Holds the activity directly to reset its downloading flag and to show toasts.
     */
    private class DownloadCallback(
        private val file: File, 
        private val activity: CassVideoPlayActivity
    ) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            // Removes any partly written file before clearing the flag and reporting the failure.
            file.delete()
            activity.downloading = false
            ToastUtils.showToast(activity, activity.getString(R.string.download_failed))
        }

        override fun onResponse(call: Call, response: Response) {
            // A non-2xx response is closed and routed through onFailure, so the file is deleted
            // and the flag is cleared.
            if (!response.isSuccessful) {
                response.close()
                onFailure(call, IOException("HTTP ${response.code}"))
                return
            }
            val outputStream: BufferedSink = file.sink().buffer()
            try {
                // use closes the sink even when writing throws; a null body leaves an empty file.
                outputStream.use { sink ->
                    response.body?.let { body ->
                        sink.writeAll(body.source())
                    }
                }
            } catch (e: IOException) {
                response.close()
                onFailure(call, e)
                return
            }
            response.close()

            if (file.exists()) {
                // Hands the saved file to MediaStoreUtils.scanFile only after the stream is
                // closed.
                MediaStoreUtils.scanFile(activity, file)
            }
            activity.downloading = false
            ToastUtils.showToast(activity, activity.getString(R.string.download_finish))
        }
    }
}
