/*
 * Path replacement hook for ARouter. In the code shown, forString returns null for every input
 * after checking the path and the string cache, and forUri always returns null.
 */
package com.velrovex.route.path;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.service.PathReplaceService;

import java.util.Map;

import app.cache2.StringCache;

/**
 * PathReplaceService
 */
public class CTPathReplaceService implements PathReplaceService {
    @Override
    public String forString(String path) {
        // An empty path or an empty or missing cache both end here with null.
        if (TextUtils.isEmpty(path)) return null;
        Map<String, String> map = StringCache.getCache();
        if (map == null || map.isEmpty()) return null;
        return null;
    }

    @Override
    public Uri forUri(Uri uri) {
        return null;
    }

    @Override
    public void init(Context context) {

    }
}
