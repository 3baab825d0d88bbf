/*
 * Composable that shows a fixed label string as plain text, for use as a content slot.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

class SpeechContentLabel(private val label: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(text = label)
    }
}
