// Stands in for SmartRefreshLayout's RefreshState (obfuscated as refreshconstant in the original
// build).
package refreshconstant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish
}
