/*
 * Retrofit declarations for draft records: a paged draft list and a delete by id. Each returns an
 * RxJava Observable of BaseResponse, and the request runs when that Observable is subscribed.
 */
package brarozo;

import com.velrovex.inquiry.share.draftList.bean.CECBraroZoListResponseBean;
import com.velrovex.platform.bean.CECSuccessBean;

import app.network.response.BaseResponse;
import io.reactivex.Observable;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BraroZoApi {

    // 列表
    @GET("/carowner_quote/draft/list")
    Observable<BaseResponse<CECBraroZoListResponseBean>> listDrafts(
        @Query("pageNum") int pageNum,
        @Query("pageSize") int pageSize
    );

    /**
     * draftId fills the {draftId} path segment, and Retrofit URL-encodes it because encoded is not
     * set.
     */
    @DELETE("/carowner_quote/draft/{draftId}")
    Observable<BaseResponse<CECSuccessBean>> deleteDraft(
        @Path("draftId") String draftId
    );
}
