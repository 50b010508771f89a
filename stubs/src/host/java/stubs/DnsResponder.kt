// Stand-in for the DNS servers the app names (8.8.8.8, 1.1.1.1, ... and the DoH hosts), which no test may reach: a
// small DNS responder on 127.0.0.1 (UDP here; DNS-over-HTTP through Backend's /dns-query) that answers the host
// names it is given (the backend's, pro.ip-api.com) with 127.0.0.1 and every other name with NXDOMAIN.
package stubs

import org.xbill.DNS.ARecord
import org.xbill.DNS.DClass
import org.xbill.DNS.Flags
import org.xbill.DNS.Message
import org.xbill.DNS.Rcode
import org.xbill.DNS.Section
import org.xbill.DNS.Type
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress

/** Answers A queries for [hosts]; [port] is the UDP port it listens on. */
class DnsResponder(private val hosts: Set<String>) {
    private val socket = DatagramSocket(InetSocketAddress(InetAddress.getLoopbackAddress(), 0))
    val port: Int get() = socket.localPort

    init {
        Thread({
            val buffer = ByteArray(512)
            while (!socket.isClosed) {
                try {
                    val packet = DatagramPacket(buffer, buffer.size)
                    socket.receive(packet)
                    val reply = answer(Message(packet.data.copyOf(packet.length))).toWire()
                    socket.send(DatagramPacket(reply, reply.size, packet.socketAddress))
                } catch (e: Exception) {
                    if (!socket.isClosed) e.printStackTrace()
                }
            }
        }, "dns-responder").apply { isDaemon = true }.start()
    }

    fun answer(query: Message): Message {
        val reply = Message(query.header.id)
        reply.header.setFlag(Flags.QR.toInt())
        reply.header.setFlag(Flags.RA.toInt())
        if (query.header.getFlag(Flags.RD.toInt())) reply.header.setFlag(Flags.RD.toInt())
        val question = query.question ?: return reply.apply { header.rcode = Rcode.FORMERR }
        reply.addRecord(question, Section.QUESTION)
        val name = question.name.toString(true).lowercase()
        // Every name outside hosts gets NXDOMAIN, where the public resolvers the app names would
        // resolve any name that exists.
        if (name !in hosts) {
            reply.header.rcode = Rcode.NXDOMAIN
        } else if (question.type == Type.A && question.dClass == DClass.IN) {
            reply.addRecord(ARecord(question.name, DClass.IN, 60, InetAddress.getByName("127.0.0.1")), Section.ANSWER)
        }
        return reply
    }
}
