/*
 * Contract for two loads, one from a BaseViewHolder2 and one from a StreamRequest, each returning
 * a LoadTask and reporting through a typed LoadCallback.
 */
package app.loader;

import callback.LoadCallback;
import model.BaseViewHolder2;
import model.QuotationHistoryViewModel;
import model.StreamRequest;
import model.StreamResponse;
import task.LoadTask;

public interface Loader {

    LoadTask<QuotationHistoryViewModel> load(BaseViewHolder2 pdfLoadRequest, LoadCallback<BaseViewHolder2, QuotationHistoryViewModel> callback);

    LoadTask<StreamResponse> loadStream(StreamRequest pdfStreamLoadRequest, LoadCallback<StreamRequest, StreamResponse> audioCallback);
}
