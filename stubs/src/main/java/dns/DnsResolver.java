// Stand-in for happy-dns's IResolver (the app's build named it dns.DnsResolver), whose later API no registry serves.
package dns;

import java.io.IOException;

public interface DnsResolver {
    /** The addresses of host; empty when the resolver knows none. */
    DnsRecord[] resolve(String host) throws IOException;
}
