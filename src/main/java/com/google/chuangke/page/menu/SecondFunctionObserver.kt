/*
 * Adapts a lambda to a LiveData Observer, passing each changed value straight to it.
 */
package com.google.chuangke.page.menu

import androidx.lifecycle.Observer

class SecondFunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {

    override fun onChanged(value: T) = function(value)
}

/**
 * SecondFunctionObserver.kt EOF
 */
