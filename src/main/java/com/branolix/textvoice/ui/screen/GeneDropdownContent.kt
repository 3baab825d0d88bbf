/*
 * Renders the style dropdown body: a read-only field labelled with the chosen style's gene, and a
 * menu whose items GeneDropdownItems builds. It takes the same selectedGene and selectedBgm state
 * as the BGM dropdown, plus the view model, playback scope and activity. It forwards all of them
 * to the item builder, so selection and playback happen there, not here.
 */
package com.branolix.textvoice.ui.screen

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
import com.branolix.textvoice.vm.MainViewModel

import kotlinx.coroutines.CoroutineScope

class GeneDropdownContent(
    private val geneExpanded: MutableState<Boolean>,
    private val selectedGene: MutableState<BgmItem>,
    private val viewModel: MainViewModel,
    private val scopeBgm: CoroutineScope,
    private val selectedBgm: MutableState<BgmData>,
    private val ctx: MainActivity
) {
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    operator fun invoke(boxScope: ExposedDropdownMenuBoxScope) {
        // Read during composition, so a write to selectedGene elsewhere recomposes this label;
        // typed input is ignored.
        val geneLabel = readSelectedGene(selectedGene).gene
        val colorsG = ExposedDropdownMenuDefaults.textFieldColors()
        TextField(
            value = geneLabel,
            onValueChange = {},
            readOnly = true,
            label = { Text("風格") },
            trailingIcon = {
                ExposedDropdownMenuDefaults.TrailingIcon(
                    readGeneExpanded(geneExpanded)
                )
            },
            colors = colorsG
        )
        // Read once and passed as expanded; the trailing icon reads the same state, so the two
        // stay in step.
        val expandedMenu = readGeneExpanded(geneExpanded)
        // 在 Composable 作用域取出 onDismiss 函數
        val onDismiss = remember(geneExpanded) { CollapseGeneMenu(geneExpanded) }
        // The item builder is created anew each time the menu content composes, and is invoked
        // with the menu's own scope.
        boxScope.ExposedDropdownMenu(
            expanded = expandedMenu,
            onDismissRequest = onDismiss,
            content = {
                GeneDropdownItems(
                    viewModel,
                    scopeBgm,
                    selectedGene,
                    selectedBgm,
                    geneExpanded,
                    ctx
                )(this)
            }
        )
    }
}
