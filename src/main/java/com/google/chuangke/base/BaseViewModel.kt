/*
 * Base view model with a toast helper and two coroutine launchers on viewModelScope, so the work
 * is cancelled along with the model. Each launcher catches any Throwable from the block, shows its
 * message as a toast and prints the stack trace. The one-argument form also logs the error, while
 * the two-argument form first runs the optional error callback.
 */
package com.google.chuangke.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.chuangke.MyApplication
import kotlinx.coroutines.launch
import app.log.LogHelper
import app.util.IpUpdatedEvent

open class BaseViewModel: ViewModel() {
    fun showToast(text: String) {
        IpUpdatedEvent.showToast(MyApplication.context, text)
    }

    fun launch(block: suspend () -> Unit) {
        viewModelScope.launch {
            try {
                block()
            } catch (e: Throwable) {
                // A null message becomes the text "null" through toString.
                val message = e.message.toString()
                showToast(message)
                e.printStackTrace()
                LogHelper.logError(e.message.toString())
            }
        }
    }

    fun launch(block: suspend () -> Unit, error: (() -> Unit)?) {
        viewModelScope.launch {
            try {
                block()
            } catch (e: Throwable) {
                error?.invoke()
                val message = e.message.toString()
                showToast(message)
                e.printStackTrace()
            }
        }
    }
}
