/*
 * Downloads a URL through the system DownloadManager into the app's external files Downloads
 * folder and reports progress to a DownloadListener. A DownloadRequestBuilder collects the URL,
 * file name and resume flag and builds a DownloadTask. start then either adopts a download already
 * registered for the same URL or enqueues a new one, and polls its row every second. Every task
 * shares one map keyed by a hash of the URL, which holds a task until it completes, fails or is
 * cancelled.
 */
package com.velrovex.base.util

import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import io.reactivex.Observable
import io.reactivex.Observer
import app.log.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.concurrent.TimeUnit

object FileDownloader {

    /**
     * Registry shared by every task and keyed by hashOf(url). A later task for the same URL
     * replaces the earlier entry and takes over its download id.
     */
    private val downloads = HashMap<String, DownloadTask>()

    class DownloadRequestBuilder(val context: Context) {
        // Both url and fileName must be set before build(), because DownloadTask reads them while
        // it is constructed. A missing withUrl or withFileName call throws there.
        internal lateinit var url: String

        fun withUrl(url: String): DownloadRequestBuilder {
            this.url = url
            return this
        }

        internal lateinit var fileName: String

        fun withFileName(fileName: String): DownloadRequestBuilder {
            this.fileName = fileName
            return this
        }

        // 为 true 时删除已存在的同名文件并重新下载
        internal var resume: Boolean = false

        fun withResume(resume: Boolean): DownloadRequestBuilder {
            this.resume = resume
            return this
        }

        fun build(): DownloadTask {
            return DownloadTask(this)
        }
    }


    class DownloadTask(var builder: DownloadRequestBuilder) {

        var listener: DownloadListener? = null

        internal val url = builder.url

        private val fileName = builder.fileName

        private val context = builder.context

        private val resume = builder.resume

        private var disposable: Disposable? = null

        /**
         * Stays -1 until an enqueue succeeds. startDownload also returns -1 on any exception,
         * which start turns into fail().
         */
        private var downloadId = -1L

        private val downloadManager: DownloadManager =
            context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        private var state = DownloadState.NONE

        private val downloadDirectory = Environment.DIRECTORY_DOWNLOADS

        fun start(downloadListener: DownloadListener) {
            val key = hashOf(url)
            this.listener = downloadListener
            // In the reuse branch the earlier task's poller is disposed, so only this task's
            // listener gets updates. The existing id is polled as is, so resume and the
            // file-exists check are skipped.
            val downloadTask = downloads[key]
            downloadTask?.let {
                state = DownloadState.RUNNING
                it.disposable?.dispose()
                this.downloadId = it.downloadId
                downloads[key] = this
                startPolling(it.downloadId)
                return
            }
            val targetFile = buildTargetFile(context, url, fileName)
            // With resume false, an existing file ends the call at onExists and nothing is
            // enqueued. With resume true the file is deleted first, so DownloadManager writes a
            // fresh copy.
            if (resume) {
                if (targetFile.exists()) {
                    targetFile.delete()
                }
            } else {
                if (targetFile.exists()) {
                    listener?.onExists(targetFile)
                    state = DownloadState.COMPLETE
                    downloads.remove(key)
                    return
                }
            }
            downloadId = startDownload()
            // The task is registered even when enqueue returned -1; fail() then removes the entry
            // again.
            downloads[key] = this
            if (downloadId != -1L) {
                startPolling(downloadId)
            } else {
                fail()
            }
        }

        fun cancel() {
            disposable?.dispose()
            // Looks up whichever task is registered for this URL, possibly another instance that
            // took it over, and removes that task's download. If none is registered, only this
            // poller stops and onCancel still fires.
            downloads[hashOf(url)]?.let {
                downloads.remove(hashOf(it.url))
                it.downloadManager.remove(it.downloadId)
            }
            state = DownloadState.CANCEL
            listener?.onCancel()
        }

        private fun markWaiting() {
            state = DownloadState.WAIT
            listener?.onWait()
        }

        private fun fail() {
            disposable?.dispose()
            downloads.remove(hashOf(url))
            state = DownloadState.FAIL
            listener?.onFail()
        }

        private fun pause() {
            state = DownloadState.PAUSE
            listener?.onPause()
        }

        fun startPolling(downloadId: Long) {
            // The first tick comes at once and then one each second on RxJava's computation
            // scheduler, so the cursor query runs off the main thread while listener calls arrive
            // on the main thread. Polling lasts until complete, fail or cancel disposes it, so
            // pending or paused states are reported again on every tick.
            Observable.interval(0, 1, TimeUnit.SECONDS)
                .map { queryDownloadInfo(context, downloadId) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<DownloadInfo> {
                    override fun onNext(downloadInfo: DownloadInfo) {
                        // A row that can no longer be found leaves status at 0, which matches no
                        // branch, so nothing is reported for that tick.
                        when (downloadInfo.status) {
                            DownloadManager.STATUS_PENDING -> markWaiting()
                            DownloadManager.STATUS_PAUSED -> pause()
                            DownloadManager.STATUS_RUNNING -> updateProgress(
                                downloadInfo
                            )

                            DownloadManager.STATUS_FAILED -> fail()
                            DownloadManager.STATUS_SUCCESSFUL -> {
                                complete(downloadInfo)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        fail()
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Keeping the subscription lets fail, complete, cancel and a task that
                        // takes over stop this poller.
                        this@DownloadTask.disposable = d
                    }

                    override fun onComplete() {
                    }
                })
        }

        private fun startDownload(): Long {
            try {
                val request = DownloadManager.Request(Uri.parse(url))
                // An unmounted state is only logged; the enqueue is still attempted.
                if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
                    Logger.debug("所以在使用前必须检查外部存储器是否可写,不可写会在vivo z1下载时候无法创建文件！")
                }
                // This is the same folder and name that buildTargetFile checks in start, so the
                // existence test and the download use one path.
                request.setDestinationInExternalFilesDir(
                    context,
                    downloadDirectory,
                    File.separator + fileName
                )
                request.setAllowedOverRoaming(true)
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
                request.setVisibleInDownloadsUi(true)
                return downloadManager.enqueue(request)
            } catch (e: Exception) {
                Logger.error(e.message)
            }
            return -1L
        }

        private fun queryDownloadInfo(
            context: Context,
            downloadId: Long
        ): DownloadInfo {
            val downloadInfo = DownloadInfo()
            val query: DownloadManager.Query = DownloadManager.Query().setFilterById(downloadId)
            var cursor: Cursor? = null
            try {
                cursor = (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).query(
                    query
                )
                // With no matching row the defaults stay in place: status 0, both sizes -1 and
                // localUri null.
                if (cursor != null && cursor.moveToFirst()) {
                    downloadInfo.bytesSoFar =
                        cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)) //已下载字节数
                    downloadInfo.totalSize =
                        cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)) //总需下载字节数
                    downloadInfo.status =
                        cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) //下载状态
                    downloadInfo.localUri =
                        cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)) //本地文件地址
                    Logger.debug(
                        "jordan tset:\n" +
                                "totalSize:" + downloadInfo.totalSize + "  \n" +
                                "doneSize:" + downloadInfo.bytesSoFar + "  \n" +
                                "downloadStatus:" + downloadInfo.status + "  \n" +
                                "localUri:" + downloadInfo.localUri
                    )
                }
            } finally {
                cursor?.close()
            }
            return downloadInfo
        }

        private fun complete(info: DownloadInfo) {
            downloads.remove(hashOf(url))
            disposable?.dispose()
            listener?.onProgress(1.0f)
            state = DownloadState.COMPLETE
            // The path of the local file URI becomes the File passed to onSuccess. A null path
            // skips onSuccess.
            Uri.parse(info.localUri).path?.let {
                file -> listener?.onSuccess(File(file))
            }
        }

        private fun updateProgress(info: DownloadInfo) {
            // Float division: 512 of 2048 bytes gives 0.25, and an unknown total of -1 gives a
            // negative value. A total of 0 with 100 bytes gives Infinity, which is clamped to 1.0
            // and marked complete. That removes the registry entry while polling continues until
            // SUCCESSFUL arrives.
            var progress = info.bytesSoFar * 1.0f / info.totalSize
            state = DownloadState.RUNNING
            if (progress > 1.0f && info.bytesSoFar > 0) {
                state = DownloadState.COMPLETE
                downloads.remove(hashOf(url))
                progress = 1.0f
            }
            listener?.onProgress(progress)
        }

        private fun hashOf(url: String): String {
            // Equal URLs give the same Md5Utils.toMd5 value and so share one registry entry.
            return Md5Utils.toMd5(url)
        }

        private fun buildTargetFile(context: Context, url: String?, fileName: String?): File {
            return File(
                context.getExternalFilesDir(downloadDirectory),
                File.separator + fileName
            )
        }
    }

    class DownloadInfo {
        var status = 0
        /**
         * A value of -1 marks a size that has not been read from the cursor.
         */
        var totalSize = -1
        var bytesSoFar = -1
        var localUri: String? = null
    }

    enum class DownloadState {
        NONE,//初始化
        RUNNING,//下载进行中
        COMPLETE,//下载完成
        CANCEL,//下载取消
        FAIL,//下载失败
        PAUSE,//下载暂停
        WAIT,//下载等待
    }

    interface DownloadListener {
        fun onSuccess(file: File)

        /**
         * Called by start in place of any download when the target file already exists and resume
         * is false.
         */
        fun onExists(file: File)
        /**
         * Receives the raw ratio from updateProgress, which can be negative before the total is
         * known, and 1.0 from complete.
         */
        fun onProgress(progress: Float)

        fun onWait()

        fun onFail()

        fun onPause()

        fun onCancel()
    }

    /**
     * Supplies empty handlers for wait, fail, pause and cancel; subclasses still have to implement
     * onSuccess, onExists and onProgress.
     */
    abstract class EmptyDownloadListener : DownloadListener {
        override fun onWait() {
        }

        override fun onFail() {
        }

        override fun onPause() {
        }

        override fun onCancel() {
        }

    }
}
