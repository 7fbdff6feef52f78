package app.callback4

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Shared by the image picker and its folder list: the chosen folder and the album load state. */
class ResultViewModel : ViewModel() {
    val folderSelected = MutableLiveData<String>()
    val loadState = MutableLiveData<String>()
}
