/*
 * Drives MainViewModel directly against the test backend, without the UI, and checks its rules for
 * languages, codes, documents, paying without a plan and network failure. The model finishes its
 * work asynchronously, so each step waits on view model state before it asserts.
 */
package com.branolix.textvoice.data

import com.branolix.stubs.backend.BackendServer
import com.branolix.stubs.host.AppHost
import com.branolix.textvoice.domain.model.LangAction
import com.branolix.textvoice.domain.model.MessageCode
import com.branolix.textvoice.domain.model.PaymentGateway
import com.branolix.textvoice.vm.MainViewModel
import com.branolix.textvoice.vm.addForcedDownload
import java.io.File
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own backend; stop closes it
     * afterwards, including in unreachableBackendShowsNetMessage, which never uses it.
     */
    private val backend: BackendServer = AppHost.startBackend()
    private lateinit var vm: MainViewModel

    @After fun stop() = backend.stop()

    /**
     * Waiting for current_secret as well as an empty langList means start-up has both chosen a
     * code and finished with the languages before a test acts.
     */
    private fun start() {
        vm = AppHost.launch().get().viewModel
        // init ends by dropping the local languages (no premium code yet)
        assertTrue(AppHost.waitUntil { vm.current_secret != null && vm.langList.isEmpty() })
    }

    private fun shows(code: MessageCode) =
        assertTrue(AppHost.waitUntil { !vm.actionClosed && vm.actionState.message == code }).also { vm.onDismissClear() }

    @Test fun languagesAddAndRemoveByTheRules() {
        start()
        val (zh, en, ja) = listOf("zh-CN", "en-US", "ja-JP").map { c -> vm.remoteLangList.first { it.code == c } }
        // Under the starting code, ja-JP is refused with MSG_ERROR_PREMIUM while zh-CN and en-US
        // are accepted; the last remaining language cannot be removed.
        vm.langActionClick(ja, LangAction.LANG_ADD)
        shows(MessageCode.MSG_ERROR_PREMIUM)
        vm.langActionClick(zh, LangAction.LANG_ADD)
        vm.langActionClick(en, LangAction.LANG_ADD)
        assertTrue(AppHost.waitUntil { vm.langList.map { it.code }.sorted() == listOf("en-US", "zh-CN") })
        vm.langActionClick(en, LangAction.LANG_REMOVE)
        assertTrue(AppHost.waitUntil { vm.langList.map { it.code } == listOf("zh-CN") })
        vm.langActionClick(zh, LangAction.LANG_REMOVE)
        shows(MessageCode.MSG_ERROR_LANG)
        assertEquals(listOf("zh-CN"), vm.langList.map { it.code })
    }

    @Test fun codesAddByTransactionAndDelete() {
        start()
        // An order number the backend has never seen comes back as a network message that carries
        // the server's text.
        vm.onAddSecret("no-such-order")
        shows(MessageCode.MSG_NET_INFO)
        assertEquals("unknown transaction", vm.msg_net)
        vm.selectedPlan = vm.priceList[0]
        vm.payGateway = PaymentGateway.ALIPAY
        vm.createSubscription()
        assertTrue(AppHost.waitUntil { vm.signedOrder.isNotEmpty() })
        val orderNo = vm.newSubscription!!.orderNo
        // Once the backend marks the order paid, onAddSecret turns it into a premium code.
        backend.markPaid(orderNo)
        vm.onAddSecret(orderNo)
        assertTrue(AppHost.waitUntil { vm.secretList.any { it.isPremium } })
        val code = vm.secretList.first { it.isPremium }.secret
        // Reset by hand so that the wait below sees this second add finish rather than the first.
        vm.addSecretClosed = false
        vm.onAddSecret(orderNo) // the same code again: its row is updated, not doubled
        assertTrue(AppHost.waitUntil { vm.addSecretClosed })
        assertEquals(code, vm.current_secret!!.secret)
        assertEquals(1, vm.secretList.count { it.secret == code })
        vm.onTrashSecret(vm.secretList.first { it.secret == code })
        // Deleting takes two steps: onTrashSecret only asks for confirmation, and onDeleteConfirm
        // removes the code.
        assertTrue(vm.actionState.confirmRequired)
        vm.onDeleteConfirm()
        assertTrue(AppHost.waitUntil { vm.secretList.none { it.secret == code } })
    }

    @Test fun documentsDeleteAfterConfirmation() {
        start()
        val files = listOf("docA", "docB").map { File.createTempFile(it, ".mp3").apply { writeText(it) } }
        runBlocking { files.forEach { vm.addForcedDownload(it.name, it.path) } }
        assertTrue(AppHost.waitUntil { vm.docList.size == 2 })
        AppHost.waitUntil(1000) { false } // lets Room's last list emission land before the check mark
        val index = vm.docList.indexOfFirst { it.content == files[0].name }
        vm.onDocCheck(index, true)
        vm.onDocDelete()
        assertTrue(vm.actionState.confirmRequired)
        vm.onDeleteConfirm()
        assertTrue(AppHost.waitUntil { vm.docList.map { it.content } == listOf(files[1].name) })
        // Confirmed deletion removes the checked entry's file from disk as well as its row; the
        // unchecked file stays.
        assertFalse(files[0].exists())
        assertTrue(files[1].exists())
    }

    @Test fun payWithoutPlanIsRefused() {
        start()
        vm.createSubscription()
        shows(MessageCode.MSG_ERROR_PRICE)
        assertNull(vm.newSubscription)
    }

    @Test fun unreachableBackendShowsNetMessage() {
        // Binding port 0 and then closing the socket yields a free local port with no listener, so
        // the app's requests fail to connect.
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty("textvoice.api.url", "http://127.0.0.1:$port/")
        vm = AppHost.launch().get().viewModel
        shows(MessageCode.MSG_NET_INFO)
        assertTrue(vm.msg_net.isNotEmpty())
    }
}
