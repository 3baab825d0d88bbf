/*
 * Draws the exposed dropdown's standard trailing arrow and passes it the shared expanded flag, so
 * the arrow's direction follows whether the menu is open. Because the state is read here, the icon
 * recomposes whenever that flag changes.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class StyleTrailingIconContent(
    private val styleExpanded: MutableState<Boolean>,
) {

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    @Suppress("FunctionName")
    operator fun invoke() {
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = styleExpanded.value)
    }
}
