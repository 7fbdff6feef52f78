/*
 * Lets the user pick photos and videos from the device's media store, grouped into folders, and
 * hands the picks back as file URIs. onCreate loads the texts and the strategy extra.
 * fetchImageData then reads images in pages on an IO coroutine and builds the all-items list, the
 * per-directory map and the folder list, merging in videos through processVideoCursor. Each
 * finished page posts SUCCESS on the view model, and its observer runs setImagePickerState, which
 * binds the grid once. Grid ticks go through selectionListener into selectedImages, which the
 * preview, doodle and send buttons read. Sending runs finishWithImageUrls, which writes files
 * under the app's imagePicker directory and then either opens cropping or passes the list to the
 * launcher's callback and finishes; edits made in the preview come back as events that rewrite
 * item paths.
 */
package com.daltenex.media.album

import media.picker.adapter.ImagePickerAdapter as CassImagePickerAdapter
import android.content.ContentResolver
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.media.CecItem
import com.daltenex.media.base.CassBaseActivity
import com.daltenex.media.photoPreview.CassPickerPreviewActivity
import app.binding2.ActivityImagePickerBinding
import app.click.HashUtils
import cec.event.CecEvent
import event.EventHelper
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.thumbnail.ImageLoader
import app.media3.CassAlbumStrategy
import app.callback4.ResultViewModel
import app.media3.GalteVikInfo
import app.media3.GalteVikLauncher
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.zalrivik.price.R
import app.select2.OptionSelector
import app.ui.view.setOnClick
import app.core.AppUtils
import app.core.BitmapUtils
import app.core.MediaUtils
import app.core.StatusBarUtils

/**
 * fetchImageData fills the fields partly on its IO coroutine and partly on the main thread, and
 * the rest of the class reads them on the main thread.
 */
class CassImagePickerActivity : CassBaseActivity<ActivityImagePickerBinding>() {

    /**
     * Used only for the per-video thumbnail query in processVideoCursor; while it is null that
     * query is skipped and thumbPath stays null.
     */
    var mediaResolver: ContentResolver? = null
    /**
     * Every loaded item, with videos merged in by processVideoCursor. It is the same list object
     * that folderMap stores under allPhotoName.
     */
    var allPhotos: ArrayList<CecItem>? = null
    /**
     * Item lists keyed by allPhotoName, videoFolderName or an image's parent directory path; the
     * first item of each directory list carries that folder's folderCount.
     */
    var folderMap: HashMap<String, ArrayList<CecItem>>? = null
    /**
     * Folder entries: index 0 is the shared all-items entry, index 1 is the first video when
     * videos exist, and then comes the first item of each directory in the order met.
     */
    var folders: ArrayList<CecItem>? = null
    /**
     * Key into folderMap for the folder to show, restored from the value stored under
     * image_last_folder; when it matches no list, setImagePickerState falls back to all items and
     * stores that choice.
     */
    var currentFolder: String? = null
    /**
     * Position of the current folder in folders. After loading it is reset to 0 whenever it falls
     * outside the list, for example when removing the video placeholder takes it from 0 to -1.
     */
    var currentFolderIndex: Int = 0
    var doodleEnabled: Boolean = false
    /**
     * Set by the first setImagePickerState call that binds the grid, so the SUCCESS posts from
     * later pages do not rebind it.
     */
    var folderLoaded: Boolean = false

    lateinit var allPhotoName: String
    lateinit var videoFolderName: String
    lateinit var otherFolderName: String
    lateinit var strategy: CassAlbumStrategy
    var viewModel: ResultViewModel? = null
    /**
     * Picks in the order they were made; each item's selectIndex is its 1-based place in this
     * list.
     */
    val selectedImages = ArrayList<CecItem>()
    /**
     * Default limit until initStrategy copies strategy.maxCount; it is copied into every loaded
     * item and shown in the send text.
     */
    var maxSelect: Int = 9

    /**
     * Used as the file extension of compressed images and passed to the compressor; initStrategy
     * replaces it with the strategy's format name.
     */
    var compressFormat: String = "png"

    /**
     * Keeps selectedImages and its numbering in step with grid ticks. Ticking appends the item and
     * returns its new number, so a third tick returns 3. Unticking a listed item removes it,
     * renumbers the ones after it and returns its old 0-based position: from A1 B2 C3, unticking B
     * returns 1 and C becomes 2. Unticking an item that is not in the list returns the current
     * count.
     */
    private val selectionListener = object : OptionSelector {
        override fun select(pickerBean: CecItem, isChecked: Boolean): Int {
            var resultIndex: Int
            if (isChecked) {
                selectedImages.add(pickerBean)
                pickerBean.selectIndex = selectedImages.size
                resultIndex = selectedImages.size
            } else {
                val pos = selectedImages.indexOf(pickerBean)
                if (pos >= 0) {
                    selectedImages.remove(pickerBean)
                    val total = selectedImages.size
                    // shift the selection numbers of the items after the removed one
                    var i = pos
                    // After the removal, pos points at the item that followed the removed one, so
                    // the loop starts there and runs to the new size.
                    while (i < total) {
                        selectedImages[i].selectIndex = selectedImages[i].selectIndex - 1
                        i++
                    }
                    updateSelectedCount(selectedImages.size)
                    // This path returns before the doodle update below, but updateSelectedCount
                    // sets the doodle visibility itself.
                    return pos
                }
                resultIndex = selectedImages.size
            }
            updateSelectedCount(selectedImages.size)
            // doodling is offered only when at least one selected item is an image
            val showDoodle: Boolean = doodleEnabled && selectedImages.isNotEmpty() && selectedImages.any { !it.isVideo }
            binding.tvDoodle.visibility = if (showDoodle) View.VISIBLE else View.GONE
            return resultIndex
        }
    }

    companion object {}

    override fun createBinding(): ActivityImagePickerBinding = ActivityImagePickerBinding.inflate(layoutInflater)

    /**
     * Undoes the event registration made in onCreate and clears the ImageLoader instance that
     * onCreate initialises.
     */
    override fun onPreDestroy() {
        super.onPreDestroy()
        EventHelper.unregister(this)
        ImageLoader.instance.clear()
    }

    /**
     * Builds one GalteVikInfo per pick, in selection order, off the main thread. Then, on the main
     * thread, it either opens cropping for the first result or hands the whole list to
     * pickCallback and finishes with RESULT_OK. It returns before showing anything when external
     * files storage is unavailable.
     */
    fun finishWithImageUrls() {
        val outDir = getExternalFilesDir("imagePicker") ?: return
        if (!outDir.exists()) {
            outDir.mkdirs()
        }
        val path = outDir.absolutePath
        // shows a loading dialog and returns the function that dismisses it
        val dismissFn = GalteVikLauncher.instanceProvider.permissionFunc(this, "", true)
        GlobalScope.launch(Dispatchers.IO) {
            val galteVikList = ArrayList<GalteVikInfo>()
            for (item in selectedImages) {
                if (item.isVideo) {
                    // A video gets a scaled frame saved as a PNG under a random hashed name plus a
                    // timestamp, so each send writes a new file; the enum's toString makes the
                    // extension PNG in capitals.
                    val scaledBitmap = MediaUtils.extractFrameScaled(item.path)
                    if (!outDir.exists()) {
                        outDir.mkdirs()
                    }
                    val newFileName = HashUtils.hash(UUID.randomUUID().toString()) + "_" + System.currentTimeMillis() + "." + Bitmap.CompressFormat.PNG
                    val saveResult = BitmapUtils.saveBitmapToFile(scaledBitmap, path + File.separator + newFileName, Bitmap.CompressFormat.PNG)
                    galteVikList.add(GalteVikInfo(isVideo = true, duration = item.duration / 1000, size = item.size, uri = "file://${item.path}", thumb = MediaUtils.encodeBase64(scaledBitmap), thumbUri = "file://${saveResult ?: ""}"))
                } else {
                    val maxSize = strategy.compressSize
                    // -1 means images are passed on without compression
                    if (maxSize == -1.0f) {
                        galteVikList.add(GalteVikInfo(isVideo = false, uri = "file://${item.path}"))
                    } else if (item.path?.endsWith(".gif", true) == true) {
                        galteVikList.add(GalteVikInfo(isVideo = false, uri = "file://${item.path}"))
                    } else {
                        // The output name is a hash of the source path, so sending the same image
                        // again writes to the same output file.
                        val compressedName = HashUtils.hash(item.path) + "." + compressFormat
                        val compressedPath = BitmapUtils.compressImageFile(item.path, path + File.separator + compressedName, compressFormat, strategy.compressWidth, strategy.compressHeight, strategy.compressSize)
                        // If compression returns an empty path the pick is left out, so the list
                        // can be shorter than selectedImages.
                        if (!TextUtils.isEmpty(compressedPath)) {
                            galteVikList.add(GalteVikInfo(isVideo = false, uri = "file://$compressedPath"))
                        }
                    }
                }
            }
            withContext(Dispatchers.Main) {
                // Cropping uses only the first result. Because it uses request code 258, its
                // success reaches onActivityResult, which finishes. If the list is empty, the
                // block returns after dismissing the dialog and the activity stays open.
                if (strategy.needCrop) {
                    dismissFn.invoke()
                    val videoPath = Uri.parse(galteVikList.firstOrNull()?.uri ?: return@withContext).path
                    GalteVikLauncher.instanceProvider.clipImage(this@CassImagePickerActivity, videoPath, 258)
                } else {
                    dismissFn.invoke()
                    val callback = GalteVikLauncher.instanceProvider.pickCallback
                    // When pickCallback is null the list goes nowhere, but the activity still
                    // finishes with RESULT_OK.
                    callback?.onList(galteVikList)
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
    }

    /**
     * Copies an edited image's new path onto matching items, matched by originalPath, which keeps
     * the media store path while path changes. It updates the first match in selectedImages, in
     * each list found under a folder entry's bucketName, and in the grid adapter's items; null and
     * videos are ignored.
     */
    fun syncBeanPath(sourceBean: CecItem?) {
        if (sourceBean != null && !sourceBean.isVideo) {
            for (targetBean in selectedImages) {
                if (sourceBean.originalPath == targetBean.originalPath) {
                    targetBean.path = sourceBean.path
                    break
                }
            }
            val folderList = folders
            if (folderList != null) {
                for (folder in folderList) {
                    // fetchImageData assigns folders and folderMap together, so a non-null folders
                    // means the map is set as well.
                    val mapList = folderMap!![folder.bucketName]
                    if (mapList != null) {
                        for (targetBean in mapList) {
                            if (sourceBean.originalPath == targetBean.originalPath) {
                                targetBean.path = sourceBean.path
                                break
                            }
                        }
                    }
                }
            }
            val adapter = binding.imagePickerView.adapter
            if (adapter is CassImagePickerAdapter) {
                val adapterList = adapter.items
                if (!adapterList.isNullOrEmpty()) {
                    for (targetBean in adapterList) {
                        if (sourceBean.originalPath == targetBean.originalPath) {
                            targetBean.path = sourceBean.path
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * Request 257 comes from the preview and doodle buttons and 258 from cropping. Either one
     * returning RESULT_OK ends this picker with RESULT_OK too, and any other result leaves it
     * open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 257) {
            setResult(RESULT_OK)
            finish()
        } else if (resultCode == RESULT_OK && requestCode == 258) {
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * Back first hides the folder list if it is showing; only when the list is absent or already
     * hidden does back leave the activity.
     */
    override fun onBackPressed() {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        val fragment = fm.findFragmentByTag("image_folder")
        if (fragment != null && !fragment.isHidden) {
            ft.hide(fragment)
            ft.commit()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * With both storage permissions the order matters. initTexts must run before fetchImageData,
     * which reads allPhotoName and the other folder names. initStrategy must also run first,
     * because loading reads strategy and maxSelect, and initStrategy installs the loadState
     * observer that reacts to SUCCESS.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (supportActionBar != null) {
            supportActionBar?.hide()
        }
        EventHelper.register(this)
        StatusBarUtils.setStatusBarMode(this, false, true, -1)
        initTexts()
        if (checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") && checkPermission(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            ImageLoader.instance.init(64, this)
            initStrategy()
            fetchImageData()
            initButtons()
        } else {
            fetchImageData()
            GalteVikLauncher.instanceProvider.toastFunc?.invoke(getString(R.string.cass_message_dialog_default), this)
        }
    }

    /**
     * Called with the folder key that the folder fragment reports. It first toggles the fragment,
     * so a visible list is hidden, then sets the title and rebinds the grid with that folder's
     * list. The title is the key itself for all items and otherwise the first item's bucketName;
     * an empty key returns right after the toggle.
     */
    fun updateAlbumTitleIconAndFolder(s: String?) {
        toggleFolderFragment()
        if (TextUtils.isEmpty(s)) return
        val currentMap = folderMap ?: return
        val currentList = currentMap[s]
        if (allPhotoName == s) {
            binding.albumTitle.text = s
        } else if (currentList != null && currentList.isNotEmpty()) {
            binding.albumTitle.text = currentList[0].bucketName
        }

        updateAlbumTitleIcon()
        binding.imagePickerView.setImages(currentList, selectionListener, strategy)
    }

    /**
     * Shows an up arrow while the folder fragment exists and is visible, and a down arrow
     * otherwise. Bounds are set because setCompoundDrawables draws each drawable at its own
     * bounds.
     */
    fun updateAlbumTitleIcon() {
        val drawable = if (supportFragmentManager.findFragmentByTag("image_folder")?.isHidden == false) {
            ContextCompat.getDrawable(this, R.drawable.cass_arrow_up)
        } else {
            ContextCompat.getDrawable(this, R.drawable.cass_arrow_down)
        }
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        if (drawable != null)
            binding.albumTitle.setCompoundDrawables(null, null, drawable, null)
    }

    /**
     * EventBus delivers this on the main thread, so views can be touched directly. imagePicker
     * events carry items back from the preview; only edited ones are synced, and then the grid is
     * redrawn. imageFinish_activity closes the picker without calling setResult here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CecEvent?) {
        if (event == null) return
        val eventName = event.type
        if (eventName == "imagePicker") {
            val pickerList = event.list
            if (!pickerList.isNullOrEmpty()) {
                for (bean in pickerList) {
                    if (bean.isEdited) {
                        syncBeanPath(bean)
                    }
                }
                val adapter = binding.imagePickerView.adapter
                if (adapter != null) {
                    adapter.notifyDataSetChanged()
                }
            }
        } else if (eventName == "imageFinish_activity") {
            finish()
        }
    }

    /**
     * The strategy extra must be a CassAlbumStrategy or the cast throws. Its limits are copied
     * into fields before updateSendText, which reads strategy. The view model is scoped to this
     * activity, and each loadState change runs setImagePickerState.
     */
    fun initStrategy() {
        val serialized = intent.getSerializableExtra("strategy")
        strategy = serialized as CassAlbumStrategy
        maxSelect = strategy.maxCount
        doodleEnabled = strategy.enableDoodle
        compressFormat = strategy.compressFormat.name
        updateSendText()
        val vm = ViewModelProvider(this).get(ResultViewModel::class.java)
        viewModel = vm

        this.viewModel?.loadState?.observe(this, Observer<String> { setImagePickerState() })
    }

    /**
     * Loads the folder names that key folderMap; these lateinit fields must be set before any
     * loading starts. With a launcher handler, the send button takes its text color and starts
     * with the disabled background.
     */
    fun initTexts() {
        allPhotoName = getString(R.string.cass_all_photo)
        videoFolderName = getString(R.string.cass_video)
        otherFolderName = getString(R.string.cass_other)
        val handler = GalteVikLauncher.instanceProvider.handler
        if (handler != null) {
            binding.sendPhoto.setTextColor(ContextCompat.getColor(this, handler.sendTextColor))
            binding.sendPhoto.setBackgroundResource(R.drawable.cass_send_disable_bg)
        }
    }

    fun initButtons() {
        // Opens the preview at the first pick with all picks and the strategy; request 257 lets a
        // confirmed preview finish this picker.
        binding.selectPreview.setOnClick {
            if (selectedImages.isEmpty()) {
                GalteVikLauncher.instanceProvider.toastFunc?.invoke(getString(R.string.cass_picker_not_select_photo), this)
                return@setOnClick
            }
            val preIntent = Intent()
            it?.context?.let { ctx -> preIntent.setClass(ctx, CassPickerPreviewActivity::class.java) }
            preIntent.putExtra("image_index", 0)
            preIntent.putExtra("image_list", selectedImages)
            preIntent.putExtra("strategy", strategy)
            startActivityForResult(preIntent, 257)
        }
        // Doodle needs at least one picked image, not only videos; it opens the same preview with
        // needGotoEdit set.
        binding.tvDoodle.setOnClick {
            if (selectedImages.isEmpty() || !selectedImages.any { item -> !item.isVideo }) {
                GalteVikLauncher.instanceProvider.toastFunc?.invoke(getString(R.string.cass_picker_not_select_photo), this)
                return@setOnClick
            }
            val doodleIntent = Intent()
            it?.context?.let { ctx -> doodleIntent.setClass(ctx, CassPickerPreviewActivity::class.java) }
            doodleIntent.putExtra("image_index", 0)
            doodleIntent.putExtra("image_list", selectedImages)
            doodleIntent.putExtra("strategy", strategy)
            doodleIntent.putExtra("needGotoEdit", true)
            startActivityForResult(doodleIntent, 257)
        }
        binding.sendPhoto.setOnClick {
            if (selectedImages.isEmpty()) {
                GalteVikLauncher.instanceProvider.toastFunc?.invoke(getString(R.string.cass_picker_not_select_photo), this)
                return@setOnClick
            }
            // ignore repeated taps within 1.5 seconds
            val now = System.currentTimeMillis()
            // The last tap time is read and written through the CassBaseActivity class, not
            // through this instance.
            if (now - CassBaseActivity.lastClickTime < 1500L) return@setOnClick
            CassBaseActivity.lastClickTime = now
            finishWithImageUrls()
        }
        binding.cancel.setOnClick {
            finish()
        }
        // The first tap creates the folder fragment, but only once folders is loaded, and
        // registers the folder-selection observer at that time; later taps show or hide it.
        // commitNow makes the fragment findable by tag at once, so updateAlbumTitleIcon sees its
        // new state.
        binding.albumTitle.setOnClick {
            val fm = supportFragmentManager
            val ft = fm.beginTransaction()
            val fragment = fm.findFragmentByTag("image_folder")
            if (fragment == null) {
                val folderList = folders ?: return@setOnClick
                observeFolderSelection()
                val newFragment = CassImagePickerFolderFragment.newInstance(folderList, currentFolderIndex)
                ft.add(R.id.folder_container, newFragment, "image_folder")
                ft.commitNow()
            } else {
                toggleFolderFragment()
            }
            updateAlbumTitleIcon()
        }
    }

    /**
     * Runs on the IO coroutine of fetchImageData; it turns video rows into items, keeps only those
     * with a positive duration, and closes the cursor. When there are videos, they are merged into
     * the all-items list, which is re-sorted, and the first video becomes the folder entry at
     * index 1 with the video count. When there are none, the index-1 placeholder is removed and
     * currentFolderIndex drops by one: all, all, A, B with B current at 3 become all, A, B with B
     * at 2.
     */
    fun processVideoCursor(cursor: Cursor?) {
        val videoList = ArrayList<CecItem>()
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val duration = AppUtils.getLongColumn(cursor, "duration")
                val size = AppUtils.getLongColumn(cursor, "_size")
                strategy.prepare()
                val videoBean = CecItem()
                videoBean.duration = duration
                videoBean.isVideo = true
                videoBean.maxVideoDuration = strategy.maxVideoDuration
                videoBean.minVideoDuration = strategy.minVideoDuration
                videoBean.maxCount = maxSelect
                videoBean.bucketName = AppUtils.getStringColumn(cursor, "bucket_display_name")
                videoBean.id = AppUtils.getIntColumn(cursor, "_id")
                videoBean.dateModified = AppUtils.getLongColumn(cursor, "date_modified")
                videoBean.displayName = AppUtils.getStringColumn(cursor, "_display_name")
                videoBean.path = AppUtils.getStringColumn(cursor, "_data")
                videoBean.size = size
                val projection = arrayOf("_data", "video_id")
                val selectionArgs = arrayOf("" + videoBean.id)
                // Each video's thumbnail comes from a second query keyed by its _id. The first
                // row's _data is used, and the thumbnail cursor is closed either way.
                val thumbCursor = mediaResolver?.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, "video_id=?", selectionArgs, null)
                var thumbPath: String? = null
                if (thumbCursor != null && thumbCursor.moveToFirst()) {
                    thumbPath = thumbCursor.getString(thumbCursor.getColumnIndexOrThrow("_data"))
                }
                thumbCursor?.close()
                videoBean.thumbPath = thumbPath
                if (duration > 0) {
                    videoList.add(videoBean)
                }
            } while (cursor.moveToNext())
            cursor.close()
            // Stored only when the cursor had rows; a null or empty cursor leaves videoFolderName
            // out of folderMap, which setImagePickerState checks.
            folderMap?.put(videoFolderName, videoList)
        } else {
            cursor?.close()
        }
        if (videoList.isEmpty()) {
            // drop the placeholder entry reserved for the video folder
            if ((folders?.size ?: 0) >= 2) {
                folders?.removeAt(1)
                currentFolderIndex--
            }
        } else {
            folderMap?.get(allPhotoName)?.addAll(videoList)
            // Negating dateModified sorts newest first, so 100, 300, 200 become 300, 200, 100.
            folderMap?.get(allPhotoName)?.sortBy { -it.dateModified }
            videoList[0].folderCount = videoList.size
            videoList[0].folderName = videoFolderName
            videoList[0].bucketName = videoFolderName
            if ((folders?.size ?: 0) >= 2) {
                folders?.set(1, videoList[0])
            } else {
                folders?.add(videoList[0])
            }
            if (currentFolder == videoFolderName) {
                currentFolderIndex = 1
            }
        }
    }

    /**
     * Refreshes everything that depends on the pick count: the send text, the send button's
     * enabled state and background, the preview text color and the doodle button. Without a
     * launcher handler, a nonzero count keeps the previous send background.
     */
    fun updateSelectedCount(selected: Int) {
        updateSendText()
        binding.sendPhoto.isEnabled = selected > 0
        if (selected > 0) {
            val handler = GalteVikLauncher.instanceProvider.handler
            if (handler != null) {
                binding.sendPhoto.setBackgroundResource(handler.sendTextBg)
            }
            binding.selectPreview.setTextColor(resources.getColor(R.color.cass_text_enable))
        } else {
            binding.sendPhoto.setBackgroundResource(R.drawable.cass_send_disable_bg)
            binding.selectPreview.setTextColor(resources.getColor(R.color.cass_text_disable))
        }
        val doodleVisible = doodleEnabled && selectedImages.isNotEmpty() && selectedImages.any { !it.isVideo }
        binding.tvDoodle.visibility = if (doodleVisible) View.VISIBLE else View.GONE
    }

    /**
     * Runs on each loadState change. With no images and no videos it inflates the empty-state view
     * and returns without setting folderLoaded. Otherwise only the first run binds the grid.
     */
    fun setImagePickerState() {
        if (allPhotos.isNullOrEmpty()) {
            val videos = folderMap?.get(videoFolderName)
            if (videos.isNullOrEmpty()) {
                val inflated = binding.imagePickerNoPhoto.inflate()
                val backBtn = inflated.findViewById<AppCompatTextView>(R.id.no_photo_back)
                if (backBtn != null) {
                    backBtn.setOnClick { finish() }
                }
                return
            }
        }
        if (folderLoaded) return
        folderLoaded = true
        val folderImages = folderMap!![currentFolder]
        // There is no list for currentFolder, for example because nothing was stored yet. The grid
        // then shows all items, entry 0 becomes current, and its folderName is stored under
        // image_last_folder, the key that fetchImageData reads back.
        if (folderImages == null) {
            binding.imagePickerView.setImages(allPhotos, selectionListener, strategy)
            currentFolderIndex = 0
            currentFolder = folders!![currentFolderIndex].folderName
            GlobalScope.launch {
                GalteVikLauncher.instanceProvider.ignoreFunc("image_last_folder", currentFolder.toString())
            }
        } else {
            if (allPhotoName == currentFolder) {
                binding.albumTitle.text = currentFolder
            } else if (folderImages.isNotEmpty()) {
                binding.albumTitle.text = folderImages[0].bucketName
            }
            binding.imagePickerView.setImages(folderImages, selectionListener, strategy)
        }
    }

    /**
     * Reads strategy, so it can only run after initStrategy; the format string gets the confirm
     * text, the pick count and maxSelect.
     */
    fun updateSendText() {
        binding.sendPhoto.text = getString(R.string.cass_send_count, strategy.confirmText, selectedImages.size, maxSelect)
    }

    /**
     * Each call adds another observer; the shown code calls it only when the folder fragment is
     * first created.
     */
    fun observeFolderSelection() {
        viewModel?.folderSelected?.observe(this, Observer<String> { updateAlbumTitleIconAndFolder(it) })
    }

    /**
     * Does nothing before the fragment exists. Before showing the fragment it hands over the
     * current folders, which may have grown since the fragment was created. commitNow applies the
     * change before callers read isHidden.
     */
    fun toggleFolderFragment() {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        val fragment = fm.findFragmentByTag("image_folder") ?: return
        if (fragment.isHidden) {
            val folderFragment = fragment as CassImagePickerFolderFragment
            folderFragment.updateFolders(folders!!)
            ft.show(fragment)
        } else {
            ft.hide(fragment)
        }
        ft.commitNow()
    }

    /**
     * Loads the media store on an IO coroutine, fills allPhotos, folderMap and folders, and posts
     * SUCCESS. Rows become items off the main thread, but adding them to the shared lists happens
     * on the main thread. With 1000 images, the queries at offsets 0 and 800 return 800 and 200
     * rows, and the loop ends at the third query, at offset 1000, which returns nothing.
     */
    fun fetchImageData() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // currentFolder is restored first so that directories can be matched against it
                // while pages are grouped.
                currentFolder = GalteVikLauncher.instanceProvider.textFunc.invoke("image_last_folder") as String?
                val images = ArrayList<CecItem>()
                val map = HashMap<String, ArrayList<CecItem>>()
                val folderBeans = ArrayList<CecItem>()
                // One item stands for the all-items folder; its count and cover path are filled in
                // after each page.
                val allPhotosBean = CecItem()
                allPhotosBean.folderName = allPhotoName
                allPhotosBean.displayName = allPhotoName
                allPhotosBean.bucketName = allPhotoName
                map[allPhotoName] = images
                // the "all" entry twice: index 1 is later replaced by the video folder or removed
                folderBeans.add(allPhotosBean)
                folderBeans.add(allPhotosBean)

                var offset = 0
                // Int.MAX_VALUE lets the first pass get through the short-page check.
                var itemsCopied = Int.MAX_VALUE
                var cursor: Cursor? = null
                // pages of 800 rows until a page comes back short
                while (true) {
                    cursor = AppUtils.queryPagedMedia(contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, offset, 800)
                    if (cursor == null || !cursor.moveToFirst()) break
                    // Ends the loop after a short page even if the next query still returned rows;
                    // that last cursor is the one closed after the loop.
                    if (itemsCopied < 800) break
                    itemsCopied = 0
                    val page = ArrayList<CecItem>()
                    do {
                        itemsCopied++
                        val item = CecItem()
                        item.maxCount = maxSelect
                        item.bucketName = AppUtils.getStringColumn(cursor, "bucket_display_name")
                        item.id = AppUtils.getIntColumn(cursor, "_id")
                        item.dateModified = AppUtils.getLongColumn(cursor, "date_modified")
                        item.displayName = AppUtils.getStringColumn(cursor, "_display_name")
                        val dataPath = AppUtils.getStringColumn(cursor, "_data")
                        item.path = dataPath
                        item.originalPath = dataPath
                        val folderPath = item.path ?: ""
                        // Items are grouped by their parent directory path; an item whose path has
                        // no parent goes under otherFolderName.
                        item.folderName = File(folderPath).parent ?: otherFolderName
                        page.add(item)
                    } while (cursor.moveToNext())
                    // The grid and the folder list hold these lists from the first page on, so a
                    // page's rows are added on the main thread and the grid is then redrawn.
                    withContext(Dispatchers.Main) {
                        for (item in page) {
                            val parentDir = item.folderName!!
                            images.add(item)
                            if (map.containsKey(parentDir)) {
                                val folderList = map[parentDir]
                                if (folderList != null) {
                                    folderList.add(item)
                                    // Only the first item of a directory list carries the count,
                                    // so the third image in a directory raises it from 2 to 3.
                                    folderList[0].folderCount = folderList[0].folderCount + 1
                                }
                            } else {
                                val folderList = ArrayList<CecItem>()
                                folderList.add(item)
                                item.folderCount = 1
                                map[parentDir] = folderList
                                // The first item of a new directory becomes its entry in folders;
                                // if it is the restored folder, its index becomes
                                // currentFolderIndex.
                                folderBeans.add(item)
                                if (currentFolder == parentDir) {
                                    currentFolderIndex = folderBeans.size - 1
                                }
                            }
                        }
                        binding.imagePickerView.adapter?.notifyDataSetChanged()
                    }
                    cursor.close()
                    allPhotosBean.folderCount = images.size
                    // By this point images holds at least this page's rows, so images[0] exists,
                    // and its path becomes the cover of the all-items entry.
                    allPhotosBean.path = images[0].path
                    allPhotos = images
                    folderMap = map
                    folders = folderBeans
                    // Videos are queried only once, with the first image page, and only their
                    // first 800 rows are read. If there are no images, the loop breaks before this
                    // point and videos are queried after the loop.
                    if (offset == 0) {
                        if (strategy.showVideo) {
                            val videoCursor = AppUtils.queryPagedMedia(contentResolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, offset, 800, arrayOf("_id", "_data", "_display_name", "bucket_display_name", "_size", "duration", "date_modified"))
                            processVideoCursor(videoCursor)
                        } else {
                            processVideoCursor(null)
                        }
                    }
                    // offset advances by the rows actually read, so the next query starts right
                    // after them.
                    offset += itemsCopied
                    if (currentFolderIndex >= (folders?.size ?: 0) || currentFolderIndex < 0) {
                        currentFolderIndex = 0
                    }
                    val currentBean = folders?.get(currentFolderIndex)
                    // Marks the current folder's entry as selected, using the index after the
                    // range check; this is repeated for each page.
                    currentBean?.isSelected = true
                    viewModel?.loadState?.postValue("SUCCESS")
                }
                // offset is still 0 only when the first query returned no rows, so the empty lists
                // are published here and videos are read here instead.
                if (offset == 0) {
                    allPhotos = images
                    folderMap = map
                    folders = folderBeans
                    if (strategy.showVideo) {
                        val videoCursor = AppUtils.queryPagedMedia(contentResolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 0, 800, arrayOf("_id", "_data", "_display_name", "bucket_display_name", "_size", "duration", "date_modified"))
                        processVideoCursor(videoCursor)
                    } else {
                        processVideoCursor(null)
                    }
                    allPhotosBean.folderCount = images.size
                    allPhotosBean.path = images.firstOrNull()?.path
                    if (currentFolderIndex >= folderBeans.size || currentFolderIndex < 0) {
                        currentFolderIndex = 0
                    }
                    folderBeans[currentFolderIndex].isSelected = true
                }
                // Posted after every load, even when there is no media, so setImagePickerState can
                // show the empty view.
                viewModel?.loadState?.postValue("SUCCESS")
                cursor?.close()
            } catch (error: OutOfMemoryError) {
                error.printStackTrace()
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
    }
}
