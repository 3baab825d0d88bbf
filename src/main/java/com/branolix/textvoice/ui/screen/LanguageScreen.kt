/*
 * LangRows draws a list of languages with one action icon each and is shared with the pick screen.
 * LanguageScreen uses it for the local languages with delete icons. Its add icon leads to
 * PickLang, and removal requests go to langActionClick with LANG_REMOVE.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.branolix.textvoice.R
import com.branolix.textvoice.domain.model.LangAction
import com.branolix.textvoice.domain.model.LanguageModel
import com.branolix.textvoice.routing.Screen
import com.branolix.textvoice.routing.VoiceRouter
import com.branolix.textvoice.ui.components.ShowDialog
import com.branolix.textvoice.vm.MainViewModel
import java.util.Locale

/** One language per row, named as LangFieldDropdown names it, with one action icon. */
@Composable
internal fun LangRows(
    langs: List<LanguageModel>, icon: ImageVector, desc: String, modifier: Modifier,
    deleting: Boolean = false, onClick: (LanguageModel) -> Unit
) {
    // Checked on each composition: only a device language of "zh" selects name_local; every other
    // locale uses name_intl.
    val zh = Locale.getDefault().language == "zh"
    LazyColumn(modifier) {
        items(langs) { lang ->
            Row(Modifier.fillMaxWidth().semantics(true) {}.padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(if (zh) lang.name_local else lang.name_intl, Modifier.weight(1f))
                // With deleting true, languages whose can_delete is false get a disabled button.
                // With deleting false, every row stays enabled.
                IconButton(onClick = { onClick(lang) }, enabled = !deleting || lang.can_delete) { Icon(icon, desc) }
            }
            Divider()
        }
    }
}

@Composable
fun LanguageScreen(model: MainViewModel) {
    Scaffold(topBar = {
        BackTopBar(R.string.language_title) {
            // Adding happens on PickLangScreen, whose back arrow returns to this screen.
            IconButton(onClick = { VoiceRouter.navigateTo(Screen.PickLang) }) { Icon(Icons.Filled.Add, "Add") }
        }
    }) { padding ->
        LangRows(model.langList, Icons.Filled.Delete, "Delete", Modifier.padding(padding), true) {
            // The row only hands over the language; langActionClick decides what removal does.
            model.langActionClick(it, LangAction.LANG_REMOVE)
        }
        // Shows any message langActionClick raises while this screen is up.
        ShowDialog(model)
    }
}
