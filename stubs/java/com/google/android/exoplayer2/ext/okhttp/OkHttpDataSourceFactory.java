// Stand-in for ExoPlayer's extension-okhttp (OkHttpDataSourceFactory), which no registry serves at
// the ExoPlayer version in use. Its data sources are ExoPlayer's own HTTP data sources with the same
// user agent, transfer listener and default request properties; the OkHttp client is kept but the
// connection goes through the platform's HTTP stack.
package com.google.android.exoplayer2.ext.okhttp;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import okhttp3.Call;

public final class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {
    private final Call.Factory callFactory;
    @Nullable private final String userAgent;
    @Nullable private final TransferListener listener;

    public OkHttpDataSourceFactory(Call.Factory callFactory, @Nullable String userAgent, @Nullable TransferListener listener) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.listener = listener;
    }

    public Call.Factory getCallFactory() {
        return callFactory;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setDefaultRequestProperties(defaultRequestProperties.getSnapshot());
        if (listener != null) {
            factory.setTransferListener(listener);
        }
        return factory.createDataSource();
    }
}
