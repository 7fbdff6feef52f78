/*
 * Base fragment that creates its view binding in onCreateView and returns the binding root as the
 * fragment's view, with an onPreDestroy hook run ahead of onDestroy.
 */
package com.daltenex.media.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class CassBaseFragment<VB: ViewBinding> : Fragment() {
    private var _binding: VB? = null
    /**
     * Reading this before onCreateView has run throws a NullPointerException.
     */
    val binding: VB
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = createBinding(inflater, container)
        return binding.root
    }

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    open fun onPreDestroy() {

    }

    final override fun onDestroy() {
        onPreDestroy()
        super.onDestroy()
    }
}
