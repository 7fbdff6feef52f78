/*
 * Shows a full-screen pager of photos and videos with a horizontal thumbnail strip, driven by a
 * serialized strategy read from the launching intent. The pager, the strip and the strategy all
 * share one list object, so a selection flag or removal made through one is seen by the others.
 * Paging, thumbnail long-clicks and deletion each keep the pager, the selection flags and the
 * title and watermark in step. A background thread fills in frames for videos without a thumbnail
 * URL, then refreshes both adapters on the UI thread.
 */
package com.daltenex.media.photoPreview

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding2.PreviewBinding
import app.core.MediaUtils
import app.media.MediaItem
import com.zalrivik.price.R
import com.daltenex.media.base.CassBaseActivity
import app.media3.GalteVikLauncher
import app.media3.MediaPickerConfig as CassNetVideoAndNetImgStrategy
import com.daltenex.media.video.CassDelPictureDialog
import gallery.LoggingPageChangeListener
import gallery.MediaAdapter
import gallery.OnPickerItemLongClickListener
import gallery.PhotoPagerAdapter
import kotlin.concurrent.thread

/**
 * Suppresses the lint warning for the whole-list refreshes used after every change of selection
 * flags.
 */
@SuppressLint("NotifyDataSetChanged")
class CassPickerPreviewActivity2 : CassBaseActivity<PreviewBinding>() {

    companion object {
    }

    /**
     * Start index taken from the strategy, applied by restorePagerPosition once the views are laid
     * out.
     */
    private var position = 0
    /**
     * Assigned the same list object as thumbList and strategy.mList, so a removal through any of
     * them is seen by all.
     */
    private lateinit var mImageUrlList: ArrayList<MediaItem>
    private lateinit var mViewPagerCass: CassMultiTouchViewPager
    private var thumbAdapter: MediaAdapter? = null
    private var pagerAdapter: PhotoPagerAdapter? = null
    private lateinit var strategy: CassNetVideoAndNetImgStrategy
    /**
     * Copied from strategy.isNeedHide and passed to every pager adapter this class creates.
     */
    private var isNetStrategy: Boolean = false
    private var controlsVisible = true
    private var thumbList = ArrayList<MediaItem>()
    private var defaultExt = "png"

    override fun createBinding(): PreviewBinding {
        return PreviewBinding.inflate(layoutInflater)
    }

    /**
     * readStrategy must run before the intent block, which reads strategy, and setupViews must run
     * before the thread starts, because updateUi uses mViewPagerCass.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.hide()
        // Hides the status bar and lets the layout extend underneath it.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        // Cutout modes exist only from API 28, so older devices keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }

        readStrategy()
        intent?.let {
            // The index must be valid for mList, or the title lookup on the next lines throws.
            position = strategy.inedx
            (strategy.mList).also { mImageUrlList = it; thumbList = it }
            binding.titleText.text = thumbList[position].title
            // Without a watermark the text from the layout is left unchanged.
            thumbList[position].watermark?.let { binding.watermarkText.text = it }

            setupViews()

            // 在子线程中为缺少缩略图的视频生成缩略图
            thread {
                // toList iterates a copy of the list, so deletions on the UI thread do not disturb
                // the loop, while thumbData is still written to the shared items.
                strategy.mList.toList().forEach {
                    if (it.type == "video") {
                        if (it.thumbUrl.isNullOrEmpty()) {
                            // Only videos with a null or empty thumbUrl get a generated frame.
                            it.thumbData = MediaUtils.getVideoFrame(it.url)
                        }
                    }
                }

                // Views may only be touched on the UI thread, so the refresh is posted back there.
                runOnUiThread {
                    updateUi()
                }
            }
        }
    }

    private fun updateUi() {
        // The thread can finish after the activity is closing, and with an empty list coerceIn(0,
        // -1) would throw because its range is empty.
        if (isFinishing || strategy.mList.isEmpty()) return
        mImageUrlList = strategy.mList
        thumbList = strategy.mList
        // This marks and shows the page currently shown.
        val current = mViewPagerCass.currentItem.coerceIn(0, thumbList.size - 1)
        thumbList[current].isSelect = true
        thumbAdapter?.notifyDataSetChanged()
        pagerAdapter?.notifyDataSetChanged()
        mViewPagerCass.currentItem = current
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Reports the current index and URL to the launcher callback before removing the item. With 3
     * items on page 2, item 2 is removed and page 1 is shown. On page 0, the item at index 1 is
     * marked first and becomes the new index 0.
     */
    private fun onDeleteClick(view: View) {
        val dialog = CassDelPictureDialog.newInstance()
        dialog.setListener(object : CassDelPictureDialog.DelPictureListener {
            override fun onConfirm() {
                val currentPosition = mViewPagerCass.currentItem
                // A null URL is reported as an empty string, and nothing is reported if no
                // callback is set.
                GalteVikLauncher.instanceProvider.previewCallback?.onIndexedString(
                    currentPosition,
                    thumbList[currentPosition].url.orEmpty()
                )
                // Deleting the only remaining item empties the shared list and closes the
                // activity.
                if (thumbList.size == 1 && currentPosition == 0) {
                    thumbList.clear()
                    thumbAdapter?.notifyDataSetChanged()
                    mImageUrlList.clear()
                    pagerAdapter?.notifyDataSetChanged()
                    this@CassPickerPreviewActivity2.finish()
                } else {
                    if (currentPosition == 0) {
                        thumbList[0].isSelect = false
                        // Marked before removal so that, after shifting down, the new first item
                        // is selected.
                        thumbList[1].isSelect = true
                        thumbList.removeAt(0)
                        mImageUrlList.size
                        thumbAdapter?.notifyDataSetChanged()
                        // A fresh adapter is built over the already shortened list rather than
                        // refreshing the old one.
                        pagerAdapter = PhotoPagerAdapter(
                            this@CassPickerPreviewActivity2,
                            mImageUrlList,
                            this@CassPickerPreviewActivity2::clickImg,
                            strategy.onItemClick
                        )
                        pagerAdapter?.setNeedHide(isNetStrategy)
                        mViewPagerCass.adapter = pagerAdapter
                        mViewPagerCass.currentItem = 0
                        showCaption(0)
                    } else {
                        thumbList[currentPosition].isSelect = false
                        // The item before the deleted one becomes the selection.
                        thumbList[currentPosition - 1].isSelect = true
                        thumbList.removeAt(currentPosition)
                        thumbAdapter?.notifyDataSetChanged()
                        pagerAdapter = PhotoPagerAdapter(
                            this@CassPickerPreviewActivity2,
                            mImageUrlList,
                            this@CassPickerPreviewActivity2::clickImg,
                            strategy.onItemClick
                        )
                        pagerAdapter?.setNeedHide(isNetStrategy)
                        mViewPagerCass.adapter = pagerAdapter
                        mViewPagerCass.currentItem = currentPosition - 1
                        showCaption(currentPosition - 1)
                    }
                }
            }
        })
        dialog.show(supportFragmentManager, "CassPickerPreviewActivity2")
    }

    /**
     * Passed to every pager adapter as its tap handler. INVISIBLE keeps the bars' layout space, so
     * the content does not shift.
     */
    private fun clickImg() {
        if (controlsVisible){
            binding.topBar.visibility = View.INVISIBLE
            binding.bottomBar.visibility = View.INVISIBLE
        }else {
            binding.topBar.visibility = View.VISIBLE
            binding.bottomBar.visibility = View.VISIBLE
        }
        controlsVisible = !controlsVisible
    }

    /**
     * A new adapter starts the pager at page 0, so moving to page 0 selects no page and the
     * listener does not run: the title and watermark of the page shown are set here.
     */
    private fun showCaption(index: Int) {
        binding.titleText.text = thumbList[index].title
        thumbList[index].watermark?.let { binding.watermarkText.text = it }
    }

    /**
     * Run through post so it executes after the thumbnail strip has been laid out.
     */
    private fun restorePagerPosition() { mViewPagerCass.currentItem = position }

    private fun readStrategy() {
        // The cast throws if the extra is missing or of another type.
        strategy = intent.getSerializableExtra("strategy") as CassNetVideoAndNetImgStrategy
        isNetStrategy = strategy.isNeedHide
    }

    private fun setupViews() {
        mViewPagerCass = findViewById(R.id.viewPager)
        binding.backButton.setOnClickListener { onBackClick(it) }

        // 是否显示删除图片按钮
        if (strategy.canDelete) binding.deleteButton.visibility = View.VISIBLE
        else binding.deleteButton.visibility = View.INVISIBLE
        binding.deleteButton.setOnClickListener { view -> onDeleteClick(view) }

        // 底部图片列表
        binding.thumbRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // A long-click clears every selection flag, marks the pressed item, moves the pager and
        // updates the caption.
        thumbAdapter = MediaAdapter(thumbList, object : OnPickerItemLongClickListener {
            override fun onItemLongClick(bean: MediaItem, position: Int) {
                if (!bean.isSelect) {
                    thumbList.forEach { it.isSelect = false }
                    // Only reached when the item was unselected, so this always sets it to true.
                    bean.isSelect = !bean.isSelect
                }
                // Skipping an unchanged page avoids re-selecting it; a changed page also fires
                // onPageSelected below.
                if (position != mViewPagerCass.currentItem) mViewPagerCass.currentItem = position
                binding.titleText.text = thumbList[position].title
                thumbList[position].watermark?.let { binding.watermarkText.text = it }
                thumbAdapter?.notifyDataSetChanged()
            }
        })
        binding.thumbRecyclerView.adapter = thumbAdapter

        pagerAdapter = PhotoPagerAdapter(
            this,
            mImageUrlList,
            this::clickImg,
            strategy.onItemClick
        )
        pagerAdapter?.setNeedHide(isNetStrategy)
        mViewPagerCass.adapter = pagerAdapter
        // Keeps the strip scrolled, the selection flags and the caption in step with the page
        // shown.
        mViewPagerCass.addOnPageChangeListener(object : LoggingPageChangeListener() {
            override fun onPageSelected(index: Int) {
                binding.thumbRecyclerView.scrollToPosition(index)
                // With a single item the flags and caption are left as set in onCreate.
                if (mImageUrlList.size > 1) {
                    thumbList.forEach { it.isSelect = false }
                    thumbList[index].isSelect = true
                    thumbAdapter?.notifyDataSetChanged()
                    binding.titleText.text = thumbList[index].title
                    thumbList[index].watermark?.let { binding.watermarkText.text = it }
                }
            }
        })
        // Deferred so the start page is applied after the first layout pass.
        binding.thumbRecyclerView.post { restorePagerPosition(); }

    }

}
