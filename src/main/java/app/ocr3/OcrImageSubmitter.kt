/*
 * Packs the image URL, page type and optional source into request JSON and opens the
 * /inquiry/oderOcrResult native route with it.
 */
package app.ocr3

import app.route.RouteNavigator
import json.RequestParams

object OcrImageSubmitter {
    fun submit(imageUrl: String, pageType: Int, from: String?) {
        val json = RequestParams().apply {
            addProperty("imageUrl", imageUrl)
            addProperty("pageType", pageType)
            addProperty("from", from)
        }.toString()
        RouteNavigator.performNativeRoute("/inquiry/oderOcrResult", json)
    }
}
