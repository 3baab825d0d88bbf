/*
 * Open base exception for API failures, passing its message to Exception.
 */
package com.branolix.textvoice.service

open class ApiBaseException(message: String, code: Int) : Exception(message)
