package com.google.chuangke

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import app.db.DbHolder
import com.google.chuangke.inject.InjectionApplication
import go.Seq
import com.tallaria.json.DeviceIdUtil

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
            DeviceIdUtil.deleteDir(filesDir)
            // If the second attempt also fails, the exception propagates and app start-up fails.
            DbHolder.initialize(this)
        }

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

        /** The app's versionName (the loading overlay's info line). */
        fun getVersionInfo(): String? = context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }
}
