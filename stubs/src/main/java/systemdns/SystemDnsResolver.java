// Stand-in for happy-dns's AndroidDnsServer.defaultResolver (systemdns.SystemDnsResolver in the app's build), which
// no registry serves: the system's own resolver, through InetAddress.
package systemdns;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;

import dns.DnsRecord;
import dns.DnsResolver;

public final class SystemDnsResolver implements DnsResolver {

    public SystemDnsResolver(Context context) {
    }

    @Override
    public DnsRecord[] resolve(String host) {
        try {
            InetAddress[] all = InetAddress.getAllByName(host);
            DnsRecord[] records = new DnsRecord[all.length];
            for (int i = 0; i < all.length; i++) {
                records[i] = new DnsRecord(all[i].getHostAddress(), DnsRecord.SYSTEM, null);
            }
            return records;
        } catch (UnknownHostException e) {
            return new DnsRecord[0];
        }
    }
}
