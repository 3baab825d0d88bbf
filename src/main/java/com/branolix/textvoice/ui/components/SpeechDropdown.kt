/*
 * Two read-only Material exposed dropdowns for picking speech settings, each keeping its own
 * open/closed flag in remembered state. The key dropdown lists strings and writes the chosen one
 * into the given SpeechTrans before reporting it. The locale dropdown lists SpeechLocale items and
 * reports the chosen item without changing its SpeechTrans. Both close the menu before calling the
 * caller's callback.
 */
package com.branolix.textvoice.ui.components

import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.branolix.textvoice.domain.model.SpeechLocale
import com.branolix.textvoice.domain.model.SpeechTrans

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SpeechKeyDropdown(
    labelName: String,
    keyList: Set<String>,
    selectedKey: SpeechTrans,
    modifier: Modifier,
    onKeySelected: (SpeechTrans) -> Unit
) {
    // Held across recompositions by remember: onExpandedChange flips it, while dismissing or
    // choosing an item always sets it to false.
    var keyExpanded by remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(
        expanded = keyExpanded,
        onExpandedChange = {
            keyExpanded = !keyExpanded
        },
        modifier = modifier
    ) {
        // The field only opens the menu: readOnly plus an empty onValueChange means its text comes
        // solely from selectedKey.locale.
        TextField(
            value = selectedKey.locale,
            onValueChange = { },
            readOnly = true,
            label = {
                Text(labelName)
            },
            trailingIcon = {
                ExposedDropdownMenuDefaults.TrailingIcon(expanded = keyExpanded)
            },
            colors = ExposedDropdownMenuDefaults.textFieldColors()
        )
        ExposedDropdownMenu(
            expanded = keyExpanded,
            onDismissRequest = {
                keyExpanded = false
            }
        ) {
            // One item per key, in the Set's iteration order; a Set cannot hold duplicate labels.
            keyList.forEach { selectionOption ->
                DropdownMenuItem(
                    onClick = {
                        selectedKey.locale = selectionOption
                        keyExpanded = false
                        onKeySelected(selectedKey)
                    }
                ) {
                    Text(selectionOption)
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SpeechLocaleItemDropdown(
    labelName: String,
    localeList: List<SpeechLocale>,
    selectedVoice: SpeechTrans,
    modifier: Modifier,
    onLocaleSelected: (SpeechLocale) -> Unit
) {
    var localeExpanded by remember { mutableStateOf(false) }

    ExposedDropdownMenuBox(
        expanded = localeExpanded,
        onExpandedChange = {
            localeExpanded = !localeExpanded
        },
        modifier = modifier
    ) {
        // With an empty list the box draws neither field nor menu, so nothing is shown or
        // selectable.
        if (localeList.isNotEmpty()) {
            // Text comes from selectedVoice.localName, not from localeList, so it may name a
            // locale absent from the list.
            TextField(
                value = selectedVoice.localName,
                onValueChange = { },
                readOnly = true,
                label = {
                    Text(labelName)
                },
                trailingIcon = {
                    ExposedDropdownMenuDefaults.TrailingIcon(expanded = localeExpanded)
                },
                colors = ExposedDropdownMenuDefaults.textFieldColors()
            )
            ExposedDropdownMenu(
                expanded = localeExpanded,
                onDismissRequest = {
                    localeExpanded = false
                }
            ) {
                localeList.forEach { selectionOption ->
                    DropdownMenuItem(
                        onClick = {
                            localeExpanded = false
                            onLocaleSelected(selectionOption)
                        }
                    ) {
                        Text(selectionOption.localName)
                    }
                }
            }
        }
    }
}
