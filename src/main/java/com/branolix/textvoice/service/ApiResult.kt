/*
 * Success wraps a non-null payload; Error wraps the failure as Nothing-typed.
 */
package com.branolix.textvoice.service

sealed class ApiResult<out T> {
    data class Success<T : Any>(val data: T) : ApiResult<T>()
    data class Error(val exception: Exception) : ApiResult<Nothing>()
}
