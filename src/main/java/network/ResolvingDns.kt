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

/**
 * Tries a chain of eight resolvers. The system lookup is used when the chain returns nothing or
 * throws IOException.
 */
class ResolvingDns : Dns {
    val resolver: DnsQueryManager?
    //输入域名输出Ip

    init {
        val dns = DbHolder.dnsServers
        val dohUrl = DbHolder.dohUrls
        // Slots 0-2 hold DoH resolvers and 3-6 hold dns[0..3]; slot 7 is the system resolver.
        // dohUrls needs three entries and dnsServers four.
        val defaultResolvers = arrayOfNulls<DnsResolver>(8)
        //用户若自己设置了dns使用自己的
        val sp = MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
        val parameter = sp.getString("doh", "")
        // A saved doh value is swapped into index 0; e.g. a match at index 2 turns [a, b, c] into
        // [c, b, a]. A value outside the first three is ignored.
        if (!TextUtils.isEmpty(parameter)) {
            for (i in 0..2) {
                if (dohUrl[i] == parameter) {
                    val temp = dohUrl[0]
                    dohUrl[0] = parameter
                    dohUrl[i] = temp
                    break
                }
            }
        }
        val sp1 = MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
        val parameter1 = sp1.getString("dns", "")
        // Same swap for dns, searched within the first four entries.
        if (!TextUtils.isEmpty(parameter1)) {
            for (i in 0..3) {
                if (dns[i] == parameter1) {
                    val temp = dns[0]
                    dns[0] = parameter1
                    dns[i] = temp
                    break
                }
            }
        }
        for (i in 0..6) {
            defaultResolvers[i] =
                if (i < 3) DohResolver(dohUrl[i]) else ServerResolver(dns[i - 3], 0)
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
                val unknownHostException =
                    UnknownHostException("${hostname}Broken system behaviour for dns lookup of ")
                unknownHostException.initCause(npe)
                throw unknownHostException
            }
        } else {
            var lastException: IOException? = null
            try {
                val records = resolver!!.query(hostname)
                // An empty result falls back to the system lookup.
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

                for (value in records) {
                    val type = value.resolverType
                    val serverIp = value.server
                    // Type 4 saves its server as the preferred dns and clears doh; type 5 saves it
                    // as doh. The next constructor call swaps these into slot 0.
                    if (type == 4 && serverIp != null) {
                        IpUpdatedEvent.saveString(MyApplication.context, "dns", serverIp)
                        IpUpdatedEvent.saveString(
                            MyApplication.context, "doh", ""
                        )
                    }
                    if (value.resolverType == 5 && serverIp != null) {
                        IpUpdatedEvent.saveString(MyApplication.context, "doh", serverIp)
                    }
                    //ip可能是集合
                    val hostIp = InetAddress.getAllByName(value.address).toList()
                    ips += hostIp
                }
                return ips
            } catch (e: IOException) {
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
