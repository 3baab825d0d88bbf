/*
 * Application class marked for Hilt so the app gets its injection container.
 */
package com.branolix.textvoice.app

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class TextVoiceApp : Hilt_TextVoiceApp()
