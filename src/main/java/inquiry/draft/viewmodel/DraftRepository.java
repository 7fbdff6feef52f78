/*
 * Creates the BraroZoApi service from the shared Retrofit client once per instance and offers one
 * method per call, listing drafts and deleting a draft. Each builds the request, applies
 * SchedulerTransformer and subscribes the caller's observer, so results and errors reach the
 * caller only through that observer; nothing is returned.
 */
package inquiry.draft.viewmodel;

import com.velrovex.inquiry.share.draftList.bean.CECBraroZoListResponseBean;
import com.velrovex.platform.bean.CECSuccessBean;

import app.net.callback.BaseHttpObserver;
import app.network.ApiClient;
import app.network.SchedulerTransformer;

import brarozo.BraroZoApi;

public class DraftRepository {
    public BraroZoApi api;

    public DraftRepository() {
        this.api = ApiClient.Companion.getRetrofit().create(BraroZoApi.class);
    }

    public void loadDraftList(int pageIndex, int size, BaseHttpObserver<CECBraroZoListResponseBean> observer) {
        api.listDrafts(pageIndex, size)
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }

    public void deleteDraft(String id,BaseHttpObserver<CECSuccessBean> observer){
        api.deleteDraft(id)
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }
}
