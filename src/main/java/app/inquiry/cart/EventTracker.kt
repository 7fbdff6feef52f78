/*
 * Accepts page, event and list-addition calls from cart code such as InquiryCart.addToCart and
 * discards them.
 */
package app.inquiry.cart

/**
 * 埋点统计，当前为空实现
 */
object EventTracker {

    fun logPageView(){}

    fun logEvent(event: String, value: String?){

    }
    fun logPageExit(){}

    fun logListAdd(event: String, count: Int, position: Int){

    }

    fun logEventName(event: String){

    }
}
