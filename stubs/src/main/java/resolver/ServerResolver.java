// Stand-in for happy-dns's DnsUdpResolver (the app's build named it resolver.ServerResolver), which no registry
// serves: an A lookup over UDP through dnsjava. The setting stubs.dns ("host:port") sends every such lookup to that
// DNS server instead of the one named (tests and the start point it at the stand-in DNS responder); the answer
// still names the server the app asked for.
package resolver;

import java.io.IOException;
import java.time.Duration;

import dns.DnsRecord;
import dns.DnsResolver;

import org.xbill.DNS.SimpleResolver;

public final class ServerResolver implements DnsResolver {
    private final String server;
    private final int timeout;

    /** timeout in seconds; 0 or less keeps dnsjava's default. */
    public ServerResolver(String server, int timeout) {
        this.server = server;
        this.timeout = timeout;
    }

    @Override
    public DnsRecord[] resolve(String host) throws IOException {
        String target = System.getProperty("stubs.dns", "");
        SimpleResolver resolver;
        if (target.isEmpty()) {
            resolver = new SimpleResolver(server);
        } else {
            int colon = target.lastIndexOf(':');
            resolver = new SimpleResolver(target.substring(0, colon));
            resolver.setPort(Integer.parseInt(target.substring(colon + 1)));
        }
        if (timeout > 0) resolver.setTimeout(Duration.ofSeconds(timeout));
        return DohResolver.lookup(resolver, host, DnsRecord.UDP, server);
    }
}
