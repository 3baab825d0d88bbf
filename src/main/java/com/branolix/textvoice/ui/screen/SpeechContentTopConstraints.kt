/*
 * Constraint block that pins an element to the parent's top edge and links both sides to the
 * parent's sides, centring it horizontally.
 */
package com.branolix.textvoice.ui.screen

import androidx.constraintlayout.compose.ConstrainScope

object SpeechContentTopConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
