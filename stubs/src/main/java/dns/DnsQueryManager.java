// Stand-in for happy-dns's DnsManager (the app's build named it dns.DnsQueryManager), whose later API no registry
// serves; written from its caller network/ResolvingDns. Asks the resolvers in order and returns the first non-empty
// answer; when none answers, it returns nothing, or throws the last resolver's IOException if every one failed.
package dns;

import com.qiniu.android.dns.NetworkInfo;

import java.io.IOException;

public final class DnsQueryManager {
    private final DnsResolver[] resolvers;

    public DnsQueryManager(NetworkInfo info, DnsResolver[] resolvers) {
        this.resolvers = resolvers;
    }

    public DnsRecord[] query(String host) throws IOException {
        IOException last = null;
        boolean answered = false;
        for (DnsResolver resolver : resolvers) {
            if (resolver == null) continue;
            try {
                DnsRecord[] records = resolver.resolve(host);
                answered = true;
                if (records.length > 0) return records;
            } catch (IOException e) {
                last = e;
            }
        }
        if (!answered && last != null) throw last;
        return new DnsRecord[0];
    }
}
