/*
 * Loader that passes both calls unchanged to a delegate and returns the delegate's tasks.
 */
package app.loader;

import android.content.Context;

import callback.LoadCallback;
import config.LoaderConfig;
import model.BaseViewHolder2;
import model.QuotationHistoryViewModel;
import model.StreamRequest;
import model.StreamResponse;
import task.LoadTask;

public class LoaderWrapper implements Loader {

    /**
     * Public and not final, so it can be replaced after construction; both methods read it on
     * every call.
     */
    public Loader delegate;

    public LoaderWrapper(Context context, String dbFile, LoaderConfig databaseConfig, RequestConfig requestConfig) {
        // Always builds a RemoteLoader from all four arguments.
        this.delegate = new RemoteLoader(context, dbFile, databaseConfig, requestConfig);
    }

    @Override
    public LoadTask<QuotationHistoryViewModel> load(BaseViewHolder2 pdfLoadRequest, LoadCallback<BaseViewHolder2, QuotationHistoryViewModel> callback) {
        return delegate.load(pdfLoadRequest, callback);
    }

    @Override
    public LoadTask<StreamResponse> loadStream(StreamRequest pdfStreamLoadRequest, LoadCallback<StreamRequest, StreamResponse> callback) {
        return delegate.loadStream(pdfStreamLoadRequest, callback);
    }
}
