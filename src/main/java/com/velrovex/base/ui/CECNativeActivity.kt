/*
 * Base activity that creates a ViewBinding through createBinding in onCreate and sets its root as
 * the content view. Reading binding before that point throws. releaseResources runs before
 * super.onDestroy.
 */
package com.velrovex.base.ui

import android.os.Bundle
import androidx.viewbinding.ViewBinding

abstract class CECNativeActivity<VB: ViewBinding>: CECBaseActivity() {

    var _binding: VB? = null
    val binding: VB
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = createBinding()
        super.setContentView(binding.root)
    }

    abstract fun createBinding():VB

    override fun onDestroy() {
        releaseResources()
        super.onDestroy()
    }

    open fun releaseResources(){

    }
}
