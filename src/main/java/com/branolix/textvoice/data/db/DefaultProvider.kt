/*
 * Holds the built-in language list that seeds the languages table when the database is first
 * created.
 */
package com.branolix.textvoice.data.db

import com.branolix.textvoice.domain.model.LanguageModel

object DefaultProvider {
    /**
     * Built once, on first access to this object.
     */
    val langList = initList()

    private fun initList(): List<LanguageModel> {
        return mutableListOf<LanguageModel>().apply {
            var lang = LanguageModel(
                "zh-CN",
                "Chinese (Mandarin, Simplified)",
                "中文普通话（简体）",
                false,
                "https://data.flagstore.example/assets/flags/zh-CN.svg",
                true
            )
            add(lang)
        }
    }
}
