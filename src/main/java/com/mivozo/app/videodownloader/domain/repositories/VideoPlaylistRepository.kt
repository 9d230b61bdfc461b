/*
 * Empty interface for the playlist repository; it declares no members.
 */
package com.mivozo.app.videodownloader.domain.repositories

interface VideoPlaylistRepository
