/*
 * Holds reusable pieces for the speech screen. Each button label is one lambda built once by
 * buttonText and then shared. Small helpers read or write the MutableState holders for the chosen
 * background track, the chosen item and the dropdown expansion.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.branolix.textvoice.R
import com.branolix.textvoice.domain.model.BgmData
import com.branolix.textvoice.domain.model.BgmItem

// The speech screen's button texts.
private fun buttonText(id: Int): @Composable RowScope.() -> Unit = { Text(stringResource(id)) }
/**
 * The value is created when the file loads, but stringResource runs only inside the lambda, so the
 * text is looked up each time it composes.
 */
internal val agreeButtonText = buttonText(R.string.agree_btn)
internal val exitButtonText = buttonText(R.string.exit_btn)
internal val exitOkButtonText = buttonText(R.string.ok)
internal val settingsCancelButtonText = buttonText(R.string.cancel)
internal val speechConfirmOkText = buttonText(R.string.ok)
internal val speechConfirmCancelText = buttonText(R.string.cancel)
internal val styleLabel: @Composable () -> Unit = { Text(stringResource(R.string.voice_style)) }

/**
 * These are plain value reads and writes; going through MutableState makes any composable that
 * read the value recompose after a write.
 */
internal fun readSelectedBgm(state: MutableState<BgmData>) = state.value
internal fun writeSelectedBgm(state: MutableState<BgmData>, value: BgmData) { state.value = value }
internal fun readBgmExpanded(state: MutableState<Boolean>) = state.value
internal fun writeBgmExpanded(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun readSelectedGene(state: MutableState<BgmItem>) = state.value
internal fun readGeneExpanded(state: MutableState<Boolean>) = state.value
