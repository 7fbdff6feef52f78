/*
 * Lets Glide load image bytes over OkHttp. loadData turns the GlideUrl and its headers into a
 * request, keeps Glide's callback and enqueues the call. OkHttp then calls onResponse or onFailure
 * on its own thread, which either hands Glide a length-checked body stream or reports the error.
 * Glide calls cleanup once it is done with the stream, closing it and the response body, and may
 * call cancel to stop the call in flight.
 */
package app.net;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;


import java.io.IOException;
import java.io.InputStream;
import java.util.Map;


import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;


/**
 * Fetches an {@link InputStream} using the okhttp library.
 */
public class OkHttpFetcher implements DataFetcher<InputStream>, Callback {
    private static final String TAG = "OkHttpFetcher";

    public final Call.Factory callFactory;
    public final GlideUrl glideUrl;
    public InputStream stream;
    public ResponseBody responseBody;
    /**
     * Marked volatile because cancel can run on a different thread from the one that assigned the
     * call in loadData.
     */
    public volatile Call call;
    public DataFetcher.DataCallback<? super InputStream> callback;

    public OkHttpFetcher(Call.Factory client, GlideUrl url) {
        this.callFactory = client;
        this.glideUrl = url;
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        if (responseBody != null) {
            responseBody.close();
        }
        // Dropped so the fetcher no longer holds Glide's callback after the load is over.
        callback = null;
    }

    @Override
    public void cancel() {
        // Read once into a local so the null check and the cancel act on the same call.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }



    @Override
    public void loadData(Priority priority,
                         DataFetcher.DataCallback<? super InputStream> callback) {
        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            // addHeader appends rather than replaces, so each header entry is sent as given.
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        // Stored before enqueue so onResponse and onFailure can find it.
        this.callback = callback;

        call = callFactory.newCall(request);
        call.enqueue(this);
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "OkHttp failed to obtain result", e);
        }

        callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        responseBody = response.body();
        if (response.isSuccessful()) {
            // checkNotNull throws if a successful response has no body; a length of -1 means the
            // server gave none.
            long contentLength = Preconditions.checkNotNull(responseBody).contentLength();
            stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
            callback.onDataReady(stream);
        } else {
            // A status outside 200–299 is reported as an HttpException carrying its message and
            // code, while the body stays stored for cleanup to close.
            callback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }
}
