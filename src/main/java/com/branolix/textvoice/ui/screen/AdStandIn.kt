// Stand-in for the ad calls the speech screen makes (they name no ad SDK): no ad is offered.
package com.branolix.textvoice.ui.screen

import com.branolix.textvoice.MainActivity
import com.branolix.textvoice.vm.MainViewModel

val MainViewModel.showAdDialog: Boolean get() = false
fun MainViewModel.showAd(activity: MainActivity) {}
fun MainViewModel.showADEveryClick() {}
var MainViewModel.showAgain: Boolean
    get() = false
    set(_) {}
