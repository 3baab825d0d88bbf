/*
 * Renders one dropdown entry as a text label taken from the style's value field, which is fixed
 * when the object is built.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.branolix.textvoice.domain.model.SpeechStyle

class StyleItemTextContent(
    private val selectionOption: SpeechStyle,
) {

    // rowScope is the DropdownMenuItem content receiver
    @Composable
    @Suppress("FunctionName")
    operator fun invoke(rowScope: RowScope) {
        Text(selectionOption.value)
    }
}
