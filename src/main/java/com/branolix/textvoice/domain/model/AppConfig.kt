/*
 * Exposes one compile-time constant app identifier through a companion object.
 */
package com.branolix.textvoice.domain.model

class AppConfig {
    companion object {
        const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"
    }
}
