/*
 * Parses a URL's query string into an ordered map from each decoded parameter name to every
 * decoded value it carries.
 */
package com.mivozo.app.videodownloader.base.cache.video

import java.net.URL
import java.net.URLDecoder

class VideoCacheImpl : VideoCache {
    /** The url's query parameters, each name with all its decoded values in order. */
    fun splitQuery(url: URL): Map<String, List<String>> {
        val params = linkedMapOf<String, MutableList<String>>()
        url.query?.split("&")?.filter { it.isNotEmpty() }?.forEach { pair ->
            val index = pair.indexOf('=')
            // For "a=1&b&a=2", b has no '=' and gets the value "", while a maps to ["1", "2"] in
            // order of appearance.
            val name = URLDecoder.decode(if (index > 0) pair.substring(0, index) else pair, "UTF-8")
            val value = if (index > 0) URLDecoder.decode(pair.substring(index + 1), "UTF-8") else ""
            params.getOrPut(name) { mutableListOf() }.add(value)
        }
        // An absent query gives an empty map.
        return params
    }
}
