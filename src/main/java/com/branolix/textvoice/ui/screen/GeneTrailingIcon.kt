/*
 * Trailing icon for the genre field that draws the standard exposed-dropdown arrow, reading the
 * shared expanded flag so the arrow follows the menu's open state.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@OptIn(ExperimentalMaterialApi::class)
internal class GeneTrailingIcon(
    private val geneExpanded: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = geneExpanded.value)
    }
}
