// Stand-in for the native library "json" behind com.tallaria.json.NativeLib (no source or build of it exists): a
// Robolectric shadow (registered in src/test/resources/robolectric.properties) that replaces its static loader
// and the native methods the app calls. NativeLib.java keeps its declarations.
//   getSystemInfo: "-1" (no device serial can be read here, and none is made up)
//   getBase: [{"s": the address in the setting stubs.backend}] for every index, "" when unset
//   getRequestData / getResponseData: StubCodec, the encoding the backend stand-in shares
//   getLiveUrlById / getVodUrlById: the stream on the setting stubs.stream for that id and token, "-1" without one
//   getZipPwd: StubCodec.zipPassword, the backend's inner zip password
package stubs;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tallaria.json.NativeLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NativeLib.class, isInAndroidSdk = false)
public class ShadowNativeLib {

    @Implementation
    protected static void __staticInitializer__() {
        // the shipped class loads libjson.so here; the shadow is the library
    }

    @Implementation
    protected static String getSystemInfo(Context ctx) {
        return "-1";
    }

    @Implementation
    protected static String getBase(Context ctx, int type) {
        String address = System.getProperty("stubs.backend", "");
        if (address.isEmpty()) return "";
        JSONArray list = new JSONArray();
        JSONObject server = new JSONObject();
        server.put("s", address);
        list.add(server);
        return list.toJSONString();
    }

    @Implementation
    protected static String getRequestData(Context ctx, String token, String json) {
        return StubCodec.encode(token, json);
    }

    @Implementation
    protected static String getResponseData(Context ctx, String body) {
        return StubCodec.decode(StubCodec.NO_TOKEN, body);
    }

    @Implementation
    protected static String getLiveUrlById(Context ctx, String liveId, String apiKey) {
        return streamUrl("live", liveId, apiKey);
    }

    @Implementation
    protected static String getVodUrlById(Context ctx, String vodId, String apiKey) {
        return streamUrl("vod", vodId, apiKey);
    }

    @Implementation
    protected static String getZipPwd(Context ctx, String sourceId) {
        return StubCodec.zipPassword(sourceId);
    }

    private static String streamUrl(String kind, String id, String token) {
        String base = System.getProperty("stubs.stream", "");
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(token) || base.isEmpty()) return "-1";
        return base + kind + "/" + Uri.encode(id) + ".m3u8?token=" + Uri.encode(token);
    }
}
