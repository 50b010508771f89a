// Stand-in for happy-dns's DohResolver (resolver.DohResolver in the app's build), which no registry serves: an A
// lookup over DNS-over-HTTPS through dnsjava. The setting stubs.doh (a DoH URL) sends every such lookup there
// instead of the URL named (tests and the start point it at the stand-in DNS responder's DoH endpoint); the answer
// still names the URL the app asked for.
package resolver;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import dns.DnsRecord;
import dns.DnsResolver;

import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Record;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.Section;
import org.xbill.DNS.Type;

public final class DohResolver implements DnsResolver {
    private final String url;
    private org.xbill.DNS.DohResolver client;

    public DohResolver(String url) {
        this.url = url;
    }

    @Override
    public DnsRecord[] resolve(String host) throws IOException {
        return lookup(client(), host, DnsRecord.DOH, url);
    }

    private synchronized org.xbill.DNS.DohResolver client() {
        String target = System.getProperty("stubs.doh", "");
        String uri = target.isEmpty() ? url : target;
        if (client == null || !client.getUriTemplate().equals(uri)) {
            client = new org.xbill.DNS.DohResolver(uri);
        }
        return client;
    }

    /** Sends an A query for host through resolver; NXDOMAIN or no A record gives an empty answer. */
    static DnsRecord[] lookup(Resolver resolver, String host, int type, String server) throws IOException {
        Message query = Message.newQuery(Record.newRecord(Name.fromString(host, Name.root), Type.A, DClass.IN));
        Message answer = resolver.send(query);
        List<DnsRecord> records = new ArrayList<>();
        if (answer.getRcode() == Rcode.NOERROR) {
            for (Record r : answer.getSection(Section.ANSWER)) {
                if (r instanceof ARecord) {
                    InetAddress address = ((ARecord) r).getAddress();
                    records.add(new DnsRecord(address.getHostAddress(), type, server));
                }
            }
        }
        return records.toArray(new DnsRecord[0]);
    }
}
