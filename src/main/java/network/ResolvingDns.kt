/*
 * Resolves host names for OkHttp through an ordered set of eight resolvers, with the platform
 * lookup as fallback. The constructor moves the user's saved DoH URL and DNS server to the front
 * of their lists. It then builds DoH, plain-server and system resolvers, in that order, for
 * DnsQueryManager. lookup turns each returned record's address into InetAddresses and saves which
 * server answered. No records, or an IOException, falls back to InetAddress.getAllByName.
 */
package network

import android.content.Context
import android.text.TextUtils
import com.google.chuangke.MyApplication
import com.qiniu.android.dns.NetworkInfo
import app.db.DbHolder
import dns.DnsQueryManager
import dns.DnsResolver
import app.util.IpUpdatedEvent
import java.io.IOException
import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns
import resolver.DohResolver
import resolver.ServerResolver
import systemdns.SystemDnsResolver

class ResolvingDns : Dns {
    val resolver: DnsQueryManager?
    //输入域名输出Ip

    init {
        val dnsServers = DbHolder.dnsServers
        val dohUrls = DbHolder.dohUrls
        // Slots 0-2 hold DoH resolvers and 3-6 hold dnsServers[0..3]; slot 7 is the system resolver.
        // dohUrls needs three entries and dnsServers four.
        val defaultResolvers = arrayOfNulls<DnsResolver>(8)
        //用户若自己设置了dns使用自己的
        val sp = MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
        val savedDoh = sp.getString("doh", "")
        // A saved URL found at index i swaps with index 0, e.g. saved at 2 turns [u0,u1,u2] into
        // [u2,u1,u0]. A value not in the first three entries leaves the order unchanged.
        if (!TextUtils.isEmpty(savedDoh)) {
            for (i in 0..2) {
                if (dohUrls[i] == savedDoh) {
                    val temp = dohUrls[0]
                    dohUrls[0] = savedDoh
                    dohUrls[i] = temp
                    break
                }
            }
        }
        val sp1 = MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
        val savedDns = sp1.getString("dns", "")
        // Same swap over the first four servers for the saved plain DNS server.
        if (!TextUtils.isEmpty(savedDns)) {
            for (i in 0..3) {
                if (dnsServers[i] == savedDns) {
                    val temp = dnsServers[0]
                    dnsServers[0] = savedDns
                    dnsServers[i] = temp
                    break
                }
            }
        }
        // i from 0 to 2 gives DohResolver(dohUrls[i]); i from 3 to 6 gives
        // ServerResolver(dnsServers[i-3], 0).
        for (i in 0..6) {
            defaultResolvers[i] =
                if (i < 3) DohResolver(dohUrls[i]) else ServerResolver(dnsServers[i - 3], 0)
        }
        //使用网络的dns
        defaultResolvers[7] = SystemDnsResolver(MyApplication.context)
        //都不成功就用系统的
        resolver = DnsQueryManager(NetworkInfo.normal, defaultResolvers)
    }

    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String): List<InetAddress> {
        return if (resolver == null) {
            try {
                InetAddress.getAllByName(hostname).toList()
            } catch (npe: NullPointerException) {
                // An NPE from the platform resolver is rethrown as UnknownHostException with the
                // NPE as cause, so callers see only the declared exception.
                val unknownHostException =
                    UnknownHostException("${hostname}Broken system behaviour for dns lookup of ")
                unknownHostException.initCause(npe)
                throw unknownHostException
            }
        } else {
            var lastException: IOException? = null
            try {
                val records = resolver!!.query(hostname)
                // An empty result goes straight to the platform lookup.
                if (records.size == 0) {
                    try {
                        return InetAddress.getAllByName(hostname).toList()
                    } catch (npe: NullPointerException) {
                        val unknownHostException =
                            UnknownHostException("${hostname}Broken system behaviour for dns lookup of ")
                        unknownHostException.initCause(npe)
                        throw unknownHostException
                    }
                }
                val ips = ArrayList<InetAddress>()

                for (record in records) {
                    val type = record.resolverType
                    val serverIp = record.server
                    // Type 4 saves the plain server as dns and clears doh; type 5 saves the DoH
                    // URL. Both need a non-null server.
                    if (type == 4 && serverIp != null) {
                        IpUpdatedEvent.saveString(MyApplication.context, "dns", serverIp)
                        IpUpdatedEvent.saveString(
                            MyApplication.context, "doh", ""
                        )
                    }
                    if (type == 5 && serverIp != null) {
                        IpUpdatedEvent.saveString(MyApplication.context, "doh", serverIp)
                    }
                    //ip可能是集合
                    val hostIp = InetAddress.getAllByName(record.address).toList()
                    ips += hostIp
                }
                return ips
            } catch (e: IOException) {
                // Catches query errors and, since UnknownHostException is an IOException, a failed
                // record lookup too. It prints the error and then tries the platform lookup.
                lastException = e
            }
            lastException?.printStackTrace()
            try {
                return InetAddress.getAllByName(hostname).toList()
            } catch (npe: NullPointerException) {
                val unknownHostException =
                    UnknownHostException("${hostname}Broken system behaviour for dns lookup of ")
                unknownHostException.initCause(npe)
                throw unknownHostException
            }
        }
    }

}
