/*
 * Feeds microphone audio to the speech SDK by pull. Recording starts as soon as the object is
 * built, the SDK calls read to fill its buffers, and close stops and frees the recorder.
 */
package com.branolix.textvoice.util

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.microsoft.cognitiveservices.speech.audio.PullAudioInputStreamCallback

// 麦克风输入流: 16 kHz 16-bit mono from AudioRecord for the recognizer; close() releases the recorder.
@SuppressLint("MissingPermission")
class MicrophoneStream : PullAudioInputStreamCallback() {
    private val recorder = AudioRecord(
        MediaRecorder.AudioSource.VOICE_RECOGNITION, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
        2 * AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
    )

    init {
        recorder.startRecording()
    }

    /**
     * Reads up to the whole buffer; the byte count, or a negative AudioRecord error code, goes
     * straight back to the SDK.
     */
    override fun read(dataBuffer: ByteArray): Int = recorder.read(dataBuffer, 0, dataBuffer.size)

    override fun close() {
        recorder.stop()
        recorder.release()
    }
}
