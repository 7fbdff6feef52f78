/*
 * Requests the supported brand list from SupportedBrandApi, applies SchedulerTransformer and
 * subscribes the caller's observer, so results arrive only through that observer's callbacks.
 */
package viewmodel.brand

import solredex.SupportedBrandApi
import app.net.callback.BaseHttpObserver
import com.velrovex.inquiry.supported.bean.CECSupportedBrandBean
import app.network.ApiClient
import app.network.SchedulerTransformer

class BrandRepository {

    val service = ApiClient.instance.create(SupportedBrandApi::class.java)

    fun fetchSupportedBrands(observer: BaseHttpObserver<List<CECSupportedBrandBean>>) {
        service.getSupportedBrands()
            .compose(SchedulerTransformer())
            .subscribe(observer)

    }
}
