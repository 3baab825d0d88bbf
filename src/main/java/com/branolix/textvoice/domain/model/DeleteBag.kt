/*
 * Pairs an item kind with the integer keys chosen for deletion.
 */
package com.branolix.textvoice.domain.model

data class DeleteBag(
    var model: ActionModel = ActionModel.NONE_ITEM,
    var items: List<Int>  = listOf(),
)
