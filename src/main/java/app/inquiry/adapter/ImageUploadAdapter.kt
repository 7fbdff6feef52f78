/*
 * Shows a list of image-upload entries through UploadingViewHolder and supports partial rebinds
 * that carry only a progress value. replaceItems swaps the data and redraws every row. A change
 * notified with an Int payload reaches bindWithPayload as a Bundle instead of triggering a full
 * bind.
 */
package app.inquiry.adapter

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resids.ResourceIdsPrimary
import app.uikit.recycler.BaseViewHolder2
import app.uikit.upload.UploadingViewHolder
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean
import com.velrovex.uikit.recyclerView.CECRecyclerView

/**
 * 适配器类语义：图片上传列表（含进度）
 */
internal class ImageUploadAdapter :
    RecyclerView.Adapter<BaseViewHolder2<CECImageUploadBean>>() {

    private val items = ArrayList<CECImageUploadBean>()

    fun replaceItems(data: List<CECImageUploadBean>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder2<CECImageUploadBean> {
        // The cast requires the host list to be a CECRecyclerView, which the holder receives.
        val recyclerView = parent as CECRecyclerView
        val view = LayoutInflater.from(parent.context)
            .inflate(
                ResourceIdsPrimary.search_view_layout_upload_success,
                parent,
                false
            )
        return UploadingViewHolder(view, recyclerView)
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder2<CECImageUploadBean>,
        position: Int
    ) {
        holder.bind(items[position], position, itemCount)
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder2<CECImageUploadBean>,
        position: Int,
        payloads: List<Any>
    ) {
        // Payloads are coalesced: if notifyItemChanged(i, 40) and then (i, 75) arrive before the
        // rebind, only the last value, 75, goes under the progress key. Every payload must be an
        // Int, or the cast throws.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val bundle = Bundle()
            bundle.putInt("progress", payloads[payloads.size - 1] as Int)
            holder.bindWithPayload(items[position], bundle, position, itemCount)
        }
    }

}
