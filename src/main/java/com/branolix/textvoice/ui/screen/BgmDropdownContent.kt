/*
 * Renders the background-music dropdown body inside an exposed dropdown box: a read-only field
 * showing the chosen track's title, and a menu listing the tracks of the currently chosen style.
 * All state comes in as shared MutableState objects, so choosing a style changes which tracks this
 * menu offers. Picking a track stores it, closes the menu and starts playback on scopeBgm.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBoxScope
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.branolix.textvoice.MainActivity
import com.branolix.textvoice.domain.model.BgmData
import com.branolix.textvoice.domain.model.BgmItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * BGM 下拉選單主體：TextField 加上 ExposedDropdownMenu 與其 DropdownMenuItem 項目。
 */
internal class BgmDropdownContent(
    private val bgmExpanded: MutableState<Boolean>,
    private val selectedBgm: MutableState<BgmData>,
    private val selectedGene: MutableState<BgmItem>,
    private val scopeBgm: CoroutineScope,
    private val ctx: MainActivity
) {
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    operator fun invoke(boxScope: ExposedDropdownMenuBoxScope) {
        // The field ignores typed input; its title changes only when a menu click writes
        // selectedBgm.
        val selTitle = readSelectedBgm(selectedBgm).title
        val colorsW = ExposedDropdownMenuDefaults.textFieldColors()
        TextField(
            readOnly = true,
            value = selTitle,
            onValueChange = {},
            label = { Text("背景音樂") },
            trailingIcon = {
                ExposedDropdownMenuDefaults.TrailingIcon(readBgmExpanded(bgmExpanded))
            },
            colors = colorsW
        )
        val menuExpanded = readBgmExpanded(bgmExpanded)
        // Keyed on the state object, so the same dismiss lambda is reused across recompositions;
        // dismissing only closes the menu and leaves the selection unchanged.
        val onDismiss = remember(bgmExpanded) { { bgmExpanded.value = false } }
        // On each click the entry is written first, then the menu collapses, then playback
        // launches with the URL read back from selectedBgm inside the coroutine, after the write;
        // an empty data list gives an empty menu.
        boxScope.ExposedDropdownMenu(
            expanded = menuExpanded,
            onDismissRequest = onDismiss,
            content = {
                val g = readSelectedGene(selectedGene)
                g.data.forEach { dataEntry ->
                    DropdownMenuItem(
                        onClick = {
                            writeSelectedBgm(selectedBgm, dataEntry)
                            bgmExpanded.value = false
                            scopeBgm.launch { ctx.onSpeechSamplePlay(readSelectedBgm(selectedBgm).url, true) }
                        }
                    ) {
                        Text(text = dataEntry.title)
                    }
                }
            }
        )
    }
}
