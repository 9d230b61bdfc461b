/*
 * Stores and reads typed values in the private "app_prefs" shared preferences, picking the
 * accessor by the value's runtime class on write and by the requested class on read.
 */
package com.mivozo.app.videodownloader.core.prefs

import android.content.Context

/**
 * Typed access to the app's shared preferences. get gives 0, false or "" for an unset key.
 */
class AppPrefs(context: Context) {
    private val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    /**
     * Each put goes through apply(), which writes to disk in the background; a get right after it
     * already sees the new value.
     */
    fun put(key: String, value: Any?) {
        prefs.edit().apply {
            when (value) {
                // null removes the key, so contains turns false.
                null -> remove(key)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
                else -> putString(key, value.toString())
            }
        }.apply()
    }

    /**
     * The cast is unchecked; asking for a class that doesn't match the stored type makes
     * SharedPreferences throw ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, clazz: Class<T>): T {
        return when (clazz) {
            // Both the primitive and the boxed class match, so Int::class.java and Integer read
            // alike.
            Int::class.java, Int::class.javaObjectType -> prefs.getInt(key, 0)
            Long::class.java, Long::class.javaObjectType -> prefs.getLong(key, 0L)
            Boolean::class.java, Boolean::class.javaObjectType -> prefs.getBoolean(key, false)
            Float::class.java, Float::class.javaObjectType -> prefs.getFloat(key, 0f)
            else -> prefs.getString(key, "")
        } as T
    }

    fun contains(key: String): Boolean = prefs.contains(key)
}
