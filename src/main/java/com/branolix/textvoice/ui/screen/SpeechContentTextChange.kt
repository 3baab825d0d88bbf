/*
 * Text-change handler that copies the current speech model with the new text as content and passes
 * the copy to the callback.
 */
package com.branolix.textvoice.ui.screen

import com.branolix.textvoice.domain.model.SpeechTrans

class SpeechContentTextChange(
    private val onTextChange: (SpeechTrans) -> Unit,
    private val speechTrans: SpeechTrans
) : (String) -> Unit {
    override fun invoke(it: String) {
        onTextChange(speechTrans.copy(content = it))
    }
}
