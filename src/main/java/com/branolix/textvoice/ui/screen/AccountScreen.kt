/*
 * Lists the access codes in model.secretList, lets the user delete one or add one by typing a
 * transId, and links to the price list. The add dialog is driven entirely by
 * model.addSecretClosed: the add icon sets it false, and dismiss or cancel sets it true. Messages
 * from these actions appear through ShowDialog at the bottom.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.AlertDialog
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.branolix.textvoice.R
import com.branolix.textvoice.routing.Screen
import com.branolix.textvoice.routing.VoiceRouter
import com.branolix.textvoice.ui.components.ShowDialog
import com.branolix.textvoice.vm.MainViewModel

/**
 * Stored codes with the server's text about their time; icons mark the code in use, premium and
 * expired ones.
 */
@Composable
fun AccountScreen(model: MainViewModel) {
    Scaffold(topBar = {
        BackTopBar(R.string.secret_title) {
            // Opening the add dialog just clears addSecretClosed; the dialog below appears on the
            // next recomposition.
            IconButton(onClick = { model.addSecretClosed = false }) { Icon(Icons.Filled.Add, "Add") }
            IconButton(onClick = { VoiceRouter.navigateTo(Screen.Pricelist) }) {
                Icon(Icons.Filled.ShoppingCart, stringResource(R.string.price_title))
            }
        }
    }) { padding ->
        LazyColumn(Modifier.padding(padding)) {
            items(model.secretList) { pref ->
                Row(Modifier.fillMaxWidth().semantics(true) {}.padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(pref.secret)
                        // minutes is shown exactly as stored, with no formatting on this screen.
                        Text(pref.minutes, style = MaterialTheme.typography.caption)
                    }
                    val tint = MaterialTheme.colors.primary
                    // The current code is matched by its secret string, not by id, so rows sharing
                    // a code would all show the check.
                    if (model.current_secret?.secret == pref.secret) Icon(Icons.Filled.CheckCircle, "current", tint = tint)
                    if (pref.isPremium) Icon(Icons.Filled.Star, "premium", tint = tint)
                    if (pref.expired) Icon(Icons.Filled.Warning, "expired", tint = MaterialTheme.colors.error)
                    // The row only reports which code was tapped; what deletion does is left to
                    // onTrashSecret.
                    IconButton(onClick = { model.onTrashSecret(pref) }) { Icon(Icons.Filled.Delete, "Delete") }
                }
                Divider()
            }
        }
        if (!model.addSecretClosed) {
            // remember sits inside the if, so the typed text is dropped when the dialog closes and
            // each reopening starts empty.
            var transId by remember { mutableStateOf("") }
            // No message code covers an empty id, so confirm stays disabled until one is typed.
            AlertDialog(onDismissRequest = { model.addSecretClosed = true }, confirmButton = {
                TextButton(onClick = { model.onAddSecret(transId.trim()) }, enabled = transId.isNotBlank()) {
                    // onAddSecret gets the trimmed text, so "  A1 " is sent as "A1"; this button
                    // does not set addSecretClosed itself.
                    Text(stringResource(R.string.dialog_confirm_button))
                }
            }, dismissButton = {
                TextButton(onClick = { model.addSecretClosed = true }) {
                    Text(stringResource(R.string.dialog_cancel_button))
                }
            }, title = { Text(stringResource(R.string.secret_code)) }, text = {
                OutlinedTextField(transId, { transId = it }, label = { Text(stringResource(R.string.transId)) })
            })
        }
        // Shows whatever message the view model currently holds while this screen is up.
        ShowDialog(model)
    }
}
