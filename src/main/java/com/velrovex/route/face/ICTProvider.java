/*
 * Declares the cross-component call contract as an ARouter provider: a provider name plus any
 * arguments yields an Object.
 */
package com.velrovex.route.face;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 跨组件调用
 */
public interface ICTProvider extends IProvider {

    Object call(String provideName, Object... args);
}
