/*
 * Drives each main screen through the compose tree of a launched MainActivity, using the visible
 * labels and content descriptions a user would meet, and saves a screenshot per screen under
 * target/shots. open sets every MediaPlayer source to report 30 seconds, waits for start-up to
 * settle, passes the privacy step and routes to the screen under test. The helpers click, wait for
 * idle and assert on text. Data comes from the test backend and from small files registered with
 * addForcedDownload.
 */
package com.branolix.textvoice.screens

import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.branolix.stubs.host.AppHost
import com.branolix.textvoice.MainActivity
import com.branolix.textvoice.R
import com.branolix.textvoice.routing.Screen
import com.branolix.textvoice.routing.VoiceRouter
import com.branolix.textvoice.vm.addForcedDownload
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreensTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val backend = AppHost.startBackend()
    private lateinit var activity: MainActivity
    /**
     * This is a getter, not a stored field, so it always reads the view model of the activity that
     * open launched.
     */
    private val vm get() = activity.viewModel

    @After fun stop() = backend.stop()

    /** Started, init done, privacy agreed, then on [screen] as the app routes it. */
    private fun open(screen: Screen) {
        // Each source reports 30,000 ms with no preparation delay, which is the 0:30 that the
        // document view shows.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(30_000, 0) }
        activity = AppHost.launch().get()
        assertTrue(AppHost.waitUntil { vm.current_secret != null && vm.langList.isEmpty() })
        vm.onOpenImportant()
        go(screen)
    }

    private fun go(screen: Screen) { VoiceRouter.navigateTo(screen); compose.waitForIdle() }
    private fun s(id: Int) = activity.getString(id)
    /**
     * Each click waits for idle, so the next lookup sees the recomposed tree.
     */
    private fun click(text: String) { compose.onNodeWithText(text).performClick(); compose.waitForIdle() }
    private fun icon(desc: String) { compose.onNodeWithContentDescription(desc).performClick(); compose.waitForIdle() }
    private fun rowIcon(desc: String, text: String) {
        // Several rows carry icons with the same description, so the match is narrowed to the icon
        // whose parent holds the row's text.
        compose.onNode(hasContentDescription(desc) and hasParent(hasText(text))).performClick()
        compose.waitForIdle()
    }
    /**
     * shows asserts at once on a substring, while seen polls for text that appears later, such as
     * a timer value.
     */
    private fun shows(text: String) = compose.onNodeWithText(text, substring = true).assertExists()
    private fun seen(text: String) =
        assertTrue(AppHost.waitUntil { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() })
    private fun shot(name: String) = AppHost.screenshot(activity, File("target/shots/$name.png"))
    /**
     * Writes 64 bytes into the app's external files directory and registers the file as a document
     * whose content is the given text.
     */
    private fun doc(text: String) = File(activity.getExternalFilesDir(null), "$text.wav").also {
        it.writeBytes(ByteArray(64))
        runBlocking { vm.addForcedDownload(text, it.path) }
    }

    @Test fun documents() {
        open(Screen.Document)
        val (one, two) = listOf(doc("First doc"), doc("Second doc"))
        assertTrue(AppHost.waitUntil { vm.docList.size == 2 })
        compose.waitForIdle()
        val i = vm.docList.indexOfFirst { it.content == "Second doc" }
        // The click uses the same index as docList, so it depends on the checkboxes following the
        // list order.
        compose.onAllNodes(isToggleable())[i].performClick()
        compose.waitForIdle()
        assertTrue(vm.docList[i].checked)
        shot("documents")
        icon("Delete")
        shows(s(R.string.msg_delete))
        click(s(R.string.dialog_confirm_button))
        assertTrue(AppHost.waitUntil { vm.docList.size == 1 && vm.actionClosed })
        // Only the checked document's file is deleted; the other file stays on disk.
        assertFalse(two.exists())
        assertTrue(one.exists())
        // Clicking the remaining row opens DocEdit with that document as docEntry.
        click("First doc")
        assertEquals(Screen.DocEdit, VoiceRouter.currentScreen)
        assertEquals("First doc", vm.docEntry.value!!.content)
    }

    @Test fun documentView() {
        open(Screen.Document)
        val file = doc("Hello audio")
        assertTrue(AppHost.waitUntil { vm.docList.size == 1 })
        click("Hello audio")
        val player = activity.player!!
        shows("0:30")
        icon("Play / Pause Icon")
        assertTrue(player.isPlaying)
        compose.mainClock.advanceTimeBy(600) // the screen's delay before the position timer starts
        seen("0:01")
        val at = player.currentPosition
        icon("Forward Icon")
        // Forward jumps about 10 s; the 1 s window allows for playback moving on between the two
        // reads.
        assertTrue(player.currentPosition - at in 10_000..11_000)
        icon("Reply 10 Sec Icon")
        // Replay goes back the same 10 s, landing within a second of the earlier position.
        assertTrue(player.currentPosition - at in 0..1_000)
        // onNode requires a single match, so the slider must be the only node with a SetProgress
        // action; setting 20,000 seeks the player to 20 s.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(20_000f) }
        compose.waitForIdle()
        assertTrue(player.currentPosition in 20_000..20_600)
        // The substring 0:2 matches any displayed time from 0:20 to 0:29.
        seen("0:2")
        shot("document-view")
        icon("Play / Pause Icon")
        assertFalse(player.isPlaying)
        icon("share a file")
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0) // the receiver may read the file
        val uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The file is shared through the provider at packageName.provider, and querying its URI
        // must report the file's exact size.
        assertEquals("${activity.packageName}.provider", uri.authority)
        activity.contentResolver.query(uri, null, null, null, null)!!.use { // the provider hands out this file
            assertTrue(it.moveToFirst())
            assertEquals(file.length(), it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE)))
        }
        AppHost.idle(Duration.ofSeconds(10)) // paused a while, then played again from 0:05
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(5_000f) }
        icon("Play / Pause Icon")
        compose.mainClock.advanceTimeBy(600)
        AppHost.idle(Duration.ofSeconds(22)) // past the first play's end: its timer must not rewind
        assertTrue(player.isPlaying && player.currentPosition > 20_000)
        icon("Back Button")
        assertEquals(Screen.Document, VoiceRouter.currentScreen)
    }

    @Test fun languages() {
        open(Screen.Languages)
        // Add on the languages screen opens the picker, where each row carries its own Add icon.
        icon("Add")
        assertEquals(Screen.PickLang, VoiceRouter.currentScreen)
        rowIcon("Add", "Japanese (Japan)")
        assertTrue(AppHost.waitUntil { !vm.actionClosed })
        shows(s(R.string.msg_error_premium))
        click(s(R.string.dialog_dismiss_button))
        rowIcon("Add", "English (United States)")
        assertTrue(AppHost.waitUntil { vm.langList.size == 1 })
        // A language that has been added drops out of the picker list.
        compose.onNodeWithText("English (United States)").assertDoesNotExist()
        shot("pick-language")
        icon("Back Button")
        assertEquals(Screen.Languages, VoiceRouter.currentScreen)
        // Deleting the only language is refused with the error dialog.
        rowIcon("Delete", "English (United States)")
        assertTrue(AppHost.waitUntil { !vm.actionClosed })
        shows(s(R.string.msg_error_lang))
        click(s(R.string.dialog_dismiss_button))
        icon("Add")
        rowIcon("Add", "Chinese (Mandarin, Simplified)")
        assertTrue(AppHost.waitUntil { vm.langList.size == 2 })
        go(Screen.Languages)
        shot("languages")
        rowIcon("Delete", "English (United States)")
        assertTrue(AppHost.waitUntil { vm.langList.map { it.code } == listOf("zh-CN") })
        compose.onNodeWithText("English (United States)").assertDoesNotExist()
        // Once only one language is left, its delete icon is disabled rather than leading to the
        // error again.
        compose.onNode(hasContentDescription("Delete") and hasParent(hasText("Chinese (Mandarin, Simplified)")))
            .assertIsNotEnabled()
    }

    @Test fun codes() {
        open(Screen.Account)
        assertTrue(AppHost.waitUntil { vm.secretList.size == 1 && vm.priceList.isNotEmpty() })
        compose.waitForIdle()
        val trial = vm.secretList[0].secret
        // The current code's row has the content description current, and premium codes also have
        // premium.
        compose.onNode(hasText(trial) and hasContentDescription("current")).assertExists()
        icon("Add")
        // Confirm stays disabled while the field is empty.
        compose.onNodeWithText(s(R.string.dialog_confirm_button)).assertIsNotEnabled()
        val field = compose.onNode(hasSetTextAction())
        field.performTextInput("NO-SUCH-ORDER")
        click(s(R.string.dialog_confirm_button))
        assertTrue(AppHost.waitUntil { !vm.actionClosed })
        shows("unknown transaction")
        click(s(R.string.dialog_dismiss_button))
        vm.selectedPlan = vm.priceList[0]
        vm.createSubscription()
        assertTrue(AppHost.waitUntil { vm.newSubscription?.let { backend.hasOrder(it.orderNo) } == true })
        val orderNo = vm.newSubscription!!.orderNo
        backend.markPaid(orderNo) // the billing answer only a test may give
        field.performTextReplacement(orderNo)
        click(s(R.string.dialog_confirm_button))
        // Adding the paid order gives a second code, closes the add dialog and opens a message
        // that names the new code.
        assertTrue(AppHost.waitUntil { vm.secretList.size == 2 && vm.addSecretClosed && !vm.actionClosed })
        val code = vm.current_secret!!.secret
        shows("code $code")
        click(s(R.string.dialog_dismiss_button))
        compose.onNode(hasText(code) and hasContentDescription("current") and hasContentDescription("premium")).assertExists()
        shot("account")
        rowIcon("Delete", code)
        shows(s(R.string.msg_delete))
        click(s(R.string.dialog_confirm_button))
        // Deleting the current premium code leaves only the trial code and no current code at all.
        assertTrue(AppHost.waitUntil { vm.secretList.map { it.secret } == listOf(trial) && vm.current_secret == null })
        compose.onAllNodesWithText(code).assertCountEquals(0)
    }

    @Test fun helpAndPrivacy() {
        open(Screen.InfoToHelp)
        shows(s(R.string.help_title))
        shows(s(R.string.help_text))
        shows(s(R.string.help_link))
        shot("help")
        go(Screen.InfoToRead)
        compose.onNodeWithText(s(R.string.tos_title)).assertExists()
        shows("recordings you enter")
        assertTrue(vm.privacyInfo.content.startsWith("隐私政策"))
        shot("privacy")
        icon("Back Button")
        // Back from the privacy page goes to the text speech screen, not to the help page visited
        // before it.
        assertEquals(Screen.TextSpeech, VoiceRouter.currentScreen)
    }
}
