/*
 * Registers five route interceptors keyed by priority; ARouter runs them in ascending order of
 * that number before a navigation proceeds.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.velrovex.base.route.interceptor.CECInquiryInterceptor;
import com.velrovex.base.route.interceptor.CECRNRedirectNativeInterceptor;
import com.velrovex.route.interceptor.TestInterceptor;
import com.velrovex.user.account.extend.LoginRouteInterceptor;
import com.velrovex.user.select.LoginInterceptor;

import java.util.Map;

/**
 * The @Interceptor classes by priority, in the form of the generated tables.
 */
public class ARouter$$Interceptors$$app implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    // Only the order of the numbers matters: TestInterceptor at 0 is reached first,
    // LoginInterceptor at 10 last.
    interceptors.put(0, TestInterceptor.class);
    interceptors.put(1, CECRNRedirectNativeInterceptor.class);
    interceptors.put(5, CECInquiryInterceptor.class);
    interceptors.put(7, LoginRouteInterceptor.class);
    interceptors.put(10, LoginInterceptor.class);
  }
}
