package mq;

import android.net.Uri;

/**
 * Builds cache keys from a request and caller context; d also takes an explicit URI.
 */
public interface f_2 {
    no.d_2 a(yq.b_2 request, Object callerContext);

    no.d_2 b(yq.b_2 request, Object callerContext);

    no.d_2 c(yq.b_2 request, Object callerContext);

    no.d_2 d(yq.b_2 request, Uri uri, Object callerContext);
}
