package com.branolix.textvoice

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import com.branolix.textvoice.routing.Screen
import com.branolix.textvoice.routing.VoiceRouter
import com.branolix.textvoice.ui.screen.AccountScreen
import com.branolix.textvoice.ui.screen.DocumentScreen
import com.branolix.textvoice.ui.screen.InfoHelpScreen
import com.branolix.textvoice.ui.screen.InfoReadScreen
import com.branolix.textvoice.ui.screen.LanguageScreen
import com.branolix.textvoice.ui.screen.PickLangScreen
import com.branolix.textvoice.ui.screen.PriceScreen
import com.branolix.textvoice.ui.screen.SpeechScreen
import com.branolix.textvoice.vm.MainViewModel
import com.branolix.voicetrans.ui.screen.DocEditScreen

@Composable
fun MainActivityScreen(activity: MainActivity, model: MainViewModel) {
    Surface {
        when (val currentScreen = VoiceRouter.currentScreen) {
            is Screen.Languages -> {
                LanguageScreen(model)
            }
            is Screen.Document -> {
                DocumentScreen(model, activity)
            }
            is Screen.TextSpeech -> {
                SpeechScreen(activity, model)
            }
            is Screen.Pricelist -> {
                PriceScreen(activity, model)
            }
            is Screen.PickLang -> {
                PickLangScreen(model)
            }
            is Screen.DocEdit -> {
                DocEditScreen(model, activity, activity.player)
            }
            is Screen.Account -> {
                AccountScreen(model)
            }
            is Screen.InfoToHelp -> {
                InfoHelpScreen()
            }
            is Screen.InfoToRead -> {
                InfoReadScreen(model)
            }
            else -> { // Do nothing
            }
        }
    }
}
