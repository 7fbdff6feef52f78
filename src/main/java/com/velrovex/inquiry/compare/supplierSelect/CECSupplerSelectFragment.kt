/*
 * Lets the user choose which suppliers' quotes appear in the comparison, working on the
 * PriceStoreItem list held by the activity-scoped CompareViewModel. compareItems feeds the
 * QuoteAdapter, and searchCount holds the number of selected items. Row toggles, select-all and
 * list loads all write searchCount, and onCountChanged derives the select-all icon, the count
 * label and the confirm button from it. Each item's supplierState has two flags: selected is the
 * current choice and checked marks the choice in force when selection opened, which back restores
 * and confirm uses when renumbering. Both confirm and back return control through the host's
 * showCompare.
 */
package com.velrovex.inquiry.compare.supplierSelect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.base.viewmodel.LoadState
import app.compare.CompareViewModel
import app.compare.CompareView
import app.compare2.PriceStoreItem
import resources.R
import app.text.setVisible
import app.ui.quote.QuoteAdapter
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.ui.CECBaseFragment

class CECSupplerSelectFragment : CECBaseFragment() {

    private lateinit var activity: CECBaseActivity
    /**
     * Obtained with the activity as owner, so it outlives this fragment's view and is the same
     * instance for any code asking the same activity.
     */
    private lateinit var compareViewModel: CompareViewModel
    private lateinit var adapter: QuoteAdapter
    /**
     * Mirrors whether searchCount equals the number of selectable items (those with a supplier
     * state); onCountChanged keeps it in step.
     */
    private var allSelected: Boolean = false

    /**
     * Set by applySelection; true makes back finish the activity, false makes it discard
     * unconfirmed changes and return to the comparison.
     */
    private var closeOnBack: Boolean = true

    companion object {
        fun newInstance(): CECSupplerSelectFragment {
            return CECSupplerSelectFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_supplier_select, container, false)
    }

    private fun onBackClick(v: View) {
        handleBack()
    }

    private fun onSortClick(v: View) {
        sortSelectedFirst()
    }

    private fun onSelectAllClick(v: View) {
        // searchCount becomes the number of selectable items or 0, and onCountChanged then derives
        // the icon from that count.
        allSelected = !allSelected
        // Every item with a supplierState gets its selected flag written before the count changes.
        setAllChecked()
        with (compareViewModel.searchCount) {
            // Example: five rows, four with a supplierState, select all gives 4.
            value = if (allSelected) adapter.data.count { it.supplierState != null } else 0
        }
    }

    /**
     * Items arriving already selected are marked checked, and the count is published before the
     * adapter receives the list; three items with two selected give searchCount 2.
     */
    private fun onSupplierListChanged(list: List<PriceStoreItem>) {
        var count = 0
        requireView().findViewById<AppCompatImageView>(R.id.iv_select_all).isClickable = list.isNotEmpty()
        for (item in list) {
            if (item.supplierState?.selected == true) {
                item.supplierState?.checked = true
                count ++
            }
        }
        compareViewModel.searchCount.value = count
        adapter.setItems(list)
    }

    private fun onLoadStateChanged(loadState: LoadState) {
        val vLayoutEmpty = requireView().findViewById<LinearLayout>(R.id.empty_layout)
        vLayoutEmpty.setVisible(loadState == LoadState.EMPTY)
        requireView().findViewById<AppCompatImageView>(R.id.iv_select_all).isClickable = loadState != LoadState.EMPTY
    }

    /**
     * Example: four selectable items and count 4 set allSelected true, count 3 sets it false; with
     * no selectable items size is 0, so the icon is never checked for an empty list.
     */
    private fun onCountChanged(count: Int?) {
        val size = adapter.data?.count { it.supplierState != null } ?: 0
        if (count == null || count != size) {
            allSelected = false
            updateSelectAllIcon()
        } else {
            allSelected = size != 0
            updateSelectAllIcon()
        }
        requireView().findViewById<TextView>(R.id.tv_selected_count).text = "${count!!}家"
        // Confirm is enabled only when at least one supplier is selected.
        requireView().findViewById<TextView>(R.id.tv_confirm).isEnabled = count > 0
    }

    private fun onEmptyLayoutClick(v: View) {
        if (activity is CompareView) {
            (activity as CompareView).onBack()
        }
    }

    private fun initAdapter() {
        adapter = QuoteAdapter(object : QuoteAdapter.OnCheckedListener {
            // Adjusts the stored count by one rather than recounting, so it depends on searchCount
            // already matching the selected rows.
            override fun onCheckedChanged(position: Int, selected: Boolean) {
                adapter.data[position].supplierState?.selected = selected
                var count = compareViewModel.searchCount.value ?: 0
                if (selected) count++ else count--
                compareViewModel.searchCount.value = count
            }
        })
        // The adapter exists before bindEvents registers observers, which call into it.
        requireView().findViewById<RecyclerView>(R.id.rv_supplier).adapter = adapter
    }

    private fun bindEvents() {
        with (compareViewModel) {
            compareItems.observe(viewLifecycleOwner) { onSupplierListChanged(it) }
            loadState.observe(viewLifecycleOwner) { it?.let { state -> onLoadStateChanged(state) } }
            searchCount.observe(viewLifecycleOwner) { onCountChanged(it) }
        }
        requireView().findViewById<ImageView>(R.id.iv_select_all)?.setOnClickListener { onSelectAllClick(it) }
        requireView().findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener { onBackClick(it) }
        // The confirm button runs sortSelectedFirst, which renumbers items and returns to the
        // comparison.
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener { onSortClick(it) }
        requireView().findViewById<LinearLayout>(R.id.empty_layout).setOnClickListener { onEmptyLayoutClick(it) }
    }

    /**
     * With closeOnBack false, each item's selected flag is reset to its checked flag, undoing
     * toggles made since applySelection; the host is cast to CompareView without a check.
     */
    fun handleBack() {
        if (closeOnBack) {
            activity.finish()
        } else {
            compareViewModel.compareItems.value?.forEach { item ->
                item.supplierState?.selected = item.supplierState?.checked ?: false
            }
            (activity as CompareView).showCompare()
        }
    }

    // closeOnBack 为 true 时，返回键直接关闭页面
    fun applySelection(closeOnBack: Boolean) {
        // Selected items are marked checked, becoming the baseline handleBack restores; the !!
        // throws if compareItems has no value yet.
        this.closeOnBack = closeOnBack

        val items = compareViewModel.compareItems.value!!
        var selectedCount = 0

        for (item in items) {
            if (item.supplierState?.selected == true) {
                item.supplierState?.checked = true
                selectedCount ++
            }
        }

        with (compareViewModel) {
            searchCount.value = selectedCount
        }

        // Flags changed in place, so every row is redrawn.
        adapter.notifyDataSetChanged()
    }

    private fun updateSelectAllIcon() {
        if (allSelected) {
            requireView().findViewById<AppCompatImageView>(R.id.iv_select_all).setImageResource(R.drawable.ic_select_all_checked)
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.iv_select_all).setImageResource(R.drawable.ic_select_all_unchecked)
        }
    }

    // 重新编号：已确认的选中项（按当前序号）、新选中项、未选中项
    private fun sortSelectedFirst() {
        // sortedWith returns a new list of the same objects, so serialNumber writes reach the
        // shared items. Example: A (present 2, selected, checked), B (present 0, selected,
        // checked), C (selected only), D (unselected) become B=0, A=1, C=2, D=3.
        val items = compareViewModel.compareItems.value ?: mutableListOf()
        val sortedItems = items.sortedWith(this::compareBySortKey)
        var orderId = 0

        for (i in sortedItems.indices) {
            if (sortedItems[i].supplierState?.selected == true && sortedItems[i].supplierState?.checked == true) {
                sortedItems[i].serialNumber = orderId
                orderId++
            }
        }

        // Newly selected and unselected items keep the original list order, not
        // presentSerialNumber order.
        for (i in items.indices) {
            if (items[i].supplierState?.selected == true && items[i].supplierState?.checked == false) {
                items[i].serialNumber = orderId
                orderId++
            }
        }

        // checked is cleared only after the second loop has read it, so moving this earlier would
        // drop new selections from numbering.
        for (i in items.indices) {
            items[i].supplierState?.checked = false
            if (items[i].supplierState?.selected != true) {
                items[i].serialNumber = orderId
                orderId++
            }
        }

        if (activity is CompareView) {
            (activity as CompareView).showCompare()
        }
    }

    /**
     * Ascending presentSerialNumber, used only for the confirmed items.
     */
    private fun compareBySortKey(item1: PriceStoreItem, item2: PriceStoreItem): Int {
        return item1.presentSerialNumber.compareTo(item2.presentSerialNumber)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment must be attached to a CECBaseActivity or this cast throws.
        activity = context as CECBaseActivity
        // Order matters: the adapter's listener uses the view model, and the observers in
        // bindEvents use the adapter.
        initViewModel()
        initAdapter()
        bindEvents()
    }

    private fun setAllChecked() {
        for (item in adapter.data) {
            // Items without a supplierState are not selectable and are left untouched.
            val state = item.supplierState ?: continue
            state.selected = allSelected
        }
        adapter.notifyDataSetChanged()
    }

    private fun initViewModel() {
        val ctx = context as CECBaseActivity
        compareViewModel = ViewModelProvider(ctx)[CompareViewModel::class.java]
    }

}
