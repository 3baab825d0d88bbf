/*
 * Checks one cold start end to end. It starts the test backend, launches the app and waits for a
 * non-empty price list before reading the rest. It then compares the view model's lists and flags
 * with what the backend serves and checks that the privacy agreement is on screen. The backend is
 * stopped in finally, so a failed assertion does not leave it running.
 */
package com.branolix.textvoice

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.branolix.stubs.host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's start fills the view model from the backend and asks for the privacy agreement. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun startLoadsRemoteListsAndShowsPrivacyAgreement() {
        val backend = AppHost.startBackend()
        try {
            val vm = AppHost.launch().get().viewModel
            AppHost.waitUntil { vm.priceList.isNotEmpty() }
            assertEquals(5, vm.remoteVoiceList.size)
            // voiceLangGrouped holds two of the five remote voices, and speechTrans starts on the
            // first of them.
            assertEquals(listOf("zh-CN-XiaoxiaoNeural", "zh-CN-YunxiNeural"), vm.voiceLangGrouped.map { it.shortName })
            assertEquals("zh-CN-XiaoxiaoNeural", vm.speechTrans.value?.shortName)
            assertEquals(listOf("zh-CN", "en-US", "ja-JP"), vm.remoteLangList.map { it.code })
            assertEquals(2, vm.bgmList.size)
            assertEquals(listOf(1, 2, 3), vm.priceList.map { it.id })
            assertEquals(1, vm.privacyInfo.version)
            assertEquals(false, vm.privacyRead)
            assertEquals(true, vm.actionDisabled)
            compose.onNodeWithText("Privacy agreement").assertExists()
        } finally {
            backend.stop()
        }
    }
}
