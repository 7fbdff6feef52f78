/*
 * Holds one nullable Bitmap in LiveData inside an AndroidViewModel, so it outlives configuration
 * changes.
 */
package viewmodel.image

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class ImageViewModel(application: Application) : AndroidViewModel(application) {

    val bitmap = MutableLiveData<Bitmap?>()

}
