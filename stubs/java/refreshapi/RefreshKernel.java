// Stands in for SmartRefreshLayout's RefreshKernel (obfuscated as refreshapi in the original
// build): the layout's side that headers are handed.
package refreshapi;

public interface RefreshKernel {

    RefreshLayout getRefreshLayout();
}
