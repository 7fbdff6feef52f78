/*
 * Exposes a React Native native module, named by getName, through which JavaScript passes an
 * inquiry query to InquiryTypeRouter.
 */
package com.velrovex.react.module.action

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import inquiry.route.InquiryTypeRouter

class ECInquiryRouteHandleModel(context: ReactApplicationContext) :
  ReactContextBaseJavaModule(context) {

  override fun getName(): String = "ECInquiryRouteHandleModel"

  @ReactMethod
  fun handleInquiryDetailWithQuery(query: ReadableMap) {
    // The ReadableMap is converted with toHashMap and then cast unchecked to a mutable
    // String-to-Any map for the router.
    InquiryTypeRouter.routeWithParams(
      query.toHashMap() as MutableMap<String, Any>
    )
  }
}
