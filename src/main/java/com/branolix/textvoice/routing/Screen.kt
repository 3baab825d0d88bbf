/*
 * Sealed set of singleton destinations that VoiceRouter switches between.
 */
package com.branolix.textvoice.routing

sealed class Screen {
    object Languages : Screen()

    object PickLang : Screen()

    object Account : Screen()

    object Document : Screen()

    object DocEdit : Screen()

    object Pricelist : Screen()

    object SuccessPaid : Screen()

    object InfoToRead : Screen()

    object InfoToHelp : Screen()

    /**
     * VoiceRouter starts on this screen.
     */
    object TextSpeech : Screen()
}
