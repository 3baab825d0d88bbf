/*
 * Constraint block that places an element between two sibling references: below the select area,
 * aligned to its start edge, and above the action area.
 */
package com.branolix.textvoice.ui.screen

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class SpeechContentArea(
    private val selectArea: ConstrainedLayoutReference,
    private val actionArea: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(selectArea.bottom)
        constrainAs.start.linkTo(selectArea.start)
        constrainAs.bottom.linkTo(actionArea.top)
        // Height fills whatever gap remains between the top and bottom links, so the element
        // stretches or shrinks as those two areas move.
        constrainAs.height = Dimension.fillToConstraints
    }
}
