/*
 * Composable confirmation message built from a string resource that takes the speech content's
 * character count as its format argument.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.branolix.textvoice.R
import com.branolix.textvoice.domain.model.SpeechTrans

class SpeechContentConfirmText(private val speechTrans: SpeechTrans) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The length counts UTF-16 code units, so 120 plain characters pass 120, and each emoji
        // adds two.
        Text(
            text = stringResource(R.string.msg_speech_confirm, speechTrans.content.length)
        )
    }
}
