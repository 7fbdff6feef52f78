package routing;

/**
 * Hears how a route request went.
 */
public interface NavigationListener {
    void onFound(RouteBuilder request);

    void onLost(RouteBuilder request);

    void onArrival(RouteBuilder request);

    void onInterrupt(RouteBuilder request);
}
