/*
 * Expanded-change handler that flips the genre menu's flag, ignoring the Boolean it is passed.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.runtime.MutableState

internal class GeneExpandedToggle(
    private val geneExpanded: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(isExpanded: Boolean) {
        geneExpanded.value = !geneExpanded.value
    }
}
