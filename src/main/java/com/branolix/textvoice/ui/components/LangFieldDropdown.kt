/*
 * Shows a read-only Material text field that opens a list of languages, lets the user pick one and
 * reports the pick through a callback. The pick is kept in local remembered state, and every
 * label, in the field and in the menu, shows the local name when the device language code is "zh"
 * and the international name otherwise.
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
import androidx.compose.ui.tooling.preview.Preview
import com.branolix.textvoice.domain.model.LanguageModel
import java.util.Locale

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun LangFieldDropdown(
    labelName:String,
    langList: List<LanguageModel>,
    selectedLang: LanguageModel,
    modifier: Modifier,
    onLangSelected: (LanguageModel) -> Unit )
{
    // Whether the menu is open; the box toggles it, and dismissing or picking an item closes it.
    var langExpanded by remember { mutableStateOf(false) }
    // Seeded from selectedLang on first composition only; later picks update it here, so the field
    // shows the new language without the caller passing it back.
    var selectedLangState by remember { mutableStateOf(selectedLang) }
    val currentLanguage =
        Locale.getDefault().language //返回 ISO 639中定义的当前区域设置的语言代码

    // Recomputed on each recomposition; a device locale of zh-CN gives "zh" and so the local name.
    var name=selectedLangState.name_intl
    if(currentLanguage=="zh"){ // 语言代码 中文 zh 更多请参见ISO 639中定义的语言代码
        //确定是 中文
        name = selectedLangState.name_local
    }

    ExposedDropdownMenuBox(
        expanded = langExpanded,
        onExpandedChange = {
            langExpanded = !langExpanded
        },
        modifier = modifier
    ) {
        TextField(
            value = name,
            onValueChange = {},
            readOnly = true,
            label = { Text(labelName) },
            trailingIcon = {
                ExposedDropdownMenuDefaults.TrailingIcon(
                    expanded = langExpanded
                )
            },
            colors = ExposedDropdownMenuDefaults.textFieldColors()
        )

        ExposedDropdownMenu(
            expanded = langExpanded,
            onDismissRequest = { langExpanded = false }
        ) {
            langList.forEach { lang ->
                DropdownMenuItem(onClick = { // 更改选中item
                    selectedLangState = lang
                    langExpanded = false
                    onLangSelected(selectedLangState)
                }) {
                    Text(text = if(currentLanguage=="zh") lang.name_local else lang.name_intl)
                }
            }
        }
    }
}


@Preview(showBackground = true)
@Composable
fun TextDropdownPreview() {

}
