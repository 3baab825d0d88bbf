/*
 * Lists the remote languages not yet stored locally and adds the tapped one through
 * langActionClick with LANG_ADD.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.branolix.textvoice.R
import com.branolix.textvoice.domain.model.LangAction
import com.branolix.textvoice.routing.Screen
import com.branolix.textvoice.ui.components.ShowDialog
import com.branolix.textvoice.vm.MainViewModel

@Composable
fun PickLangScreen(model: MainViewModel) {
    // Back goes to Languages instead of the default TextSpeech, because LanguageScreen is where
    // this screen is opened from.
    Scaffold(topBar = { BackTopBar(R.string.language_add_title, Screen.Languages) }) { padding ->
        // Only remote languages whose code is not yet local; adding one takes it off this list.
        val langs = model.remoteLangList.filter { r -> model.langList.none { it.code == r.code } }
        // deleting stays at its default of false, so every listed language can be added.
        LangRows(langs, Icons.Filled.Add, "Add", Modifier.padding(padding)) {
            model.langActionClick(it, LangAction.LANG_ADD)
        }
        ShowDialog(model)
    }
}
