/*
 * Stores the given text and audio file name as a document stamped with the current time.
 */
package com.branolix.textvoice.vm

import com.branolix.textvoice.domain.model.DocumentModel

import java.util.Date

suspend fun MainViewModel.addForcedDownload(content: String, fileName: String) {
    val data = DocumentModel(content = content, created_at = Date(), audio_file = fileName)
    serviceRepo.addDocument(data)
}
