/*
 * Renders the view model's pending message as an AlertDialog while actionClosed is false. Every
 * dismiss path calls onDismissClear. Only a message that needs confirmation gets a second button.
 */
package com.branolix.textvoice.ui.components

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.branolix.textvoice.R
import com.branolix.textvoice.domain.model.MessageCode
import com.branolix.textvoice.vm.MainViewModel

/** The view model's message (MSG_NET_INFO: msg_net); a confirmation asks before onDeleteConfirm. */
@Composable
fun ShowDialog(viewModel: MainViewModel) {
    // Nothing is composed while actionClosed is true, so the dialog disappears once the view model
    // closes it.
    if (viewModel.actionClosed) return
    val state = viewModel.actionState
    // Tapping outside the dialog clears it the same way the dismiss button does.
    AlertDialog(
        onDismissRequest = viewModel::onDismissClear,
        title = { Text(stringResource(R.string.dialog_title)) },
        text = { Text(if (state.message == MessageCode.MSG_NET_INFO) viewModel.msg_net else stringResource(state.message.resId)) },
        confirmButton = {
            TextButton(if (state.confirmRequired) viewModel::onDeleteConfirm else viewModel::onDismissClear) {
                // With confirmRequired the buttons are confirm and cancel; otherwise there is a
                // single dismiss button.
                Text(stringResource(if (state.confirmRequired) R.string.dialog_confirm_button else R.string.dialog_dismiss_button))
            }
        },
        dismissButton = {
            if (state.confirmRequired) TextButton(viewModel::onDismissClear) { Text(stringResource(R.string.dialog_cancel_button)) }
        }
    )
}
