/*
 * Handles the choice of one speech style from the dropdown. It stores the option as the selection,
 * closes the menu, and then plays that style's sample through the activity in a coroutine.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.runtime.MutableState
import com.branolix.textvoice.MainActivity
import com.branolix.textvoice.domain.model.SpeechStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SelectStyleAction(
    private val selectionOption: SpeechStyle,
    private val scopeBgm: CoroutineScope,
    private val selectedStyle: MutableState<SpeechStyle>,
    private val styleExpanded: MutableState<Boolean>,
    private val ctx: MainActivity,
) : () -> Unit {

    override operator fun invoke() {
        selectedStyle.value = selectionOption
        styleExpanded.value = false
        // Launching the coroutine lets the click return without waiting for playback.
        scopeBgm.launch {
            ctx.onSpeechSamplePlay(selectedStyle.value.sample, true)
        }
    }
}
