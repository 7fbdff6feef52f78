/*
 * Builds the product API once per repository and sends each suite lookup through it, applying
 * SchedulerTransformer to the call before the caller's observer subscribes; the result or failure
 * reaches only that observer.
 */
package suite.repository

import app.net.callback.BaseHttpObserver
import app.network.ApiClient
import app.network.SchedulerTransformer
import app.quote.model.SuiteDetailInfoResult
import app.quote.model.SuiteInfoRequest
import product.ProductApi

/**
 * Looks up the product sets (suites) of quoted products.
 */
class CounterRepository {

    /**
     * Created when the repository is constructed, from the client that ApiClient.instanceLazy
     * holds.
     */
    private val api: ProductApi = ApiClient.instanceLazy.create(ProductApi::class.java)

    /**
     * Returns nothing; the request starts on subscribe.
     */
    fun fetchSuiteDetails(request: SuiteInfoRequest, observer: BaseHttpObserver<SuiteDetailInfoResult>) {
        api.querySuites(request)
            .compose(SchedulerTransformer())
            .subscribe(observer)
    }
}
