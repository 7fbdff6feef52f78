/*
 * Exposes one shared PageParams instance that any caller can read and change.
 */
package app.state3;

public class PageParamsHolder {
    public static final PageParams instance = new PageParams();
    public static PageParams getInstance() {
        return instance;
    }
}
