/*
 * Runs an Alipay PayTask payment for an order string and delivers the SDK's result map through an
 * RxJava Observable.
 */
package app.torrevik;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import io.reactivex.Observable;

public class AliPay {

    public static Observable<Map<String, String>> payAsync(final Activity activity, final String orderString) {
        // The map step runs on the subscribing thread, so the caller's choice of scheduler decides
        // which thread payV2 runs on.
        return Observable.just(orderString)
                .map(input -> payV22(activity, orderString, input));
    }


    public static Map payV22(final Activity activity, final String orderString, final String s) throws Exception  {
        PayTask alipay = new PayTask(activity);
        return alipay.payV2(orderString, true);
    }

}
