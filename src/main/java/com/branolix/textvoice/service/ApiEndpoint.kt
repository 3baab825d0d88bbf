/*
 * Holds the default API base URL used when no override is set.
 */
package com.branolix.textvoice.service

object ApiEndpoint {
    const val BASE_URL = "https://api.voiceapp.example/"
}
