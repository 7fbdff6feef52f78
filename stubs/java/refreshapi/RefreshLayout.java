// Stands in for SmartRefreshLayout's RefreshLayout (obfuscated as refreshapi in the original build).
package refreshapi;

public interface RefreshLayout {

    RefreshLayout finishRefresh();
}
