/*
 * Only suspends while speechResult runs; nothing else happens here.
 */
package com.branolix.textvoice.vm

suspend fun MainViewModel.hasSpeechToken() {
    speechResult()
}
