/*
 * Names the kind of item an action applies to, including none.
 */
package com.branolix.textvoice.domain.model

enum class ActionModel {
    NONE_ITEM,
    DOCUMENT_ITEM,
    SECRET_ITEM
}
