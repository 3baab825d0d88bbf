/*
 * Wraps screen content in a Material theme whose light palette takes its four primary and
 * secondary colours from app colour resources; the other colours, the typography and the shapes
 * keep Material's defaults.
 */
package com.branolix.textvoice.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.branolix.textvoice.R

@Composable
fun VoiceTransTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colors = lightColors(
            primary = colorResource(R.color.purple_500),
            primaryVariant = colorResource(R.color.purple_700),
            secondary = colorResource(R.color.teal_200),
            secondaryVariant = colorResource(R.color.teal_700)
        ),
        content = content
    )
}
