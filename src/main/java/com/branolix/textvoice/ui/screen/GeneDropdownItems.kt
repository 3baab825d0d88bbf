/*
 * Builds the genre dropdown's items, one for each entry in the view model's bgmList, each labelled
 * with its gene text. Clicking an item stores that genre and its first track in the shared
 * selection states and closes the menu through the shared expanded flag. It then launches a
 * coroutine on the given scope that asks the activity to play the chosen track's URL.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.branolix.textvoice.MainActivity
import com.branolix.textvoice.domain.model.BgmData
import com.branolix.textvoice.domain.model.BgmItem
import com.branolix.textvoice.vm.MainViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class GeneDropdownItems(
    private val viewModel: MainViewModel,
    private val scopeBgm: CoroutineScope,
    private val selectedGene: MutableState<BgmItem>,
    private val selectedBgm: MutableState<BgmData>,
    private val geneExpanded: MutableState<Boolean>,
    private val ctx: MainActivity
): @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        viewModel.bgmList.forEach { item ->
            DropdownMenuItem(
                onClick = {
                    // Pick the genre, default to its first track and play a sample of it
                    selectedGene.value = item
                    selectedBgm.value = item.data[0]
                    geneExpanded.value = false
                    scopeBgm.launch {
                        // Reads selectedBgm after the click has set it, so the URL played is the
                        // new genre's first track.
                        ctx.onSpeechSamplePlay(selectedBgm.value.url, true)
                    }
                }
            ) {
                Text(text = item.gene)
            }
        }
    }
}
