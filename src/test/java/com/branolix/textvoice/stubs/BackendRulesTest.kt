package com.branolix.textvoice.stubs

import com.branolix.stubs.backend.BackendServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BackendRulesTest {
    private val server = BackendServer().start()

    @After fun stop() = server.stop()

    private fun post(api: String, vararg f: Pair<String, Any>): String {
        val c = URL(server.baseUrl + "api/android/" + api).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.write(f.joinToString("&") { "${it.first}=${URLEncoder.encode(it.second.toString(), "UTF-8")}" }.toByteArray())
        return c.inputStream.readBytes().toString(Charsets.UTF_8)
    }

    private fun json(api: String, vararg f: Pair<String, Any>): JsonObject = JsonParser.parseString(post(api, *f)).asJsonObject

    @Test fun trialCodeIsRefused() {
        val t = json("speechToken", "user_code" to "9999999999")
        assertFalse(t["success"].asBoolean)
        assertTrue(t["msg"].asString.isNotEmpty())
        assertFalse(json("voiceToken", "user_code" to "9999999999", "text" to "<speak/>", "count" to 5, "lang" to "zh-CN")["success"].asBoolean)
    }

    @Test fun unpaidOrderIsNotVerified() {
        val signed = post("voiceOrder", "orderNo" to "A1", "planId" to 1, "gateway" to "alipay")
        assertTrue("out_trade_no=A1" in signed && "sign=" in signed)
        val v = json("verifyVoiceOrder", "orderNo" to "A1")
        assertFalse(v["success"].asBoolean)
        assertEquals("order not paid", v["message"].asString)
        assertFalse(json("verifyVoiceCode", "transactionId" to "A1")["success"].asBoolean)
    }

    @Test fun paidOrderIssuesWorkingCode() {
        val wx = JsonParser.parseString(post("voiceOrder", "orderNo" to "W1", "planId" to 1, "gateway" to "wechat")).asJsonObject
        assertEquals("Sign=WXPay", wx["package"].asString)
        server.markPaid("W1")
        val v = json("verifyVoiceOrder", "orderNo" to "W1")
        assertTrue(v["success"].asBoolean)
        val code = v["data"].asString
        assertEquals(30, v["time"].asInt)
        assertEquals(code, json("verifyVoiceCode", "transactionId" to "W1")["code"].asString)
        val s = json("speechToken", "user_code" to code)
        assertTrue(s["success"].asBoolean && s["token"].asString.isNotEmpty())
        val r = json("voiceToken", "user_code" to code, "text" to "<speak>你好</speak>", "count" to 8700, "lang" to "zh-CN")
        assertTrue(r["success"].asBoolean)
        val audio = URL(r["back_url"].asString).openStream().use { it.readBytes() }
        assertEquals("RIFF", String(audio, 0, 4))
        // 1 + 29 of the plan's 30 minutes are used: the code is spent
        assertFalse(json("voiceToken", "user_code" to code, "text" to "x", "count" to 1, "lang" to "zh-CN")["success"].asBoolean)
    }

    @Test fun deleteOrdersDropsOnlyUnpaid() {
        post("voiceOrder", "orderNo" to "D1", "planId" to 2, "gateway" to "alipay")
        post("voiceOrder", "orderNo" to "D2", "planId" to 2, "gateway" to "wechat")
        server.markPaid("D2")
        assertTrue(json("deleteOrders", "orderList" to listOf("D1", "D2").toString())["success"].asBoolean)
        assertFalse(server.hasOrder("D1"))
        assertTrue(server.hasOrder("D2"))
    }
}
