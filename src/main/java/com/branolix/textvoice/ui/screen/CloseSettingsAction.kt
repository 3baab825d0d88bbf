/*
 * Callback that closes settings by clearing the view model's openSettings flag.
 */
package com.branolix.textvoice.ui.screen

import com.branolix.textvoice.vm.MainViewModel

class CloseSettingsAction(private val viewModel: MainViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.openSettings = false
    }

}
