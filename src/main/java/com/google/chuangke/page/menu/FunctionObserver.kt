package com.google.chuangke.page.menu

import androidx.lifecycle.Observer

/**
 * 功能描述: 是个 Observer 包装，使用了函数
 */
internal class FunctionObserver<T>(private val function: (T) -> Unit) :
    Observer<T> {
    /**
     * Forwards each emitted value straight to the wrapped function.
     */
    override fun onChanged(value: T) = function(value)
}

/**
 * FunctionObserver.kt EOF
 */
