// Stand-in for the crash-report mail server: a small SMTP server on localhost that takes the mail the
// app sends (EmailService through SimpleMailSender) and keeps it for runs and tests to read.
package com.zennorel.stubserver

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.Base64
import java.util.Properties
import java.util.concurrent.LinkedBlockingQueue
import javax.mail.Session
import javax.mail.internet.MimeMessage
import kotlin.concurrent.thread

class MailStandIn {
    /** One accepted mail: the account that signed in (null without AUTH), the envelope and the message. */
    class Mail(val user: String?, val from: String, val to: List<String>, val message: MimeMessage)

    private val socket = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    val port: Int get() = socket.localPort

    /** Accepted mail in the order it arrived. */
    val received = LinkedBlockingQueue<Mail>()

    init {
        thread(isDaemon = true, name = "mail-stand-in") {
            while (true) {
                val client = try { socket.accept() } catch (e: Exception) { break }
                thread(isDaemon = true) { client.use { serve(it) } }
            }
        }
    }

    companion object {
        /** The stand-in that the app in this class loader sends to; it points EmailService's settings at itself. */
        val shared: MailStandIn by lazy {
            MailStandIn().also {
                System.setProperty("zennorel.mail.host", "localhost")
                System.setProperty("zennorel.mail.port", it.port.toString())
            }
        }
    }

    private fun serve(client: Socket) {
        val input = BufferedReader(InputStreamReader(client.getInputStream(), Charsets.US_ASCII))
        val out: OutputStream = client.getOutputStream()
        fun reply(line: String) = out.run { write("$line\r\n".toByteArray(Charsets.US_ASCII)); flush() }
        var user: String? = null
        var from = ""
        val to = mutableListOf<String>()
        reply("220 localhost SMTP stand-in")
        while (true) {
            val line = input.readLine() ?: return
            val words = line.split(' ')
            when (words[0].uppercase()) {
                "EHLO" -> { reply("250-localhost"); reply("250 AUTH PLAIN") }
                "HELO" -> reply("250 localhost")
                // AUTH PLAIN carries "authzid NUL user NUL password" in base64, on the line or after a 334
                "AUTH" -> if (words.getOrNull(1)?.uppercase() != "PLAIN") reply("504 Only PLAIN is supported") else {
                    val token = words.getOrNull(2) ?: run { reply("334 "); input.readLine() ?: return }
                    val fields = runCatching { String(Base64.getDecoder().decode(token)).split('\u0000') }.getOrNull()
                    user = fields?.getOrNull(1)?.takeIf { it.isNotEmpty() && !fields.getOrNull(2).isNullOrEmpty() }
                    reply(if (user != null) "235 Authenticated" else "535 Authentication failed")
                }
                "MAIL" -> { from = line.substringAfter('<').substringBefore('>'); to.clear(); reply("250 OK") }
                "RCPT" -> if (from.isEmpty()) reply("503 MAIL first") else {
                    to += line.substringAfter('<').substringBefore('>'); reply("250 OK")
                }
                "DATA" -> if (to.isEmpty()) reply("503 RCPT first") else {
                    reply("354 End data with <CR><LF>.<CR><LF>")
                    val data = StringBuilder()
                    while (true) {
                        val l = input.readLine() ?: return
                        if (l == ".") break
                        data.append(if (l.startsWith(".")) l.substring(1) else l).append("\r\n")
                    }
                    val message = MimeMessage(Session.getInstance(Properties()), ByteArrayInputStream(data.toString().toByteArray(Charsets.US_ASCII)))
                    received += Mail(user, from, to.toList(), message)
                    from = ""; to.clear()
                    reply("250 OK queued")
                }
                "RSET" -> { from = ""; to.clear(); reply("250 OK") }
                "NOOP" -> reply("250 OK")
                "QUIT" -> { reply("221 Bye"); return }
                else -> reply("502 Command not implemented")
            }
        }
    }
}
