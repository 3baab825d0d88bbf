/*
 * Saves the current speech result's text with the audio file name as a timestamped document.
 */
package com.branolix.textvoice.vm

import com.branolix.textvoice.domain.model.DocumentModel

import java.util.Date

suspend fun MainViewModel.addSpeechDownload(fileName: String) {
    val data = DocumentModel(content = _speechTrans.value!!.content, created_at = Date(), audio_file = fileName)
    serviceRepo.addDocument(data)
}
