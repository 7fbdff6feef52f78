/*
 * Exposes the merged parts-basket list to the UI and sends removals to one of two stores. Records
 * with a vin go to PartsBasketStore, and those with only a key go to PartsBasketManager.
 * refreshRecords reads both sources, converts the manager's records through
 * NeedConverter.toEpcRecord, sorts the result newest first and publishes it through
 * holder.records.
 */
package parts.basket

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import app.inquiry.convert.NeedConverter
import app.parts.PartItem
import com.velrovex.inquiry.epc.partsbasket.bean.CECEpcRecord

class PartsBasketViewModel(application: Application) : BaseViewModel(application) {
    private class EpcRecordSortComparator : Comparator<CECEpcRecord> {
        override fun compare(first: CECEpcRecord, second: CECEpcRecord): Int {
            return compareValues(second.updateTime, first.updateTime)
        }
    }

    var holder = RecordHolder()

    fun removeItem(item: PartItem, vin: String?, model: String?, key: String?) {
        // A vin takes precedence over a key, and when both are null nothing is removed.
        if (vin != null) {
            PartsBasketStore.removeItem(item, vin, model)
        } else if (key != null) {
            PartsBasketManager.removeItem(key, item.partsNo)
        }
    }

    fun removeRecord(vin: String?, model: String?, key: String?) {
        if (vin != null) {
            PartsBasketStore.deleteRecord(vin, model)
        } else if (key != null) {
            PartsBasketManager.removeRecord(key)
        }
    }

    fun refreshRecords() {
        val storeRecords = PartsBasketStore.getAllRecords()
        val partsManagerRecords = PartsBasketManager.getAllRecords()

        val mergedRecords = ArrayList<CECEpcRecord>()

        mergedRecords.addAll(storeRecords)

        partsManagerRecords.forEach { record ->
            mergedRecords.add(NeedConverter.toEpcRecord(record))
        }

        // A fresh sort is needed because each source is ordered only within itself.
        if (mergedRecords.size > 1) {
            mergedRecords.sortWith(EpcRecordSortComparator())
        }

        // Assigning value goes through LiveData.setValue, which must run on the main thread.
        holder.records.value = mergedRecords
    }

    class RecordHolder {
        var records = MutableLiveData<ArrayList<CECEpcRecord>>()
    }
}
