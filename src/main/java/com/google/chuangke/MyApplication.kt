package com.google.chuangke

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import b3.DbHolder
import com.google.chuangke.inject.InjectionApplication
import go.Seq
import h2.ObserverAdapter
import t2.LogHelper
import y4.AttentionUpdatedEvent

/**
 * The Application subclass sets up global state that the rest of the process expects before any
 * component runs.
 */
open class MyApplication : InjectionApplication() {

    override fun onCreate() {
        super.onCreate()

        // This is set first so later initialisers can reach the context through ContextHolder.
        ContextHolder.context = applicationContext

        try {
            DbHolder.initialize(this)
        } catch (ex: Exception) {
            // Retry once after cleaning the files directory.
            AttentionUpdatedEvent.clearDirectory(filesDir)
            // If the second attempt also fails, the exception propagates and app start-up fails.
            DbHolder.initialize(this)
        }

        LogHelper.instance.observers.add(ObserverAdapter())
        Seq.setContext(this)

        ProcessLifecycleOwner.get()
            .lifecycle.addObserver(InitLifeCycleObserver())
    }

    companion object ContextHolder {

        /**
         * This holds the application context, which lives as long as the process.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
    }
}
