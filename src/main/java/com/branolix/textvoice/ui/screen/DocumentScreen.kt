/*
 * Document list screen, plus the BackTopBar shared by the secondary screens. Each saved document
 * appears with a checkbox, two lines of its text and its creation time. Tapping a row opens the
 * document through the activity. Ticking boxes marks documents for the delete icon in the top bar.
 */
package com.branolix.textvoice.ui.screen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.branolix.textvoice.MainActivity
import com.branolix.textvoice.R
import com.branolix.textvoice.routing.Screen
import com.branolix.textvoice.routing.VoiceRouter
import com.branolix.textvoice.ui.components.ShowDialog
import com.branolix.textvoice.vm.MainViewModel
import java.text.SimpleDateFormat
import java.util.Locale

/** Top bar of the secondary screens: the arrow and the system back both go to [back]. */
@Composable
internal fun BackTopBar(title: Int, back: Screen = Screen.TextSpeech, actions: @Composable RowScope.() -> Unit = {}) {
    // BackHandler catches the system back press while this bar is composed, instead of letting it
    // leave the activity, and routes it to the same target as the arrow.
    BackHandler { VoiceRouter.navigateTo(back) }
    TopAppBar(title = { Text(stringResource(title)) }, navigationIcon = {
        IconButton(onClick = { VoiceRouter.navigateTo(back) }) {
            Icon(Icons.Filled.ArrowBack, contentDescription = "Back Button")
        }
    }, actions = actions)
}

@Composable
fun DocumentScreen(model: MainViewModel, activity: MainActivity) {
    // The pattern gives year-month-day, then 24-hour hours, minutes and seconds, in the default
    // locale; the formatter is rebuilt on each recomposition.
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    Scaffold(topBar = {
        BackTopBar(R.string.document_title) {
            // Deletion waits for the confirmation that onDocDelete raises through ShowDialog.
            IconButton(onClick = { model.onDocDelete() }, enabled = model.docList.any { it.checked }) {
                Icon(Icons.Filled.Delete, contentDescription = "Delete")
            }
        }
    }) { padding ->
        LazyColumn(Modifier.padding(padding)) {
            // The index goes to onDocCheck, so it refers to the document's position in docList as
            // last composed.
            itemsIndexed(model.docList) { index, doc ->
                Row(
                    Modifier.fillMaxWidth().clickable { activity.onDocViewClick(doc) }.padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // onDocCheck receives the row index and the new checked value.
                    Checkbox(checked = doc.checked, onCheckedChange = { model.onDocCheck(index, it) })
                    Column(Modifier.weight(1f)) {
                        Text(doc.content, maxLines = 2, overflow = TextOverflow.Ellipsis)
                        // A null created_at shows as empty text.
                        Text(
                            doc.created_at?.let { format.format(it) } ?: "",
                            style = MaterialTheme.typography.caption
                        )
                    }
                }
                Divider()
            }
        }
        // Shows the delete confirmation and any other message from the view model.
        ShowDialog(model)
    }
}
