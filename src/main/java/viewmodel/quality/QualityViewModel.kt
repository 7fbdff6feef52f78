/*
 * Keeps the Quality choices in LiveData, starting with an empty list, and lets callers replace the
 * list, toggle an entry by name and read the names of the selected entries.
 */
package viewmodel.quality

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import app.inquiry9.Quality

class QualityViewModel(application: Application) : BaseViewModel(application) {

    val qualities =MutableLiveData<List<Quality>>().apply {
        value = mutableListOf()
    }

    fun getSelectedNames(): List<String> {
        // Entries with allSelected set to true are left out even when they are selected.
        val names = qualities.value?.filter { it.allSelected != true && it.selected }?.map { it.name }
        return if (names.isNullOrEmpty()) emptyList() else names
    }

    fun toggleQuality(quality: Quality?) {
        if (quality?.allSelected == true) return
        // Flips selected in place on the existing objects for every entry that shares the name,
        // then sets a new list so observers fire.
        val list = qualities.value?.map {
            if (it.name == quality?.name) {
                it.selected = !it.selected
            }
            it
        }
        qualities.value = list as MutableList<Quality>
    }

    fun getQualityLiveData(): LiveData<List<Quality>> {
        return qualities
    }

    fun setQualities(list:ArrayList<Quality>){
        qualities.value=list
    }

}
