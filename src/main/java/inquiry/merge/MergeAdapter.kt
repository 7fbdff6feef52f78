/*
 * Shows each merge need as a RecyclerView row with a name, an optional OE code and a nested list
 * of the source requests merged into it. setData replaces the whole list and triggers a full
 * redraw. Until setData is called, the adapter reports zero items. Each bind rebuilds the nested
 * source rows from scratch inside the holder's linear layout, inflating one view per source.
 */
package inquiry.merge

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.velrovex.inquiry.publish.bean.CECNeedMergeSourceBean
import com.velrovex.inquiry.publish.bean.CECNeedsMerge
import inquiry.R

class MergeAdapter(
    private val context: Context
): RecyclerView.Adapter<MergeAdapter.MergeViewHolder>() {

    //每项组件代表的数据
    private var items: List<CECNeedsMerge>? = null

    //将数据绑定数据至组件中呈现
    override fun onBindViewHolder(holder: MergeViewHolder, position: Int) {
        // A null list binds nothing; the shown name falls back from stdName to needsName when
        // stdName is null or blank.
        items?.let { items ->
            holder.nameView.text =
                if(!items[position].stdName.isNullOrBlank()) items[position].stdName else items[position].needsName
            // A null or blank code clears the text and sets GONE, so a recycled holder shows no
            // stale code and takes no space.
            if(!items[position].oeCode.isNullOrBlank()) {
                holder.oeView.text = items[position].oeCode
                holder.oeView.visibility = View.VISIBLE
            }else {
                holder.oeView.text = ""
                holder.oeView.visibility = View.GONE
            }
            val size = items[position].sourceRequestList?.size ?: 0
            // Holders are recycled, so old source rows are removed first, also for an item without
            // sources, or they would pile up or stay on each rebind.
            holder.listLayout.removeAllViews()//先清空原组件
            if(size > 0){
                val sourceRequestList: List<CECNeedMergeSourceBean>? = items[position].sourceRequestList
                sourceRequestList?.forEach {
                    // With a null parent the root's layout attributes are not applied, so addView
                    // gives the row default layout parameters.
                    val view = LayoutInflater.from(context).inflate(R.layout.inquiry_merge_source_item,null)
                    //找到组件中的text并赋上名字
                    view.findViewById<AppCompatTextView>(R.id.inquiry_merge_source_name_tv).text = it.needsName
                    holder.listLayout.addView(view)
                }
            }
        }
    }

    //根据布局文件选择创建指定组件
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MergeViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return MergeViewHolder(LayoutInflater.from(context).inflate(R.layout.inquiry_merge_item,parent,false))
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    //将数据更新为指定数据
    fun setData(data: List<CECNeedsMerge>) {
        items = data
        // Every row is rebound, since no per-item change is computed.
        notifyDataSetChanged()
    }

    //组件
    class MergeViewHolder(
        itemView: View
    ): RecyclerView.ViewHolder(itemView) {
        //所有组件列表
        val nameView: AppCompatTextView = itemView.findViewById(R.id.inquiry_merge_name_tv)
        val oeView: AppCompatTextView = itemView.findViewById(R.id.inquiry_merge_oe_tv)
        val listLayout: LinearLayoutCompat = itemView.findViewById(R.id.inquiry_merge_list_layout)
    }

}
