/*
 * Rewrites ARouter route paths by looking up the exact path in redirectMap, which init fills with
 * one rule from "/core/vinScan" to "/core/vinScanLegacy". forString returns the rule's newPath
 * only when that rule accepts the path. Null, unmapped and rejected paths come back unchanged, and
 * forUri passes every Uri through untouched.
 */
package com.velrovex.base.route.provider

import android.content.Context
import android.net.Uri
import android.util.Log
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.PathReplaceService
import app.file4.FileRenameRule
import java.util.HashMap

/**
 * 动态路由
 */
@Route(path =CECPathReplaceService.path,name ="动态路由")
class CECPathReplaceService: PathReplaceService {

    private val TAG = CECPathReplaceService::class.java.name

    companion object{
        const val path = "/base/PathReplaceService"
    }

    /**
     * Key：路径 Value：生成新路径的规则
     */
    private val redirectMap: MutableMap<String, FileRenameRule> = HashMap()

    override fun forUri(uri: Uri): Uri {
        return uri
    }

    override fun forString(path: String?): String? {
        val oldPath = path
        if (oldPath == null) {
            return oldPath
        }
        val rule = redirectMap[oldPath] ?: return oldPath
        if (rule.accepts(oldPath)) {
            val rewritePath: String = rule.newPath
            Log.d(TAG, "$oldPath redirect to $rewritePath");
            return rewritePath;
        }
        return oldPath;
    }

    override fun init(context: Context?) {
        val rule = PathRedirectRule("/core/vinScan","/core/vinScanLegacy")
        // Keyed by the rule's oldPath so that forString's exact-string lookup finds it.
        redirectMap.put(rule.oldPath,rule)
    }
}
