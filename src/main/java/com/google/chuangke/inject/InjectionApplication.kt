/*
 * Starts Koin dependency injection when the app process starts, using one module that wires a
 * single shared BoxRepository into the repositories and view models. Koin resolves each get() by
 * parameter type when an instance is first requested, so declaration order inside the module does
 * not matter.
 */
package com.google.chuangke.inject

import android.app.Application
import com.google.chuangke.data.ChannelRepository
import com.google.chuangke.data.ChannelViewModel
import com.google.chuangke.data.MainViewModel
import com.google.chuangke.data.MenuFavoriteRepository
import com.google.chuangke.data.MenuFavoriteViewModel
import com.google.chuangke.data.MenuInfoViewModel
import com.google.chuangke.data.MenuSearchRepository
import com.google.chuangke.data.MenuSearchViewModel
import com.google.chuangke.data.DbApiHolder
import app.store.BoxRepository
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidFileProperties
import org.koin.android.ext.koin.androidLogger
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.dsl.module

open class InjectionApplication : Application() {


    /**
     * Built when the Application is constructed, but nothing inside runs until Koin resolves it:
     * single definitions are created once and cached, while viewModel definitions are scoped to
     * their owning screen.
     */
    val appModule = module {
        single {
            // Lazily create the shared repository instance (double-checked locking)
            if (BoxRepository.instance == null) {
                synchronized(BoxRepository::class.java) {
                    if (BoxRepository.instance == null) {
                        BoxRepository.instance = BoxRepository()
                    }
                }
            }
            // Both branches above leave instance set, so the !! holds, and Koin caches the result.
            BoxRepository.instance!!
        }
        viewModel { MenuInfoViewModel() }
        viewModel { MainViewModel(get()) }
        viewModel { MenuSearchViewModel(get())}
        viewModel { MenuFavoriteViewModel(get()) }
        single { MenuFavoriteRepository(get()) }
        // Each of the two dependencies is resolved separately by its own parameter type.
        viewModel { ChannelViewModel(get(), get()) }
        single { MenuSearchRepository(get()) }
        single { ChannelRepository(get()) }
        single { DbApiHolder(get()) }
    }

    override fun onCreate() {
        super.onCreate()
        // startKoin sets the global context; a second call in the same process throws, so it runs
        // only here.
        startKoin {
            // Koin 3.1.6 times module loading at INFO with kotlin.time classes that the Kotlin 2 runtime
            // changed (IncompatibleClassChangeError), so only errors are logged.
            androidLogger(Level.ERROR)
            androidContext(this@InjectionApplication)
            // Loads Koin properties from the app's assets.
            androidFileProperties()
            modules(appModule)
        }
    }
}
