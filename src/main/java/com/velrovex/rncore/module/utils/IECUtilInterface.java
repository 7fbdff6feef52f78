package com.velrovex.rncore.module.utils;

import com.facebook.react.bridge.ReadableMap;

/**
 * The page navigation config and page title calls of the "RNUtil" module.
 */
public interface IECUtilInterface {

    void registerNavConfig(ReadableMap readableMap);

    void setTitle(ReadableMap readableMap);
}
