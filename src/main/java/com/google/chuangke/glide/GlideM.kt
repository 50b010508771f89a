/*
 * Glide app module, found through the @GlideModule annotation, that swaps Glide's default network
 * loader for one backed by OkHttp.
 */
package com.google.chuangke.glide

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import java.io.InputStream

import network.EventLogger

import com.bumptech.glide.module.AppGlideModule

@GlideModule
class GlideM : AppGlideModule() {
    // Route Glide's network loads through the app's shared HTTP client
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // replace drops every loader Glide registered for GlideUrl to InputStream, so all URL
        // image loads go through EventLogger's client.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(EventLogger.getInstance().client))
    }
}
