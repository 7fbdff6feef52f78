package routing;

/**
 * Makes the route request for a path (ModuleRegistry's router).
 */
public interface RouteFactory {
    RouteBuilder createRequest(String route);
}
