/*
 * Click handler that sets the shared bgmShow flag to true, so the bgm view opens.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.runtime.MutableState

class SpeechContentShowBgm(private val bgmShow: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        bgmShow.value = true
    }
}
