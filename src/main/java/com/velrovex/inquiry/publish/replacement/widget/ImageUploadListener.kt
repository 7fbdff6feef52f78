/*
 * Keeps the shared replacementBeans LiveData matched to the old-part grids: a removal deletes the
 * first old-part bean holding that image, and an addition appends a new old-part bean. Each change
 * reassigns the value so that observers such as syncUploadList run.
 */
package com.velrovex.inquiry.publish.replacement.widget

import android.content.Context
import replacement.bean.ReplacementOeBean
import com.velrovex.platform.uikit.imageupload.CECOldPartImageUploadView
import com.zalrivik.price.R
import app.inquiry5.InquiryServiceDelegate

class ImageUploadListener(val context: Context) :
    CECOldPartImageUploadView.OnImageAddOrRemoveListener {
    override fun onImageRemoved(imageUri: String?) {
        val liveData = InquiryServiceDelegate.getInstance().replacementBeans
        val replacementBeans = liveData.value
        replacementBeans?.let {
            for (replacementBean in it) {
                if (replacementBean.isOldPart && replacementBean.remarkImgs != null) {
                    for (imageUrl in replacementBean.remarkImgs!!) {
                        if (imageUrl == imageUri) {
                            // Returning right after the removal stops the loop before it goes over
                            // the changed list again.
                            it.remove(replacementBean)
                            // Assigning value goes through LiveData's setValue, so this must run
                            // on the main thread.
                            liveData.value = it
                            return
                        }
                    }
                }
            }
        }
    }

    override fun onImageAdded(imageUrl: String?, name: String) {
        val liveData = InquiryServiceDelegate.getInstance().replacementBeans
        val replacementBeans = liveData.value
        // When the value is null, nothing is added and null is assigned back.
        replacementBeans?.add(ReplacementOeBean().apply {
            isOldPart = true
            originName = context.getString(R.string.inquiry_old_part)
            remarkImgs = arrayListOf(imageUrl)
            this.name = name
        })
        liveData.value = replacementBeans
    }
}
