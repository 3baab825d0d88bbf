/*
 * Collapses the style dropdown by writing false to the shared expanded state.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.runtime.MutableState

class CloseStyleMenuAction(
    private val styleExpanded: MutableState<Boolean>,
) : () -> Unit {

    override operator fun invoke() {
        styleExpanded.value = false
    }
}
