package com.branolix.textvoice.domain.model

/**
 * No field has a default, so interval must always be supplied.
 */
data class SpeechToken (

    /**
     * 接口状态, true:成功, false:失败
     */
    val success: Boolean,

    /**
     * Token
     */
    val token: String,

    /**
     * 地区
     */
    val region: String,

    /**
     * 接口处理消息
     */
    val msg: String,

    val interval : Int
)
