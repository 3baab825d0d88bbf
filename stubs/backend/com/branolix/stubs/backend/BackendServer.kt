// Stand-in for the app's backend (ApiService): a small local server that answers from the data files in
// stubs/backend/data and its own in-memory state. Billing: orders stay unpaid unless a test calls markPaid.
package com.branolix.stubs.backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.SecureRandom
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.math.PI
import kotlin.math.sin

class BackendServer(private val port: Int = 0) {
    private class Order(val planId: Int, var code: String? = null)
    private val rnd = SecureRandom()
    private val secret = ByteArray(32).also { rnd.nextBytes(it) }
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private lateinit var server: HttpServer
    private val data = HashMap<String, JsonElement>()
    private val audio = HashSet<String>()
    private val orders = HashMap<String, Order>()
    private val minutesLeft = HashMap<String, Int>()
    private val speech = HashMap<String, Int>()
    private val plans get() = data.getValue("speechPrice").asJsonArray.map { it.asJsonObject }
    lateinit var baseUrl: String
        private set

    fun start(): BackendServer {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        baseUrl = "http://127.0.0.1:${server.address.port}/"
        for (n in listOf("voices", "voiceLangs", "bgm", "speechPrice", "privacy"))
            data[n] = prefix(JsonParser.parseString(javaClass.getResource("/$n.json")!!.readText()))
        server.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        server.createContext("/") { ex ->
            try { synchronized(this) { route(ex) } } catch (e: Exception) { e.printStackTrace() } finally { ex.close() }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    @Synchronized fun markPaid(orderNo: String) {
        val o = orders[orderNo] ?: error("unknown order $orderNo")
        if (o.code == null) o.code = token(10).uppercase().also { minutesLeft[it] = plan(o.planId)!!.get("minutes").asInt }
    }

    @Synchronized fun hasOrder(orderNo: String) = orderNo in orders

    private fun prefix(e: JsonElement): JsonElement = when {
        e is JsonArray -> JsonArray().also { a -> e.forEach { a.add(prefix(it)) } }
        e is JsonObject -> JsonObject().also { o -> e.entrySet().forEach { (k, v) -> o.add(k, prefix(v)) } }
        e.isJsonPrimitive && e.asJsonPrimitive.isString && e.asString.startsWith("audio/") ->
            JsonPrimitive(baseUrl + e.asString.also { audio += it })
        else -> e
    }

    private fun plan(id: Int?) = plans.firstOrNull { it.get("id").asInt == id }
    private fun token(bytes: Int = 16) = ByteArray(bytes).also { rnd.nextBytes(it) }.joinToString("") { "%02x".format(it) }
    private fun sign(f: Map<String, String>) = Mac.getInstance("HmacSHA256").run {
        init(SecretKeySpec(secret, "HmacSHA256"))
        doFinal(f.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }.toByteArray())
    }

    private fun route(ex: HttpExchange) {
        val path = ex.requestURI.path.removePrefix("/")
        if (ex.requestMethod == "GET") {
            val api = path.removePrefix("api/android/")
            val sid = path.removePrefix("speech/").removeSuffix(".mp3")
            return when {
                api != path && api in data -> send(ex, gson.toJson(data[api]))
                path in audio -> send(ex, wav(500, 220.0 + (path.hashCode() and 7) * 55), "audio/wav")
                path.startsWith("speech/") && speech[sid] != null -> send(ex, wav(minOf(speech[sid]!!, 300) * 200 + 500, 330.0), "audio/wav")
                else -> send(ex, "not found".toByteArray(), "text/plain", 404)
            }
        }
        val f = String(ex.requestBody.readBytes()).split("&").filter { "=" in it }
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val r: Any = when (path.removePrefix("api/android/")) {
            "voiceOrder" -> return send(ex, order(f))
            "verifyVoiceOrder" -> orders[f["orderNo"]].let { o ->
                val code = o?.code
                if (code == null) verify(false, if (o == null) "unknown order" else "order not paid")
                else verify(true, "payment confirmed", code, plan(o!!.planId)!!.get("minutes").asInt)
            }
            "verifyVoiceCode" -> orders[f["transactionId"]]?.code.let { c ->
                if (c == null) mapOf("success" to false, "msg" to "unknown transaction", "code" to "", "minutes" to 0, "isPremium" to false, "expired" to false)
                else mapOf("success" to true, "msg" to "code $c: ${minutesLeft[c]} minutes left", "code" to c, "minutes" to minutesLeft[c], "isPremium" to true, "expired" to (minutesLeft[c] == 0))
            }
            "speechToken" -> use(f["user_code"], 1).let { err -> // one minute charged per 30 s recognition grant
                mapOf("success" to (err == null), "msg" to (err ?: "ok"), "token" to if (err == null) token() else "",
                    "region" to if (err == null) "local" else "", "interval" to if (err == null) 30 else 0)
            }
            "voiceToken" -> {
                val n = f["count"]?.toIntOrNull() ?: f["text"].orEmpty().length
                val err = use(f["user_code"], maxOf(1, (n + 299) / 300))
                val id = token(8).also { if (err == null) speech[it] = n }
                mapOf("success" to (err == null), "msg" to (err ?: "${minutesLeft[f["user_code"]]} minutes left"), "token" to if (err == null) token() else "",
                    "region" to if (err == null) "local" else "", "back_url" to if (err == null) "${baseUrl}speech/$id.mp3" else "")
            }
            "deleteOrders" -> f["orderList"].orEmpty().trim('[', ']', ' ').split(",").map { it.trim() }
                .filter { orders[it]?.code == null && orders.remove(it) != null }.let { verify(true, "deleted ${it.size} unpaid orders") }
            else -> return send(ex, "not found".toByteArray(), "text/plain", 404)
        }
        send(ex, gson.toJson(r))
    }

    private fun verify(ok: Boolean, message: String, data: String = "", time: Int = 0) =
        mapOf("success" to ok, "message" to message, "data" to data, "time" to time)

    /** Deducts [cost] minutes from an issued code; answers the refusal message, or null when granted. */
    private fun use(code: String?, cost: Int): String? {
        val left = minutesLeft[code] ?: return "code not valid: buy a plan first"
        if (left < cost) return "not enough minutes left ($left)"
        minutesLeft[code!!] = left - cost
        return null
    }

    private fun order(f: Map<String, String>): String {
        val no = f["orderNo"].orEmpty()
        val p = plan(f["planId"]?.toIntOrNull()) ?: return gson.toJson(verify(false, "unknown plan"))
        val gw = f["gateway"]
        if (no.isBlank() || orders[no]?.code != null || gw !in listOf("wechat", "alipay")) return gson.toJson(verify(false, "bad order"))
        orders[no] = Order(p.get("id").asInt)
        val ts = (System.currentTimeMillis() / 1000).toString()
        if (gw == "wechat") {
            val m = sortedMapOf("appid" to "wxstandin", "partnerid" to "1900000001", "prepayid" to "wx" + token(),
                "package" to "Sign=WXPay", "noncestr" to token(), "timestamp" to ts)
            return gson.toJson(m + ("sign" to sign(m).joinToString("") { "%02X".format(it) }))
        }
        val m = sortedMapOf("app_id" to "2021000000000001", "method" to "alipay.trade.app.pay", "charset" to "utf-8",
            "timestamp" to ts, "out_trade_no" to no, "total_amount" to "%.2f".format(java.util.Locale.ROOT, p.get("price").asDouble),
            "subject" to p.get("title").asString, "sign_type" to "HMAC-SHA256")
        return (m + ("sign" to java.util.Base64.getEncoder().encodeToString(sign(m))))
            .entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
    }

    private fun send(ex: HttpExchange, body: String) = send(ex, body.toByteArray(), "application/json; charset=UTF-8")
    private fun send(ex: HttpExchange, body: ByteArray, type: String, status: Int = 200) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, body.size.toLong())
        ex.responseBody.write(body)
    }

    /** RIFF WAV, 16 kHz 16-bit mono, a sine tone of [ms] milliseconds. */
    private fun wav(ms: Int, hz: Double): ByteArray {
        val n = 16 * ms
        val b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN)
        b.put("RIFF".toByteArray()).putInt(36 + 2 * n).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(16000).putInt(32000).putShort(2).putShort(16).put("data".toByteArray()).putInt(2 * n)
        for (i in 0 until n) b.putShort((8000 * sin(2 * PI * hz * i / 16000)).toInt().toShort())
        return b.array()
    }
}

fun main(args: Array<String>) {
    println(BackendServer(args.getOrNull(0)?.toInt() ?: 8080).start().baseUrl)
}
