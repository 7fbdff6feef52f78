/*
 * Routing interceptor at priority 0 that lets every route continue unchanged. Its init step does
 * nothing.
 */
package com.velrovex.route.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;

/**
 * 测试用拦截器，直接放行所有路由。
 */
@Interceptor(name = "测试用拦截器", priority = 0)
public class TestInterceptor implements IInterceptor {
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // Passes the same postcard on without changes, so routing behaves as if no interceptor
        // were registered.
        callback.onContinue(postcard);
    }

    @Override
    public void init(Context context) {

    }
}
