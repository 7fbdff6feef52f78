package app.route2;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import routing.RouteBuilder;
import routing.RouteFactory;

public class ARouterFactory implements RouteFactory {
    @Override
    public RouteBuilder createRequest(String route) {
        // Each call wraps whatever postcard ARouter.getInstance().build returns in a new RouteRequest.
        Postcard postcard = ARouter.getInstance().build(route);
        return new RouteRequest(postcard);
    }
}
