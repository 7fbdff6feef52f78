/*
 * Binds one picker cell for a photo or video and enforces selection limits when it is tapped. bind
 * loads the thumbnail, shows the duration for videos and draws the selection badge. The tap
 * handler checks the total limit, then video size, then the video count, before it toggles. Counts
 * live on the shared adapter, and when a toggle can change other cells' badges or dimming, the
 * whole list is refreshed.
 */
package media.picker.adapter

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.media.CecItem
import app.media3.CaptureStrategy
import app.media3.GalteVikLauncher
import app.resid.IdIds
import app.select2.OptionSelector
import app.thumbnail.ImageLoader
import app.uikit.recycler.BaseViewHolder2

class ImageViewHolder(itemView: View, mPickerAdapter: ImagePickerAdapter) : BaseViewHolder2<CecItem>(itemView) {
    var selectionHandler: OptionSelector? = null
    /**
     * Kept for the shared selectedCount and selectedVideoCount and for refreshing the list.
     */
    val adapter = mPickerAdapter
    private val imageView: AppCompatImageView
    private val selectState: AppCompatTextView
    private val layer: View
    private val videoTime: AppCompatTextView


    init {
        imageView = itemView.findViewById(IdIds.imageView)
        selectState = itemView.findViewById(IdIds.selectState)
        layer = itemView.findViewById(IdIds.layer)
        videoTime = itemView.findViewById(IdIds.videoTime)
    }

    override fun bindWithPayload(data: CecItem, payload: Bundle, position: Int, itemViewType: Int) {
    }

    override fun bind(data: CecItem, position: Int, entryType: Int) {
        if (data.isVideo) {
            videoTime.visibility = View.VISIBLE
            videoTime.text = data.videoTime
            ImageLoader.instance.loadVideo(data.path, data.thumbPath, imageView)
        } else {
            videoTime.visibility = View.GONE
            ImageLoader.instance.load(data.path, imageView)
        }
        updateSelectState(data)
        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //如果选择的张数大于最高可选张数，这里需要处理一下
                val isSelected = data.isSelected
                // Only new selections are blocked: with maxCount 9 and selectedCount 9, tapping an
                // unselected item shows a toast and returns, while a selected item can still be
                // deselected.
                if (adapter.selectedCount >= data.maxCount && !isSelected) {
                    // Only the message wording depends on whether the strategy is a
                    // CaptureStrategy whose strategy equals 5; the tap is rejected either way.
                    if ((adapter.cassAlbumStrategy as? CaptureStrategy)?.strategy != 5) {
                        GalteVikLauncher.instanceProvider.toastFunc?.invoke("最多只能选择${data.maxCount}张照片噢～", imageView.context)
                    } else {
                        val formatStr = "总数不能超过${data.maxCount}张"
                        GalteVikLauncher.instanceProvider.toastFunc?.invoke(formatStr, imageView.context)
                    }
                    return
                }


                // This check also runs for a selected video. The MB figure uses integer division,
                // e.g. maxVideoSize 52428800 shows 50.
                if (data.isVideo && data.size > data.maxVideoSize) {
                    //使用mb 表示
                    val formatStr = "视频过大(超过${data.maxVideoSize / (1024) / 1024}MB)，暂时无法发送"
                    GalteVikLauncher.instanceProvider.toastFunc?.invoke(formatStr, imageView.context)
                    return
                }
                // Applies only when adding: with maxVideoCount 1 and one video already chosen, a
                // second video is refused.
                if (data.isVideo && data.maxVideoCount <= adapter.selectedVideoCount && !isSelected) {
                    //视频数量超过了
                    val formatStr = "最多上传${data.maxVideoCount}个视频"
                    GalteVikLauncher.instanceProvider.toastFunc?.invoke(formatStr, imageView.context)
                    return
                }
                // The video counter changes before the selector runs, so it already reflects this
                // toggle.
                if (data.isVideo) {
                    when (isSelected) {
                        false -> adapter.selectedVideoCount++
                        true -> adapter.selectedVideoCount--
                    }
                }
                //更新选项
                adapter.selectedCount = selectionHandler!!.select(data, !isSelected)

                //更新选择后的数据
                data.isSelected = !isSelected
                // isSelected still holds the old state, so true here means the item was just
                // deselected and other cells' index badges may need redrawing.
                if (isSelected) {
                    //如果是取消选择，则需要更新后面的选项
                    adapter.notifyDataSetChanged()
                } else {
                    // Reaching the maximum means every unselected cell must now show the dimming
                    // layer.
                    if (data.maxCount == adapter.selectedCount) {
                        //如果选择的数量已经达到最大值，也需要更新整个列表了
                        adapter.notifyDataSetChanged()
                    } else {
                        // Otherwise only this cell's badge changes, so the full refresh is
                        // skipped.
                        updateSelectState(data)
                    }
                }
            }

        })
    }

    /**
     * A selected item shows its selectIndex on the select background. An unselected item clears
     * its badge and is dimmed while selectedCount is at or above maxCount, e.g. 9 of 9.
     */
    fun updateSelectState(data: CecItem) {
        if (data.isSelected) {
            selectState.text = (data.selectIndex).toString()
            GalteVikLauncher.instanceProvider.handler?.let {
                selectState.setBackgroundResource(it.imagePickerSelect)
            }
            layer.visibility = View.GONE
        } else {
            // Clears any stale index so a later selection doesn't show an old number.
            data.selectIndex = 0
            selectState.text = ""
            GalteVikLauncher.instanceProvider.handler?.let {
                selectState.setBackgroundResource(it.imagePickerUnselect)
            }
            if (adapter.selectedCount >= data.maxCount) {
                layer.visibility = View.VISIBLE
            } else {
                layer.visibility = View.GONE
            }
        }
    }

}
