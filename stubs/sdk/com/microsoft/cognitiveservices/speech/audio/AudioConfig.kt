// Stand-in for the cloud speech SDK's audio input types (the cloud can't be reached here):
// the recognizer pulls 16 kHz 16-bit mono PCM from the app's callback.
package com.microsoft.cognitiveservices.speech.audio

abstract class PullAudioInputStreamCallback {
    abstract fun read(dataBuffer: ByteArray): Int
    abstract fun close()
}

class AudioConfig private constructor(val stream: PullAudioInputStreamCallback) {
    companion object {
        fun fromStreamInput(callback: PullAudioInputStreamCallback) = AudioConfig(callback)
    }
}
