package com.mivozo.app.videodownloader.core.event;

import androidx.annotation.Nullable;

/**
 * A value sent through LiveData that is to be handled once: getContentIfNotHandled gives it the
 * first time and null after that.
 */
public class Event<T> {
    private final T content;
    private boolean hasBeenHandled = false;

    public Event(T content) {
        this.content = content;
    }

    @Nullable
    public T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }
}
