/*
 * Shows the picked media in a swipeable pager above a horizontal thumbnail strip, both driven by
 * one items list. select() keeps the strip's highlight, the "n/total" title and the edit button in
 * step with the current page, whether it changes by swipe, thumbnail tap or start-up. An edit
 * round-trips through the doodle screen under request code 259 with the item's position, and the
 * returned path is written back into that item before the pages are rebuilt.
 */
package com.daltenex.media.photoPreview

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.binding2.PhotoPreviewBinding
import app.media.CecItem
import app.media3.GalteVikInfo
import app.media3.GalteVikLauncher
import app.thumbnail.ImageLoader
import cec.event.CecEvent
import com.daltenex.media.base.CassBaseActivity
import com.daltenex.media.doodle.CassDoodleActivity
import event.CecEventBus
import gallery.ImagePickerAdapter
import gallery.OnPickerItemClickListener

/**
 * Preview of the pictures chosen in the album ("image_list", starting at "image_index"). A picture
 * can be doodled on; the edited copy replaces it here and in the album ("imagePicker" event).
 * Done hands the chosen files to the launcher's pickCallback and closes with RESULT_OK, which
 * closes the album too; "needGotoEdit" opens the doodle screen at once.
 */
class CassPickerPreviewActivity : CassBaseActivity<PhotoPreviewBinding>() {
    private var items = ArrayList<CecItem>()
    private var thumbs: ImagePickerAdapter? = null

    override fun createBinding(): PhotoPreviewBinding = PhotoPreviewBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        @Suppress("UNCHECKED_CAST")
        items = intent.getSerializableExtra("image_list") as? ArrayList<CecItem> ?: ArrayList()
        // Clamps the index into the list, e.g. index 9 with 5 items gives 4; for an empty list
        // maxOf makes the range 0..0, since coerceIn(0, -1) would throw.
        val start = intent.getIntExtra("image_index", 0).coerceIn(0, maxOf(items.size - 1, 0))
        binding.pager.adapter = Pages()
        binding.pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = select(position)
        })
        // A tap moves the pager, and the resulting page change runs select().
        thumbs = ImagePickerAdapter(object : OnPickerItemClickListener {
            override fun onItemClick(item: CecItem, position: Int) {
                binding.pager.currentItem = position
            }
        })
        binding.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.adapter = thumbs
        thumbs?.setItems(items)
        binding.pager.currentItem = start
        // Called directly because setting the page the pager already shows, such as 0, fires no
        // onPageSelected.
        select(start)
        binding.cancelText.setOnClickListener { finish() }
        binding.imageView.setOnClickListener { doodle(binding.pager.currentItem) }
        binding.doneText.setOnClickListener { done() }
        if (intent.getBooleanExtra("needGotoEdit", false)) {
            // Opens the first picture rather than the start one; with only videos indexOfFirst
            // gives -1 and doodle returns at once.
            doodle(items.indexOfFirst { !it.isVideo })
        }
    }

    private fun select(position: Int) {
        // Exactly one item is marked, or none when position is outside the list.
        items.forEachIndexed { i, item -> item.isSelected = i == position }
        thumbs?.notifyDataSetChanged()
        binding.titleView.text = if (items.isEmpty()) "" else "${position + 1}/${items.size}"
        // Shown only for an existing picture: a missing item gives null, which is not false.
        binding.imageView.visibility = if (items.getOrNull(position)?.isVideo == false) View.VISIBLE else View.GONE
    }

    private fun doodle(position: Int) {
        val item = items.getOrNull(position) ?: return
        if (item.isVideo) return
        startActivityForResult(
            Intent(this, CassDoodleActivity::class.java).putExtra("data", item).putExtra("position", position), 259
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val edited = data?.getSerializableExtra("data") as? CecItem
        val position = data?.getIntExtra("position", -1) ?: -1
        // A missing position extra gives -1, which fails the indices check.
        if (requestCode != 259 || resultCode != RESULT_OK || edited == null || position !in items.indices) return
        items[position].path = edited.path
        items[position].isEdited = true
        // Rebuilds every page (see getItemPosition) so the edited path is loaded.
        binding.pager.adapter?.notifyDataSetChanged()
        select(position)
        CecEventBus.post(CecEvent("imagePicker", items))
    }

    private fun done() {
        val result = ArrayList<GalteVikInfo>()
        // Every item goes back, not only the current page; isSelected plays no part here.
        items.forEach {
            result.add(GalteVikInfo(isVideo = it.isVideo, duration = it.duration / 1000, size = it.size, uri = "file://${it.path}"))
        }
        // Without a pickCallback nothing is delivered, yet the screen still closes with RESULT_OK.
        GalteVikLauncher.instanceProvider.pickCallback?.onList(result)
        setResult(RESULT_OK)
        finish()
    }

    private inner class Pages : PagerAdapter() {
        override fun getCount() = items.size
        override fun isViewFromObject(view: View, obj: Any) = view === obj
        /**
         * POSITION_NONE makes the pager drop and recreate each page on every data change.
         */
        override fun getItemPosition(obj: Any) = POSITION_NONE
        /**
         * The ImageView itself is the page key, matching the identity test in isViewFromObject and
         * the removal in destroyItem.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = ImageView(container.context)
            val item = items[position]
            if (item.isVideo) {
                ImageLoader.instance.loadVideo(item.path, item.thumbPath, view)
            } else {
                ImageLoader.instance.load(item.path, view)
            }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return view
        }
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
    }
}
