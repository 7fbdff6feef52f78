/*
 * Defers a subclass's lazyLoad until the view is created, the fragment is visible to the user and
 * no load has started yet. Both onActivityCreated and setUserVisibleHint call dispatchLazyLoad, so
 * whichever condition is met last triggers the single load.
 */
package com.velrovex.base.ui;

import android.os.Bundle;

public abstract class CECLazLoadFragment extends CECBaseFragment  {

    //用来标识view已创建
    public boolean isViewCreated;

    //用来标识数据已开始加载
    public boolean isDataLoaded;

    public CECLazLoadFragment() {
        super();
    }

    /**
     * 分发懒加载事件
     */
    public final void dispatchLazyLoad() {
        // A visibility hint that arrives before onActivityCreated returns here; onActivityCreated
        // later retries the dispatch.
        if (!isViewCreated) {
            return;
        }
        if (isDataLoaded) {
            return;
        }
        if (!getUserVisibleHint()) {
            return;
        }
        // The flag is set before lazyLoad runs, so a dispatch that happens during the load cannot
        // start a second one.
        isDataLoaded = true;
        lazyLoad();
    }

    /**
     * 实现懒加载事件
     */
    public abstract void lazyLoad();

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
        // Marks the view as ready before dispatching, so the check above passes.
        isViewCreated = true;
        dispatchLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchLazyLoad();
    }

}
