/*
 * Callable that closes the genre dropdown by setting the shared expanded flag to false.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.runtime.MutableState

internal class CollapseGeneMenu(
    private val geneExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        geneExpanded.value = false
    }
}
