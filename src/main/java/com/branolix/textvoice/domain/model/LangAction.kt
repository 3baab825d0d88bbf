/*
 * Tells a caller whether a language is being added or removed.
 */
package com.branolix.textvoice.domain.model

//添加或移除语言
enum class LangAction {
    LANG_ADD,
    LANG_REMOVE
}
