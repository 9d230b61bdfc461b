package com.mivozo.app.videodownloader.base.cache.video

/** The stream-link cache; VideoRepositoryImpl keeps the links themselves in the disk cache. */
interface VideoCache
