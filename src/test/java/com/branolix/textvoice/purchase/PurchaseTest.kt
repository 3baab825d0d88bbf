/*
 * Runs the purchase path through the compose UI. start passes the privacy step and opens the price
 * list. order picks the first plan and a gateway by their visible labels and checks that the
 * backend holds the new order. The tests then set static flags on PayTask and WXAPIFactory and
 * mark orders paid on the backend, so each confirmation has a known expected answer. reset
 * restores those flags after every test, because static state outlives the test instance.
 */
package com.branolix.textvoice.purchase

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.alipay.sdk.app.PayTask
import com.branolix.stubs.backend.BackendServer
import com.branolix.stubs.host.AppHost
import com.branolix.textvoice.R
import com.branolix.textvoice.domain.model.MessageCode
import com.branolix.textvoice.routing.Screen
import com.branolix.textvoice.routing.VoiceRouter
import com.branolix.textvoice.vm.MainViewModel
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** PriceScreen -> order on the backend -> gateway stand-in -> answer -> verifyVoiceOrder. */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var backend: BackendServer
    private lateinit var vm: MainViewModel

    /**
     * Labels come from resources, so the clicks match whatever text the app's strings hold.
     */
    private fun text(id: Int) = RuntimeEnvironment.getApplication().getString(id)
    private fun click(id: Int) = compose.onNodeWithText(text(id)).performClick()

    private fun start() {
        backend = AppHost.startBackend()
        vm = AppHost.launch().get().viewModel
        assertTrue(AppHost.waitUntil { vm.priceList.isNotEmpty() })
        // Agrees to the privacy step shown at start-up, as the screen tests do before navigating.
        vm.onOpenImportant()
        VoiceRouter.navigateTo(Screen.Pricelist)
    }

    /** Picks the first plan and [gateway], pays; the order is on the server and the confirmation shows. */
    private fun order(gateway: Int): String {
        compose.onNodeWithText(vm.priceList[0].title).performClick()
        click(gateway)
        click(R.string.pay_btn)
        assertTrue(AppHost.waitUntil { vm.payConfirmDialog })
        compose.onNodeWithText(text(R.string.msg_pay_order)).assertExists()
        // The order number comes from the view model and is checked on the backend, so the new
        // order must exist on both sides.
        return vm.newSubscription!!.orderNo.also { assertTrue(backend.hasOrder(it)) }
    }

    private fun confirm(expect: MessageCode) {
        click(R.string.dialog_confirm_button)
        // Waiting on the message code and then clearing it keeps a later confirm from matching a
        // stale message.
        assertTrue(AppHost.waitUntil { vm.actionState.message == expect })
        vm.onDismissClear()
    }

    /** What the WeChat app does: the pay answer reaches the app's WXPayEntryActivity. */
    private fun wechatAnswers() {
        var answer: Intent? = null
        // Polls because the pay request starts its activity asynchronously, and keeps the first
        // started intent it finds.
        assertTrue(AppHost.waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { answer = it } != null })
        // The class name is known only at run time from the intent, so the cast to an Activity
        // class is unchecked.
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(answer!!.component!!.className) as Class<Activity>, answer).setup()
    }

    private fun assertPremiumSelected() {
        assertTrue(AppHost.waitUntil { vm.secretList.any { it.isPremium && it.secret == vm.current_secret?.secret } })
    }

    @After
    fun reset() {
        PayTask.paid = false
        WXAPIFactory.paid = false
        WXAPIFactory.installed = true
        backend.stop()
    }

    @Test
    fun alipayPaysOnlyWhenPaid() {
        start()
        // The first order is unpaid on the backend and PayTask.paid is still false, so confirming
        // must end in MSG_PAY_ERROR and grant no premium code.
        order(R.string.payment_alipay)
        confirm(MessageCode.MSG_PAY_ERROR)
        assertFalse(vm.secretList.any { it.isPremium })

        // A second order is created, marked paid on the backend and flagged paid at the gateway
        // before it is confirmed.
        backend.markPaid(order(R.string.payment_alipay))
        PayTask.paid = true
        confirm(MessageCode.MSG_PAY_SUCCESS)
        assertPremiumSelected()
        // the bought code now gets a synthesis token
        vm.onSpeechContentChange(vm.speechTrans.value!!.copy(content = "你好"))
        vm.onSpeechPlay()
        assertTrue(AppHost.waitUntil { vm.speechTrans.value?.back_url.orEmpty().isNotEmpty() })
    }

    @Test
    fun wechatPaysOnlyWhenPaid() {
        start()
        order(R.string.payment_wechat)
        click(R.string.dialog_confirm_button)
        wechatAnswers()
        // An unpaid answer on this path is reported as MSG_PAY_CANCEL, unlike MSG_PAY_ERROR on the
        // ALIPAY path.
        assertTrue(AppHost.waitUntil { vm.actionState.message == MessageCode.MSG_PAY_CANCEL })
        vm.onDismissClear()

        backend.markPaid(order(R.string.payment_wechat))
        WXAPIFactory.paid = true
        click(R.string.dialog_confirm_button)
        wechatAnswers()
        assertTrue(AppHost.waitUntil { vm.actionState.message == MessageCode.MSG_PAY_SUCCESS })
        assertPremiumSelected()
    }

    @Test
    fun noPlanOrNoWechatIsRefused() {
        start()
        click(R.string.pay_btn)
        assertTrue(AppHost.waitUntil { vm.actionState.message == MessageCode.MSG_ERROR_PRICE })
        vm.onDismissClear()
        // With installed set to false, the order is still created, but confirming it fails with
        // MSG_WECHAT_ERROR.
        WXAPIFactory.installed = false
        order(R.string.payment_wechat)
        confirm(MessageCode.MSG_WECHAT_ERROR)
    }

    @Test
    fun cancelDropsUnpaidOrdersHereAndOnServer() {
        start()
        val no = order(R.string.payment_alipay)
        click(R.string.dialog_cancel_button)
        // Cancel must remove the order both on the backend and from the local unpaid
        // subscriptions; both are polled because the removal runs asynchronously.
        assertTrue(AppHost.waitUntil { !backend.hasOrder(no) && runBlocking { vm.serviceRepo.fetchUnpaidSubscriptions() }.isEmpty() })
        assertFalse(vm.payConfirmDialog)
    }
}
