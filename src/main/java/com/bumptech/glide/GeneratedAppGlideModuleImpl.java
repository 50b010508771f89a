package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.chuangke.glide.GlideM;

import java.util.Collections;
import java.util.Set;

/**
 * Hands the app's {@link GlideM} to Glide, which looks this class up by name. Glide's annotation processor writes it
 * in a Gradle build; this build runs no annotation processor, so it is written here.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final GlideM appGlideModule = new GlideM();

    /**
     * Glide creates this class through a constructor taking a Context, so keep this signature even
     * though nothing here needs the context.
     */
    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Delegated, so GlideM decides whether modules declared in the manifest are read as well.
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // No library modules are excluded.
        return Collections.emptySet();
    }
}
