package company

import android.app.Application
import app.base.viewmodel.BaseViewModel
import app.net.callback.BaseHttpObserver
import app.net.ext.execute
import app.network.ApiClient
import com.velrovex.user.account.qualified.bean.CompanyCertificationInfoEntity

/**
 * Loads the company's certification info for the /user/provider/company provider; the answer goes
 * to the caller's observer on the main thread.
 */
class CompanyQualifiedViewModel(application: Application) : BaseViewModel(application) {
    private val api = ApiClient.instance.create(CompanyApi::class.java)

    fun fetchCompanyCertificationInfo(observer: BaseHttpObserver<CompanyCertificationInfoEntity>) {
        api.getCompanyCertificationInfo().execute(observer)
    }
}
