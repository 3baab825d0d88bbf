/*
 * Fills the speech-style dropdown box with a read-only text field that shows the selected style's
 * value, a trailing icon and a menu of styles. The menu's open state lives in styleExpanded, which
 * the icon, the dismiss action and each item's select action share. The chosen style is written to
 * selectedStyle. The listed styles come from the locale in voiceGroup whose shortName equals the
 * translation's shortName.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBoxScope
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.branolix.textvoice.MainActivity
import com.branolix.textvoice.domain.model.SpeechLocale
import com.branolix.textvoice.domain.model.SpeechStyle
import com.branolix.textvoice.domain.model.SpeechTrans

import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
internal class StyleDropdownContent(
    private val styleExpanded: MutableState<Boolean>,
    private val selectedStyle: MutableState<SpeechStyle>,
    private val voiceGroup: List<SpeechLocale>,
    private val speechTrans: SpeechTrans,
    private val scopeBgm: CoroutineScope,
    private val ctx: MainActivity
): @Composable (ExposedDropdownMenuBoxScope) -> Unit {
    @Composable
    override fun invoke(menuBoxScope: ExposedDropdownMenuBoxScope) {
        TextField(
            value = selectedStyle.value.value,
            onValueChange = IgnoreString,
            readOnly = true,
            label = styleLabel,
            trailingIcon = { StyleTrailingIconContent(styleExpanded)() },
            colors = ExposedDropdownMenuDefaults.textFieldColors(),
        )
        menuBoxScope.ExposedDropdownMenu(
            expanded = styleExpanded.value,
            onDismissRequest = remember(styleExpanded) { CloseStyleMenuAction(styleExpanded) }
        ) {
            // Styles of the locale that matches the current translation's voice
            voiceGroup.firstOrNull { locale -> locale.shortName == speechTrans.shortName }!!.apply {
                // Through apply, styleList is the matched locale's list, and the !! above throws
                // if no locale in voiceGroup matches.
                styleList.forEach { style ->
                    DropdownMenuItem(
                        onClick = SelectStyleAction(style, scopeBgm, selectedStyle, styleExpanded, ctx)
                    ) {
                        // A fresh StyleItemTextContent is built for each style and invoked with
                        // this item's row scope.
                        StyleItemTextContent(style)(this)
                    }
                }
            }
        }
    }
}
