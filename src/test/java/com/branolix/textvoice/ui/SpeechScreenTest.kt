/*
 * Compose UI tests under Robolectric with native graphics tap through MainActivity against the
 * local backend. They cover the privacy dialog, microphone permission, language and voice choice,
 * text clearing, the music dialog, drawer navigation and message dialogs. launch() starts the app
 * and waits for its init, and ready() also agrees to privacy and adds the free languages. Most
 * steps click a node found by string resource or content description, then poll view-model state
 * with AppHost.waitUntil.
 */
package com.branolix.textvoice.ui

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.espresso.Espresso
import com.branolix.stubs.host.AppHost
import com.branolix.textvoice.MainActivity
import com.branolix.textvoice.R
import com.branolix.textvoice.domain.model.LangAction
import com.branolix.textvoice.domain.model.LanguageModel
import com.branolix.textvoice.domain.model.MessageCode
import com.branolix.textvoice.routing.Screen
import com.branolix.textvoice.routing.VoiceRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SpeechScreenTest {
    /**
     * An empty rule, because AppHost launches the activity; the rule only finds and drives its
     * nodes.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val backend = AppHost.startBackend()
    private lateinit var activity: MainActivity
    /**
     * Read through activity on each use, so after a relaunch it gives the new activity's view
     * model.
     */
    private val vm get() = activity.viewModel

    /**
     * Every media source reports a 1000 ms duration and prepares with no delay, so playback can
     * start for plays() to see.
     */
    @Before fun media() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    @After fun stop() = backend.stop()

    /** The app's start; done when init has fetched everything and dropped the local languages. */
    private fun launch() = AppHost.launch().also {
        // The controller is returned too, and privacyAgreement uses it to tear down the first
        // activity.
        activity = it.get()
        assertTrue(AppHost.waitUntil { vm.current_secret != null && vm.langList.isEmpty() })
    }

    /** Started, privacy agreed and the two free languages added (as PickLangScreen does). */
    private fun ready() {
        launch()
        vm.onOpenImportant()
        // Expects exactly two free languages in the remote list.
        vm.remoteLangList.filter { it.isFree }.forEach { vm.langActionClick(it, LangAction.LANG_ADD) }
        assertTrue(AppHost.waitUntil { vm.langList.size == 2 })
        compose.waitForIdle()
    }

    private fun s(id: Int) = activity.getString(id)
    private fun click(text: String) { compose.onNodeWithText(text).performClick(); compose.waitForIdle() }
    private fun clickIcon(desc: String) { compose.onNodeWithContentDescription(desc).performClick(); compose.waitForIdle() }
    private fun trans() = vm.speechTrans.value!!
    /**
     * Passes only once the player is playing and its data source equals the given URL parsed as a
     * Uri.
     */
    private fun plays(url: String) = assertTrue(AppHost.waitUntil {
        activity.isPlaying && shadowOf(activity.player).dataSource == DataSource.toDataSource(activity, Uri.parse(url))
    })

    @Test fun privacyAgreement() {
        val first = launch()
        // Exit in the first-run dialog finishes the activity.
        compose.onNode(hasText(s(R.string.exit_btn)) and hasAnyAncestor(isDialog())).performClick()
        assertTrue(activity.isFinishing)
        first.pause().stop().destroy()
        // Without agreement the dialog returns on the next launch and actions stay disabled.
        launch()
        assertTrue(vm.actionDisabled)
        val text = compose.onNode(hasText(s(R.string.agreement_title), substring = true) and hasAnyAncestor(isDialog()))
        val layout = mutableListOf<TextLayoutResult>()
        // The semantics action fills the list with the text's layout, which gives the character
        // positions to tap.
        text.fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layout)
        text.performTouchInput { this.click(layout[0].getBoundingBox(layout[0].layoutInput.text.length - 2).center) }
        assertEquals(Screen.InfoToRead, VoiceRouter.currentScreen) // the link's next-to-last letter opens the policy
        VoiceRouter.navigateTo(Screen.TextSpeech)
        compose.waitForIdle()
        // Agreeing sets privacyRead, enables actions and removes the dialog, and the agreement
        // holds on a further launch.
        click(s(R.string.agree_btn))
        assertTrue(vm.privacyRead)
        assertFalse(vm.actionDisabled)
        compose.onNodeWithText(s(R.string.agree_btn)).assertDoesNotExist()
        launch()
        assertTrue(vm.privacyRead)
        compose.onNodeWithText(s(R.string.agree_btn)).assertDoesNotExist()
    }

    @Test fun micDeniedOpensSettings() { // a denied microphone leads to the app's settings
        launch()
        vm.onOpenImportant()
        compose.waitForIdle()
        clickIcon("Mic Icon")
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toList())
        // The denial is delivered by hand to the activity's callback, since Robolectric records
        // the request but does not answer it.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(AppHost.waitUntil { vm.openSettings })
        // OK on the settings prompt clears openSettings and starts the app details settings.
        click(s(R.string.ok))
        assertFalse(vm.openSettings)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test fun languageVoiceAndSample() {
        ready()
        // Picking English from the language choice switches the locale and sets the Jenny voice.
        click("Chinese (Mandarin, Simplified)")
        click("English (United States)")
        assertTrue(AppHost.waitUntil { trans().locale == "en-US" && trans().shortName == "en-US-JennyNeural" })
        click("Jenny")
        click("Guy")
        assertTrue(AppHost.waitUntil { trans().shortName == "en-US-GuyNeural" })
        // Here the second node described as SAVE is the sample button; pressing it again stops
        // playback.
        val play = compose.onAllNodesWithContentDescription("SAVE")[1]
        play.performClick()
        plays(trans().sample)
        play.performClick()
        assertTrue(AppHost.waitUntil { !activity.isPlaying })
    }

    @Test fun typingAndBothClears() {
        ready()
        val field = compose.onNode(hasSetTextAction() and hasText(s(R.string.edit_content)))
        field.performTextInput("Hello world")
        assertTrue(AppHost.waitUntil { trans().content == "Hello world" })
        // The clear icon asks for confirmation first, and OK empties the content.
        clickIcon(s(R.string.clear_text))
        click(s(R.string.ok))
        assertTrue(AppHost.waitUntil { trans().content == "" })
        field.performTextInput("Again")
        assertTrue(AppHost.waitUntil { trans().content == "Again" })
        // The first SAVE node clears at once and shows MSG_SUCCESS_CLEAR.
        compose.onAllNodesWithContentDescription("SAVE")[0].performClick()
        assertTrue(AppHost.waitUntil { trans().content == "" && !vm.actionClosed })
        assertEquals(MessageCode.MSG_SUCCESS_CLEAR, vm.actionState.message)
        compose.onNodeWithText(s(R.string.msg_success_clear)).assertExists()
    }

    @Config(qualifiers = "w320dp-h800dp") // wider: the dialog never settles under Robolectric
    @Test fun musicDialog() {
        ready()
        compose.onNode(hasSetTextAction() and hasText(s(R.string.edit_content))).performTextInput("Good morning")
        clickIcon(s(R.string.bgm))
        // The destructuring needs at least two music groups.
        val (light, classic) = vm.bgmList
        // Picking a group plays its first track; picking a title plays that track.
        click(light.gene)
        click(classic.gene)
        plays(classic.data[0].url)
        click(classic.data[0].title)
        click(classic.data[1].title)
        plays(classic.data[1].url)
        val cheerful = vm.voiceLangGrouped[0].styleList.first { it.key == "cheerful" }
        // Picking cheerful plays that style's sample.
        click("默认")
        click(cheerful.value)
        plays(cheerful.sample)
        AppHost.screenshot(activity, File("target/shots/speech-music-dialog.png"))
        // OK writes the chosen track and style into speechTrans.
        click(s(R.string.ok))
        assertTrue(AppHost.waitUntil { trans().music == classic.data[1].url && trans().style == "cheerful" })
        clickIcon(s(R.string.bgm))
        // Dismissing the dialog this way clears the music.
        Espresso.pressBack() // the dialog's dismiss request, as a tap outside it
        compose.waitForIdle()
        assertTrue(AppHost.waitUntil { trans().music == "" })
        // French has no voice, so the current voice stays in place.
        vm.onSpeechLocaleChange(LanguageModel("fr-FR", "French (France)", "法语（法国）", flag = "FR")) // no voice
        compose.waitForIdle()
        assertEquals("zh-CN-XiaoxiaoNeural", trans().shortName)
        clickIcon(s(R.string.bgm)) // the voice isn't in the group now: the dialog offers no styles
        compose.onNodeWithText(light.gene).assertExists()
        compose.onNodeWithText("默认").assertDoesNotExist()
    }

    @Test fun drawerReachesEveryScreen() {
        ready()
        // Each drawer item is opened starting from TextSpeech, and the screen it reaches is
        // checked.
        mapOf(R.string.drawer_document to Screen.Document, R.string.drawer_language to Screen.Languages,
            R.string.drawer_secret to Screen.Account, R.string.drawer_recognition to Screen.Pricelist,
            R.string.drawer_help to Screen.InfoToHelp, R.string.drawer_privacy to Screen.InfoToRead,
            R.string.drawer_convert to Screen.TextSpeech).forEach { (text, screen) ->
            VoiceRouter.navigateTo(Screen.TextSpeech)
            compose.waitForIdle()
            clickIcon(s(R.string.menu))
            click(s(text))
            assertEquals(screen, VoiceRouter.currentScreen)
        }
        clickIcon(s(R.string.menu))
        var exited = false
        // Catches System.exit: checkExit records the call and throws so the JVM keeps running,
        // checkPermission allows all else, and finally removes the manager. Needs a JVM that still
        // permits setSecurityManager.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(p: java.security.Permission) {}
            override fun checkExit(status: Int) { exited = true; throw SecurityException() }
        })
        try { compose.onNodeWithText(s(R.string.drawer_exit)).performClick() } catch (_: SecurityException) {
        } finally { System.setSecurityManager(null) }
        assertTrue(exited)
    }

    @Test fun messagesAndDeleteConfirmation() {
        // With the backend down, start-up shows MSG_NET_INFO with its error text.
        backend.stop()
        activity = AppHost.launch().get()
        assertTrue(AppHost.waitUntil { !vm.actionClosed })
        assertEquals(MessageCode.MSG_NET_INFO, vm.actionState.message)
        compose.onNodeWithText(vm.msg_net).assertExists()
        click(s(R.string.dialog_dismiss_button))
        assertTrue(vm.actionClosed)
        // One secret is still listed while the backend is down.
        assertTrue(AppHost.waitUntil { vm.secretList.size == 1 })
        vm.onTrashSecret(vm.secretList[0])
        compose.waitForIdle()
        // Cancel closes the confirmation and keeps the secret; the second attempt confirms and
        // deletes it.
        click(s(R.string.dialog_cancel_button))
        assertTrue(vm.actionClosed)
        vm.onTrashSecret(vm.secretList[0])
        compose.waitForIdle()
        compose.onNodeWithText(s(R.string.msg_delete)).assertExists()
        click(s(R.string.dialog_confirm_button))
        assertTrue(AppHost.waitUntil { vm.secretList.isEmpty() && vm.actionClosed })
    }
}
