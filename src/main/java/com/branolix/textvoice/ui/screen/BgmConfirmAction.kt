/*
 * Confirms a background-music choice: invoking it hides the BGM dialog flag, then passes the
 * currently selected track and speech style to the view model.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.runtime.MutableState
import com.branolix.textvoice.domain.model.BgmData
import com.branolix.textvoice.domain.model.SpeechStyle
import com.branolix.textvoice.vm.MainViewModel

class BgmConfirmAction(
    private val viewModel: MainViewModel,
    private val bgmShow: MutableState<Boolean>,
    private val selectedBgm: MutableState<BgmData>,
    private val selectedStyle: MutableState<SpeechStyle>,
) : () -> Unit {

    override operator fun invoke() {
        bgmShow.value = false
        // Both states are read when invoked, so the latest selections are sent.
        viewModel.setBgm(selectedBgm.value, selectedStyle.value)
    }
}
