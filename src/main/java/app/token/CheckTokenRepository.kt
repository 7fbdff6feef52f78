/*
 * Fetches the token check through the user API, applying the scheduler transformer to the returned
 * observable.
 */
package app.token

import app.checktoken.CECCheckToken as CheckToken
import app.network.ApiClient
import app.network.SchedulerTransformer as CTHttpTransformer
import app.network.response.BaseResponse
import io.reactivex.Observable
import user.api.UserApi

class CheckTokenRepository {
    private val api = ApiClient.instance.create(UserApi::class.java)

    fun checkToken(): Observable<BaseResponse<CheckToken>> = api.checkToken().compose(CTHttpTransformer())
}
