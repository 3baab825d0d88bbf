/*
 * Record click handler that starts speech recognition only when the microphone permission is
 * granted, otherwise handing off to the activity.
 */
package com.branolix.textvoice.ui.screen

import android.Manifest
import android.content.pm.PackageManager
import com.branolix.textvoice.MainActivity
import com.branolix.textvoice.vm.MainViewModel

class SpeechContentRecordClick(
    private val ctx: MainActivity,
    private val viewModel: MainViewModel
) : () -> Unit {
    override fun invoke() {
        val permIn = Manifest.permission.RECORD_AUDIO
        // Checked on every click, so a permission revoked after launch falls through to the
        // activity's permissionAction.
        if (ctx.checkSelfPermission(permIn) == PackageManager.PERMISSION_GRANTED)
            viewModel.onSpeechReco()
        else
            ctx.permissionAction()
    }
}
