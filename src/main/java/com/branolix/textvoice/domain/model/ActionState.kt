/*
 * Mutable result of an action whose defaults mean success with no message.
 */
package com.branolix.textvoice.domain.model

data class ActionState(
    var success: Boolean = true,
    var message: MessageCode= MessageCode.MSG_NONE,
    var title:String = "",
    var confirmRequired: Boolean = false
)
