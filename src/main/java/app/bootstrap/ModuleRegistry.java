/*
 * Process-wide holder of one RouteFactory. getInstance lazily creates a single ModuleRegistry, and
 * getModule passes a path to createRequest on that factory.
 */
package app.bootstrap;

import app.route2.ARouterFactory;
import routing.RouteBuilder;
import routing.RouteFactory;

public class ModuleRegistry {
    public RouteFactory registry = new ARouterFactory();
    public static volatile ModuleRegistry instance;

    public static ModuleRegistry getInstance() {
        // The first check skips the lock once the instance exists; the second check, inside the
        // lock, stops two racing threads from both creating one.
        if (instance == null) {
            synchronized (ModuleRegistry.class) {
                if (instance == null) {
                    instance = new ModuleRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * 获取RouteBuilder
     * @param path 路由路径
     * @return RouteBuilder
     */
    public RouteBuilder getModule(String path) {
        return registry.createRequest(path);
    }

}
