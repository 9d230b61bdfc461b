package com.mivozo.app.videodownloader.core.event

/** An event that carries nothing but the fact that it happened. */
class NoValueEvent
