/*
 * Base fragment that inflates a subclass's layout and, once the view exists, runs initViews,
 * initData and then the onViewInitialized hook, in that order. Its cache map is cleared whenever
 * the view is destroyed, so entries last for one view only.
 */
package com.google.chuangke.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    abstract fun getLayoutId(): Int
    abstract fun initViews(view: View)
    abstract fun initData()

    val cache: MutableMap<Any, Any?> = mutableMapOf()

    open fun clearCache() {
        cache.clear()
    }

    open fun onViewInitialized() {
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(getLayoutId(), null)
    }
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initData()
        onViewInitialized()
    }

}
