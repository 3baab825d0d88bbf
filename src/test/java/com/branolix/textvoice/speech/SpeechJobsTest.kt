/*
 * Drives speech jobs end to end under Robolectric: the activity and its MainViewModel run against
 * a local backend started by AppHost, and every app request passes through an HTTP relay held by
 * this class. Each test first calls start(), usually follows it with buyCode() to hold a premium
 * code, then checks synthesis, recognition, cancelling or download by waiting on the view model's
 * messages with shows(). The relay records each decoded text field, so tests can assert on the
 * SSML the app built.
 */
package com.branolix.textvoice.speech

import android.Manifest
import androidx.compose.runtime.mutableStateOf
import com.branolix.stubs.host.AppHost
import com.branolix.textvoice.MainActivity
import com.branolix.textvoice.domain.model.MessageCode
import com.branolix.textvoice.domain.model.PaymentGateway
import com.branolix.textvoice.ui.screen.SpeechContentPlayClick
import com.branolix.textvoice.ui.screen.SpeechContentRecordClick
import com.branolix.textvoice.vm.MainViewModel
import com.microsoft.cognitiveservices.speech.SpeechRecognizer
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.math.sin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.xml.sax.InputSource

@RunWith(RobolectricTestRunner::class)
class SpeechJobsTest {
    /**
     * Built per test instance, so each test gets a fresh backend with its own orders and minute
     * balances.
     */
    private val backend = AppHost.startBackend()
    /**
     * Written on the relay's server thread and read on the test thread, hence a concurrent list.
     */
    private val ssml = CopyOnWriteArrayList<String>()

    // The app talks to the backend through this relay, which keeps the SSML of each voiceToken request.
    private val relay = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // Replays each request on the backend with the same method, path, query, Content-Type and
        // body, then copies its status and bytes back.
        createContext("/") { ex ->
            val body = ex.requestBody.readBytes()
            // Splits the raw form body on & before decoding, so an & encoded inside the SSML stays
            // within its field; URLDecoder also turns + into spaces.
            String(body).split("&").filter { it.startsWith("text=") }.forEach { ssml += URLDecoder.decode(it.drop(5), "UTF-8") }
            // The request URI starts with a slash and baseUrl ends with one, so drop(1) keeps a
            // single slash.
            val c = URL(backend.baseUrl + ex.requestURI.toString().drop(1)).openConnection() as HttpURLConnection
            c.requestMethod = ex.requestMethod
            ex.requestHeaders.getFirst("Content-Type")?.let { c.setRequestProperty("Content-Type", it) }
            // Only a non-empty body is written, because asking a GET for its output stream makes
            // HttpURLConnection send a POST.
            if (body.isNotEmpty()) c.apply { doOutput = true }.outputStream.write(body)
            // From status 400 up, inputStream throws, so the error body is relayed instead and the
            // app still sees the backend's 404 text.
            val out = (if (c.responseCode < 400) c.inputStream else c.errorStream).readBytes()
            ex.sendResponseHeaders(c.responseCode, out.size.toLong())
            ex.responseBody.write(out)
            ex.close()
        }
        start()
        // Port 0 takes any free port; the property is set while the test object is built, ahead of
        // start() launching the activity.
        System.setProperty("textvoice.api.url", "http://127.0.0.1:${address.port}/")
    }
    private lateinit var activity: MainActivity
    private lateinit var vm: MainViewModel

    /**
     * Resets the default locale to US rather than to its earlier value, undoing the German locale
     * one test sets.
     */
    @After fun stop() { relay.stop(0); backend.stop(); Locale.setDefault(Locale.US) }

    /**
     * Waits for the price list that buyCode indexes, then calls onOpenImportant, which
     * SpeechScreenTest.ready treats as agreeing to privacy.
     */
    private fun start() {
        activity = AppHost.launch().get()
        vm = activity.viewModel
        assertTrue(AppHost.waitUntil { vm.priceList.isNotEmpty() })
        vm.onOpenImportant()
    }

    /**
     * Buys the first plan through Alipay and marks the order paid on the backend, whose orders
     * otherwise stay unpaid. It then adds the order number as a secret, waits until the current
     * secret is premium and closes the message that step shows. Needs start() first.
     */
    private fun buyCode() {
        vm.selectedPlan = vm.priceList[0]
        vm.payGateway = PaymentGateway.ALIPAY
        vm.createSubscription()
        assertTrue(AppHost.waitUntil { vm.signedOrder.isNotEmpty() })
        backend.markPaid(vm.newSubscription!!.orderNo)
        vm.onAddSecret(vm.newSubscription!!.orderNo)
        assertTrue(AppHost.waitUntil { vm.current_secret?.isPremium == true })
        vm.onDismissClear()
    }

    private fun say(text: String) {
        // Needs speechTrans to hold a value; idle() lets the change settle before the next step.
        vm.onSpeechContentChange(vm.speechTrans.value!!.copy(content = text))
        AppHost.idle()
    }

    /**
     * Calls the play button's click handler directly, without composing the screen.
     */
    private fun play() = SpeechContentPlayClick(vm, mutableStateOf(true))()

    private fun shows(code: MessageCode) =
        assertTrue(code.name, AppHost.waitUntil { !vm.actionClosed && vm.actionState.message == code }).also { vm.onDismissClear() }

    @Test fun synthesisPlaysThenDownloadSavesWav() {
        start()
        buyCode()
        say("你好\n世界")
        // Download before any synthesis is refused with MSG_NOT_READY.
        activity.onSpeechDownload()
        shows(MessageCode.MSG_NOT_READY)
        play()
        shows(MessageCode.MSG_SPS_COMPLETE)
        assertTrue(vm.isDownloadEnabled)
        // Each input line becomes a paragraph followed by a 200 ms break, inside the default voice
        // and style.
        assertTrue(ssml.last().contains("<voice name=\"zh-CN-XiaoxiaoNeural\"><mstts:express-as style=\"default\" styledegree=\"2\"><p>你好</p><break time=\"200ms\" /><p>世界</p><break time=\"200ms\" /></mstts:express-as>"))
        activity.onSpeechDownload()
        shows(MessageCode.MSG_SUCCESS_SAVE)
        assertTrue(AppHost.waitUntil { vm.docList.isNotEmpty() })
        // The saved file should be 44 + 32 × 1200 = 38444 bytes.
        val wav = File(vm.docList[0].audio_file)
        assertEquals("你好\n世界", vm.docList[0].content)
        assertTrue(wav.path.endsWith(".wav") && wav.readBytes().copyOf(4).contentEquals("RIFF".toByteArray()))
        assertEquals(44L + 32 * (4 * 200 + 2 * 200), wav.length()) // 200 ms per character and per break
    }

    @Test fun playNeedsACodeTheServerAccepts() {
        start()
        assertTrue(AppHost.waitUntil { vm.secretList.isNotEmpty() })
        vm.current_secret = vm.secretList[0] // the seeded trial code
        say("你好")
        play()
        // The server refuses the seeded trial code, and the view model shows the server's own
        // message.
        shows(MessageCode.MSG_NET_INFO)
        assertEquals("code not valid: buy a plan first", vm.msg_net)
        vm.onTrashSecret(vm.secretList[0])
        vm.onDeleteConfirm()
        assertTrue(AppHost.waitUntil { vm.current_secret == null })
        play()
        shows(MessageCode.MSG_NO_CODE)
    }

    @Test fun pressingAgainStopsAndMicIsBusyMeanwhile() {
        start()
        buyCode()
        say("长".repeat(80))
        play()
        // Waits until the job runs, shown by disabled actions, before trying the microphone.
        assertTrue(AppHost.waitUntil { vm.actionDisabled })
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Recording while synthesis runs is refused with MSG_TASK_BUSY.
        SpeechContentRecordClick(activity, vm)()
        shows(MessageCode.MSG_TASK_BUSY)
        // A second play press stops the running job.
        play()
        shows(MessageCode.MSG_SYN_FINISH)
        // A plain one-second wait, since the condition is never true; afterwards download stays
        // off and no late message has opened.
        AppHost.waitUntil(1000) { false }
        assertFalse(vm.isDownloadEnabled)
        assertTrue(vm.actionClosed)
    }

    @Test fun recognizedLinesCarryTheirTimingIntoSsml() {
        Locale.setDefault(Locale.GERMANY) // a comma as the decimal separator
        start()
        buyCode()
        feedMic(300, 1500, 6500, 1000, 400, 500, 400) // silence and sound in turn, ms
        // The recognizer hands back these three lines in order, and the expected content has a
        // newline after each.
        SpeechRecognizer.heardTexts.run { clear(); addAll(listOf("一二三四五六", "二", "三四五六七")) }
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val mic = SpeechContentRecordClick(activity, vm)
        mic()
        assertTrue(AppHost.waitUntil { vm.speechTrans.value?.content == "一二三四五六\n二\n三四五六七\n" })
        mic()
        shows(MessageCode.MSG_NET_INFO) // stop refused in the first 5 s
        assertTrue(vm.isReconing)
        // Waits 5.5 s so the next stop falls after the 5 s in which it is refused.
        AppHost.waitUntil(5500) { false }
        mic()
        shows(MessageCode.MSG_PLAY_STOP)
        play()
        shows(MessageCode.MSG_SPS_COMPLETE)
        // The pauses fed to the microphone come back as breaks: 300 ms before the first line, the
        // 6500 ms gap as 5000 ms plus 1500 ms, and 400 ms before the last line. The rates keep a
        // dot under the German locale.
        assertTrue(ssml.last().contains("<break time=\"300ms\"/><prosody rate=\"0.87\">一二三四五六</prosody>" +
            "<break time=\"5000ms\"/><break time=\"1500ms\"/><prosody rate=\"0.8\">二</prosody>" +
            "<break time=\"400ms\"/><prosody rate=\"1.2\">三四五六七</prosody>"))
    }

    @Test fun musicAndStyleReachSsmlThenCloudDownloadSavesMp3() {
        start()
        buyCode()
        // The & and < in the text and the & in the track URL exercise XML escaping.
        say("音乐 & <和声>")
        val track = vm.bgmList[0].data[0].let { it.copy(url = it.url + "?a=1&b=2") }
        vm.setBgm(track, vm.voiceLangGrouped[0].styleList.first { it.key == "cheerful" })
        AppHost.idle()
        play()
        shows(MessageCode.MSG_SPS_COMPLETE)
        // Throws if the SSML is not well-formed XML.
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(InputSource(StringReader(ssml.last()))) // well-formed
        assertTrue(ssml.last().contains("<mstts:backgroundaudio src=\"${track.url.replace("&", "&amp;")}\""))
        assertTrue(ssml.last().contains("style=\"cheerful\""))
        // Saves the cloud file: content stays as typed, and the file is an mp3 longer than 44
        // bytes.
        activity.onForceDownload()
        shows(MessageCode.MSG_SUCCESS_SAVE)
        assertTrue(AppHost.waitUntil { vm.docList.isNotEmpty() })
        assertEquals("音乐 & <和声>", vm.docList[0].content)
        assertTrue(vm.docList[0].audio_file.endsWith(".mp3") && File(vm.docList[0].audio_file).length() > 44)
        // The backend has no speech job named gone and answers 404, which the app shows as
        // MSG_FILE_ERROR; idle() applies the posted value first.
        vm._speechTrans.postValue(vm.speechTrans.value!!.copy(back_url = backend.baseUrl + "speech/gone.mp3"))
        AppHost.idle()
        activity.onForceDownload()
        shows(MessageCode.MSG_FILE_ERROR)
        vm._speechTrans.postValue(vm.speechTrans.value!!.copy(back_url = "http://127.0.0.1:1/speech.mp3")) // nothing listens
        AppHost.idle()
        activity.onForceDownload()
        shows(MessageCode.MSG_NET_INFO)
    }

    private fun feedMic(vararg ms: Int) {
        // 16 samples per ms at 2 bytes each gives 32 bytes per ms; for example, 300 ms is 4800
        // samples or 9600 bytes.
        val pcm = ByteBuffer.allocate(ms.sum() * 32).order(ByteOrder.LITTLE_ENDIAN)
        // Even positions are silence and odd positions a sine of amplitude 4000, so the list
        // always starts with silence.
        ms.forEachIndexed { k, d -> repeat(d * 16) { pcm.putShort(if (k % 2 == 1) (4000 * sin(it * 0.3)).toInt().toShort() else 0) } }
        // pos lives outside the provider, so every source it creates shares one read position. The
        // audio is handed out once across all recordings, and reads return 0 once it is used up.
        var pos = 0
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInByteArray(b: ByteArray, off: Int, size: Int, blocking: Boolean): Int =
                    minOf(size, pcm.capacity() - pos).also { System.arraycopy(pcm.array(), pos, b, off, it); pos += it }
            }
        }
    }
}
