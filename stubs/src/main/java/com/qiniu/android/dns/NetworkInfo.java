// Stand-in for happy-dns's NetworkInfo (com.qiniu.android.dns), which no registry serves. network/ResolvingDns hands
// NetworkInfo.normal to the resolver chain; the stand-in chain does not vary by network, so only the value exists.
package com.qiniu.android.dns;

public final class NetworkInfo {
    public static final NetworkInfo normal = new NetworkInfo();

    private NetworkInfo() {
    }
}
