/*
 * Lists image upload entries, each shown by an UploadingViewHolder that is handed the hosting
 * CECRecyclerView. A full bind passes the bean, its position and the item count. A partial bind,
 * sent with a payload, wraps the newest payload as an Int under "progress" in a Bundle. This lets
 * a progress update refresh a row without rebinding it. setItems replaces all data and redraws
 * every row.
 */
package app.adapter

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

class ImageUploadAdapter : RecyclerView.Adapter<BaseViewHolder2<CECImageUploadBean>>() {


    private val items = mutableListOf<CECImageUploadBean>()

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder2<CECImageUploadBean> {
        // Throws ClassCastException if the adapter is attached to any other RecyclerView type.
        val recyclerView = parent as CECRecyclerView

        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToRoot is false so the parent's layout params apply while RecyclerView adds the
        // view itself.
        val itemView = layoutInflater.inflate(ResourceIdsPrimary.search_view_layout_upload_success, parent, false)

        return UploadingViewHolder(itemView, recyclerView)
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
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val bundle = Bundle()
            // Queued updates can arrive together, so only the last payload is used; it must be an
            // Int or the cast throws.
            bundle.putInt("progress", payloads[payloads.size - 1] as Int)
            holder.bindWithPayload(items[position], bundle, position, itemCount)
        }
    }

    override fun getItemCount() = items.size

    fun setItems(data: List<CECImageUploadBean>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }
}
