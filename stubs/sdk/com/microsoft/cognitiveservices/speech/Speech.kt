// Stand-in for the cloud speech SDK (the cloud can't be reached here), with only the members the app calls.
// Synthesis renders the SSML as RIFF 16 kHz 16-bit mono PCM: a soft tone of 200 ms per spoken character and
// silence for each <break>. Recognition finds stretches of sound in the app's audio; it can't hear words, so
// each result's text is taken from SpeechRecognizer.heardTexts, which the run or test fills.
package com.microsoft.cognitiveservices.speech

import com.microsoft.cognitiveservices.speech.audio.AudioConfig
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Future
import kotlin.concurrent.thread
import kotlin.math.PI
import kotlin.math.sin

/**
 * Only the shapes of the SDK's types follow the SDK: synthesis and recognition run on local daemon
 * threads over the app's own audio, and no service is contacted.
 */
enum class PropertyId { SpeechServiceConnection_InitialSilenceTimeoutMs, SpeechServiceConnection_EndSilenceTimeoutMs }

enum class SpeechSynthesisOutputFormat { Riff16Khz16BitMonoPcm }

class SpeechConfig private constructor(val token: String, val region: String) {
    /**
     * These four setters have empty bodies, so unlike the SDK they change nothing: the recognition
     * language, silence timeouts and voice name have no effect, and the output format is the same
     * whatever is passed.
     */
    fun setSpeechRecognitionLanguage(language: String?) {}
    fun setProperty(id: PropertyId, value: String) {}
    fun setSpeechSynthesisOutputFormat(format: SpeechSynthesisOutputFormat) {}
    fun setSpeechSynthesisVoiceName(name: String?) {}

    companion object {
        fun fromAuthorizationToken(token: String, region: String) = SpeechConfig(token, region)
    }
}

class EventHandlerImpl<T> {
    private val listeners = CopyOnWriteArrayList<(Any, T) -> Unit>()
    fun addEventListener(listener: (Any, T) -> Unit) { listeners += listener }
    internal fun fire(sender: Any, e: T) = listeners.forEach { it(sender, e) }
}

class SpeechSynthesisResult internal constructor(internal val riff: ByteArray) {
    @Volatile internal var produced = 0
    @Volatile internal var done = false
    val audioData: ByteArray get() = riff.copyOf(produced)
}

class SpeechSynthesisEventArgs(val result: SpeechSynthesisResult)

class SpeechSynthesizer(config: SpeechConfig, audioConfig: AudioConfig?) : Closeable {
    val SynthesisCompleted = EventHandlerImpl<SpeechSynthesisEventArgs>()
    val SynthesisCanceled = EventHandlerImpl<SpeechSynthesisEventArgs>()
    @Volatile private var stopped = false

    fun StartSpeakingSsmlAsync(ssml: String): Future<SpeechSynthesisResult> {
        stopped = false
        val r = SpeechSynthesisResult(riff(render(ssml)))
        thread(isDaemon = true) {
            // Audio is produced at five times real time, 100 ms at a step.
            while (r.produced < r.riff.size && !stopped) {
                r.produced = minOf(r.riff.size, r.produced + 3200)
                Thread.sleep(20)
            }
            r.done = true
            (if (stopped) SynthesisCanceled else SynthesisCompleted).fire(this, SpeechSynthesisEventArgs(r))
        }
        return CompletableFuture.completedFuture(r)
    }

    fun StopSpeakingAsync(): Future<Void?> {
        stopped = true
        return CompletableFuture.completedFuture(null)
    }

    override fun close() { stopped = true }

    private fun render(ssml: String): ByteArray {
        val out = ByteArrayOutputStream()
        fun pcm(samples: Int, amp: Double) = repeat(samples) {
            val s = (amp * sin(it * 2 * PI * 440 / 16000)).toInt()
            out.write(s); out.write(s shr 8)
        }
        Regex("""<break[^>]*time="([\d.]+)(m?s)"[^>]*>|<[^>]*>|[^<]+""").findAll(ssml).forEach { m ->
            val (t, unit) = m.destructured
            if (t != "") pcm((t.toDouble() * (if (unit == "s") 16000 else 16)).toInt(), 0.0)
            else if (!m.value.startsWith("<"))
                m.value.replace(Regex("&#?\\w+;"), "&").filterNot { it.isWhitespace() }.forEach { _ -> pcm(2400, 3000.0); pcm(800, 0.0) }
        }
        return out.toByteArray()
    }

    private fun riff(pcm: ByteArray): ByteArray = ByteBuffer.allocate(44 + pcm.size).order(ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt(36 + pcm.size).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
        .putInt(16000).putInt(32000).putShort(2).putShort(16).put("data".toByteArray()).putInt(pcm.size).put(pcm).array()
}

class AudioDataStream private constructor(private val r: SpeechSynthesisResult) : Closeable {
    private var pos = 0

    // Waits for audio still being produced; 0 means the end.
    fun readData(buffer: ByteArray): Long {
        while (pos >= r.produced && !r.done) Thread.sleep(5)
        val n = minOf(buffer.size, r.produced - pos)
        System.arraycopy(r.riff, pos, buffer, 0, n)
        pos += n
        return n.toLong()
    }

    override fun close() {}

    companion object {
        fun fromResult(result: SpeechSynthesisResult) = AudioDataStream(result)
    }
}

class Connection private constructor() {
    companion object {
        /**
         * The synthesizer argument is ignored and the returned object has no members, unlike the
         * SDK's Connection, which is bound to that synthesizer's service link.
         */
        fun fromSpeechSynthesizer(synthesizer: SpeechSynthesizer?) = Connection()
    }
}

class SpeechRecognitionResult(val text: String, val offset: BigInteger, val duration: BigInteger)

class SpeechRecognitionEventArgs(val result: SpeechRecognitionResult)

class SpeechRecognizer(config: SpeechConfig, private val audio: AudioConfig) : Closeable {
    val recognizing = EventHandlerImpl<SpeechRecognitionEventArgs>()
    val recognized = EventHandlerImpl<SpeechRecognitionEventArgs>()
    @Volatile private var running = false
    private var worker: Thread? = null

    fun startContinuousRecognitionAsync(): Future<Void?> {
        running = true
        worker = thread(isDaemon = true) { listen() }
        return CompletableFuture.completedFuture(null)
    }

    fun stopContinuousRecognitionAsync(): Future<Void?> {
        close()
        return CompletableFuture.completedFuture(null)
    }

    override fun close() {
        running = false
        if (Thread.currentThread() != worker) worker?.join(1000)
    }

    // A stretch is a run of 10 ms frames whose RMS exceeds 500, ended by >= 300 ms of quiet.
    // Sample counts become 100-ns ticks (625 per sample at 16 kHz).
    private fun listen() {
        val buf = ByteArray(3200)
        var n = 0L; var start = -1L; var end = 0L
        fun emit(h: EventHandlerImpl<SpeechRecognitionEventArgs>, text: String?) = h.fire(this,
            SpeechRecognitionEventArgs(SpeechRecognitionResult(text ?: "", BigInteger.valueOf(start * 625), BigInteger.valueOf((end - start) * 625))))
        while (running) {
            val len = audio.stream.read(buf)
            if (len <= 0) break
            for (f in 0 until len / 320) {
                var e = 0L
                for (i in f * 320 until f * 320 + 320 step 2) {
                    val s = (buf[i].toInt() and 255) or (buf[i + 1].toInt() shl 8)
                    e += s * s
                }
                if (e / 160 > 250000) {
                    if (start < 0) { start = n; end = n + 160; emit(recognizing, heardTexts.peek()) }
                    end = n + 160
                } else if (start >= 0 && n - end >= 4800) {
                    emit(recognized, heardTexts.poll()); start = -1
                }
                n += 160
            }
        }
        if (start >= 0) emit(recognized, heardTexts.poll())
    }

    companion object {
        val heardTexts = ConcurrentLinkedQueue<String>()
    }
}
