package com.mivozo.app.videodownloader.core.network

/** What a use case emits: its data, or the exception that stopped it. */
sealed class Result<out T>

data class Success<out T>(val successData: T) : Result<T>()

data class Failure(val exceptionWrapper: Throwable) : Result<Nothing>()
