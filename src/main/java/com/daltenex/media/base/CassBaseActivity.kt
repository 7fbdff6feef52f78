/*
 * Base activity that inflates a view binding in onCreate and sets its root as the content view. It
 * also gives subclasses an onPreDestroy hook that runs before the framework's onDestroy.
 */
package com.daltenex.media.base

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import cec.event.CecEvent
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe

abstract class CassBaseActivity<VB: ViewBinding> : AppCompatActivity() {
    private var _binding: VB? = null
    /**
     * Reading this before onCreate has assigned the binding throws a NullPointerException.
     */
    val binding: VB
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = createBinding()
        super.setContentView(binding.root)
    }

    abstract fun createBinding(): VB

    fun checkPermission(context: Context, permission: String): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBaseEvent(event: CecEvent) {

    }

    open fun onPreDestroy() {

    }

    /**
     * Final so that subclass cleanup goes through onPreDestroy, which runs before super.onDestroy.
     */
    final override fun onDestroy() {
        onPreDestroy()
        super.onDestroy()
    }

    companion object {
        var lastClickTime: Long = 0
    }
}
