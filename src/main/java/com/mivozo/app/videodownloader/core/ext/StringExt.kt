/*
 * Tells web URLs apart from other strings by their scheme prefix.
 */
package com.mivozo.app.videodownloader.core.ext

fun String.isHttp(): Boolean = startsWith("http://", true) || startsWith("https://", true)
