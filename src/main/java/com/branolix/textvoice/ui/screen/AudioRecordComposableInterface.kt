package com.branolix.textvoice.ui.screen

/** What the activity offers the screens: the settings dialog's "go to settings". */
interface AudioRecordComposableInterface {
    fun onOpenSettingsClick()
}
