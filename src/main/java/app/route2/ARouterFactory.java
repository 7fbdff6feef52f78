package app.route2;

import com.alibaba.android.arouter.facade.Postcard;

import routing.RouteBuilder;
import routing.RouteFactory;
import y2.a_2;

public class ARouterFactory implements RouteFactory {
    @Override
    public RouteBuilder createRequest(String route) {
        // Each call wraps whatever postcard a_2.c().a returns in a new RouteRequest.
        Postcard postcard = a_2.c().a(route);
        return new RouteRequest(postcard);
    }
}
