/*
 * Expanded-change callback that flips the shared menu flag and ignores the Boolean it receives.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.runtime.MutableState

class StyleExpandedToggle(
    private val styleExpanded: MutableState<Boolean>,
) : (Boolean) -> Unit {

    override operator fun invoke(it: Boolean) {
        styleExpanded.value = !styleExpanded.value
    }
}
