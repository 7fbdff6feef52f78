/*
 * Resolves host names for OkHttp with a time limit. The blocking system lookup runs on its own new
 * thread, and the caller waits at most timeoutMillis for it.
 */
package app.network2;

import com.velrovex.base.util.ThreadUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;

public class TimeoutDns implements Dns {
    public long timeoutMillis;

    public TimeoutDns(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) throw new UnknownHostException("hostname == null");
        try {
            // Every failure, whether from resolution, interruption or the wait running out,
            // becomes an UnknownHostException carrying the original cause. On a timeout, the
            // lookup thread keeps running and its result is dropped.
            Future<List<InetAddress>> future = new FutureTask<>(() -> resolveAllAddresses(hostname));
            new Thread((FutureTask<List<InetAddress>>) future).start();
            return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            UnknownHostException unknownHostException =
                    new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }

    public static List<InetAddress> resolveAllAddresses(String hostname) throws Exception {
        return Arrays.asList(InetAddress.getAllByName(hostname));
    }
}
