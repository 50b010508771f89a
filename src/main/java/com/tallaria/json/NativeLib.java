/*
 * Declares static entry points implemented in the native library "json", each taking an Android
 * Context. The static initializer loads that library when the class is first initialized, so a
 * missing library surfaces as an UnsatisfiedLinkError there, before any of these methods runs.
 */
package com.tallaria.json;

import android.content.Context;

public class NativeLib {

    // Loads the 'json' native library when the class is initialized.
    static {
        System.loadLibrary("json");
    }

    /**
     * Native methods implemented by the 'json' native library.
     */
    public static native String start(Context ctx, String getEncryptKey, String productId, String ContentId, String fileType);
    public static native String start2(Context ctx, String productId, String ContentId);
    public static native String start3(Context ctx, String ContentId);
    public static native String getSystemInfo(Context ctx);
    public static native String getRequestData(Context ctx, String token, String json);
    public static native String getResponseData(Context ctx, String responseData);
    public static native String getLiveUrlById(Context ctx, String liveId, String apiKey);
    public static native String getVodUrlById(Context ctx, String vodId, String apiKey);
    public static native String getZipPwd(Context ctx, String sourceId);
    public static native String getBase(Context ctx, int type);

}
