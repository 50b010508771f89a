// Stand-in for happy-dns's Record (the app's build named it in package dns), whose later API no registry serves: one
// address found for a host, with the kind of resolver that found it and that resolver's server (network/ResolvingDns
// keeps the server of a UDP or DoH answer as the preferred one).
package dns;

public final class DnsRecord {
    public static final int SYSTEM = 3;
    public static final int UDP = 4;
    public static final int DOH = 5;

    public final String address;
    public final int resolverType;
    public final String server;

    public DnsRecord(String address, int resolverType, String server) {
        this.address = address;
        this.resolverType = resolverType;
        this.server = server;
    }
}
