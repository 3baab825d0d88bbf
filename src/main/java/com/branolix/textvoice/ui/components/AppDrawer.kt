/*
 * Navigation drawer content. A fixed list of label-to-screen pairs becomes one clickable row each.
 * A click routes through VoiceRouter and then calls close, so the drawer shuts after the switch.
 * The exit row sits outside that list and goes straight to the activity.
 */
package com.branolix.textvoice.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.branolix.textvoice.MainActivity
import com.branolix.textvoice.R
import com.branolix.textvoice.routing.Screen
import com.branolix.textvoice.routing.VoiceRouter

/** One entry per top screen that MainActivityScreen routes (the current one highlighted), then exit. */
@Composable
fun AppDrawer(activity: MainActivity, current: Screen, close: () -> Unit) {
    Column {
        // The list order is the order in which the rows appear.
        listOf(
            R.string.drawer_convert to Screen.TextSpeech,
            R.string.drawer_document to Screen.Document,
            R.string.drawer_language to Screen.Languages,
            R.string.drawer_secret to Screen.Account,
            R.string.drawer_recognition to Screen.Pricelist,
            R.string.drawer_help to Screen.InfoToHelp,
            R.string.drawer_privacy to Screen.InfoToRead
        ).forEach { (text, screen) ->
            DrawerEntry(text, if (screen == current) MaterialTheme.colors.primary else Color.Unspecified) {
                // Navigation happens first, so the target screen is already chosen when the drawer
                // closes.
                VoiceRouter.navigateTo(screen)
                close()
            }
        }
        // The exit row is never highlighted and does not call close; it hands control straight to
        // exitApp.
        DrawerEntry(R.string.drawer_exit, Color.Unspecified) { activity.exitApp() }
    }
}

@Composable
private fun DrawerEntry(text: Int, color: Color, onClick: () -> Unit) {
    // clickable comes before padding, so the 16dp padding is inside the touch area and the whole
    // padded row reacts to taps.
    Text(stringResource(text), Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp), color)
}
