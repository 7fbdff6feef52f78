/*
 * Shows the customer manager's image and lets the user save it to the device. initView parses a
 * JSON string from preferences, takes its customerManagerUrl field and loads it into the image
 * view. The save button captures that same URL and passes it to fetchImage. fetchImage asks Fresco
 * for a decoded bitmap and hands it to ImageUtils, which deals with the permission and the saving.
 */
package com.velrovex.inquiry.publish.dialog

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.resids.IdRes
import app.resids.ResourceIdsPrimary
import app.storage.PrefsHelper
import click.setClickAction as setClickListener
import com.velrovex.base.image.CECImageUrlView
import com.velrovex.base.util.ImageUtils
import com.velrovex.base.util.Md5Utils
import com.velrovex.base.util.ToastUtils
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.google.gson.JsonParser
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.imagepipeline.request.ImageRequestBuilder

class CECInquiryCustomerManagerDialog : CECInquiryBaseDialog() {
    override fun getLayoutId(): Int {
        return ResourceIdsPrimary.dialog_inquiry_customer_manager
    }

    override fun initView(root: View, savedInstanceState: Bundle?) {
        root.findViewById<View>(IdRes.img_close).setClickListener {
            dismissAllowingStateLoss()
        }
        val ec_pre_data = PrefsHelper.getString("ec_pre_data", "STORAGE_KEY_ALL")
        var originUrl = ""
        // A missing preference, malformed JSON or absent field is swallowed here, which leaves the
        // image unset and originUrl empty.
        try {
            originUrl =
                JsonParser().parse(ec_pre_data).asJsonObject.get("customerManagerUrl").asString
            root.findViewById<CECImageUrlView>(IdRes.img_customer_manager).setImageUrl(originUrl)
        } catch (e: java.lang.Exception) {
        }

        root.findViewById<View>(IdRes.bu_save).setClickListener {
            fetchImage(originUrl)
        }
    }


    private fun fetchImage(url: String) {

        val imageRequest =
            ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .build()

        val dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this)

        // CallerThreadExecutor runs these callbacks on whatever thread Fresco delivers the result
        // on, with no switch to the main thread.
        dataSource.subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                // The file-name argument is the MD5 hash of a fixed string, so it is the same on
                // every save.
                ImageUtils.requestPermissionAndSave(
                    bitmap,
                    Md5Utils.stringMd5("cass_customer_manager"),
                    100,
                    true
                )
            }

            override fun onFailureImpl(dataSource: com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>) {
                // Shown when Fresco reports that the fetch or the decode failed.
                ToastUtils.showShortToast("保存失败")
            }
        }, CallerThreadExecutor.getInstance())
    }


}
