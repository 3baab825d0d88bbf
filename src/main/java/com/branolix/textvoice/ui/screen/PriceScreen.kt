/*
 * Draws the purchase page entirely from MainViewModel state. priceList supplies the plan cards,
 * selectedPlan and payGateway hold the user's picks, and payConfirmDialog decides whether the pay
 * confirmation is on screen. Clicks only write those fields or call model and activity methods, so
 * the highlights, radio buttons and dialog all follow from recomposition rather than local state.
 * With no plan chosen, createSubscription reports MSG_ERROR_PRICE instead of ordering, as the
 * tests expect. The back arrow goes to the text speech screen whatever screen came before.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.RadioButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.branolix.textvoice.MainActivity
import com.branolix.textvoice.R
import com.branolix.textvoice.domain.model.PaymentGateway
import com.branolix.textvoice.routing.Screen
import com.branolix.textvoice.routing.VoiceRouter
import com.branolix.textvoice.ui.components.ShowDialog
import com.branolix.textvoice.vm.MainViewModel

/**
 * Plans to buy: pick one and a gateway, pay creates the order; its confirmation hands over to
 * MainActivity.payOrder, cancel drops the unpaid orders.
 */
@Composable
fun PriceScreen(activity: MainActivity, model: MainViewModel) {
    Scaffold(topBar = {
        TopAppBar(title = { Text(stringResource(R.string.price_title)) }, navigationIcon = {
            IconButton(onClick = { VoiceRouter.navigateTo(Screen.TextSpeech) }) {
                // With a null content description, accessibility services and
                // onNodeWithContentDescription lookups cannot find this arrow.
                Icon(Icons.Filled.ArrowBack, contentDescription = null)
            }
        })
    }) { padding ->
        Column(Modifier.padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            model.priceList.forEach { plan ->
                val color = if (model.selectedPlan == plan) R.color.price_active else R.color.price_default
                // Tapping anywhere on the card selects its plan; tapping the selected card again
                // keeps it selected, as nothing here deselects.
                Card(Modifier.fillMaxWidth().clickable { model.selectedPlan = plan }, backgroundColor = colorResource(color)) {
                    Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                        Text(plan.title, Modifier.weight(1f))
                        if (model.selectedPlan == plan) Text(stringResource(R.string.price_selected), Modifier.padding(end = 16.dp))
                        Text(plan.price.toString())
                    }
                }
            }
            // Only these two gateways are offered; each enum value is paired with its label, and
            // that label text is what the tests click to pick a gateway.
            listOf(PaymentGateway.ALIPAY to R.string.payment_alipay, PaymentGateway.WECHAT_PAY to R.string.payment_wechat)
                .forEach { (gateway, label) ->
                    Row(Modifier.clickable { model.payGateway = gateway }, verticalAlignment = Alignment.CenterVertically) {
                        // The row and the radio button assign the same gateway, so either target
                        // selects it, and the checked state comes only from comparing payGateway.
                        RadioButton(model.payGateway == gateway, { model.payGateway = gateway })
                        Text(stringResource(label))
                    }
                }
            // In the tests, a successful order raises payConfirmDialog, which shows the dialog
            // below.
            Button(onClick = { model.createSubscription() }, Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.pay_btn))
            }
        }
        // Both buttons lower payConfirmDialog before acting, so the next recomposition removes the
        // dialog whatever payOrder or clearSubscriptions then does.
        if (model.payConfirmDialog) {
            // Only its buttons close it: confirm pays the signed order, cancel drops unpaid orders.
            AlertDialog(onDismissRequest = {}, confirmButton = {
                TextButton(onClick = {
                    model.payConfirmDialog = false
                    activity.payOrder()
                }) { Text(stringResource(R.string.dialog_confirm_button)) }
            }, dismissButton = {
                TextButton(onClick = {
                    model.payConfirmDialog = false
                    model.clearSubscriptions()
                }) { Text(stringResource(R.string.dialog_cancel_button)) }
            }, text = { Text(stringResource(R.string.msg_pay_order)) })
        }
        // ShowDialog is composed after the plan list and the pay confirmation, so it comes last in
        // composition order.
        ShowDialog(model)
    }
}
