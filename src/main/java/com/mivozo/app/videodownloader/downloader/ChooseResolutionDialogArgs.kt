/*
 * Rebuilds the typed arguments for the resolution-choosing dialog from a navigation Bundle.
 * fromBundle reads three keys in turn. "video" is required and must hold a non-null value.
 * "resolution" and "type" fall back to "" and "download" when their keys are absent, but are
 * rejected if present with a null value. Each rejection is an IllegalArgumentException naming the
 * argument.
 */
package com.mivozo.app.videodownloader.downloader

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.mivozo.app.videodownloader.domain.models.Video
import java.io.Serializable

data class ChooseResolutionDialogArgs(
    val video: Video,
    val resolution: String,
    val type: String
) : NavArgs {
    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChooseResolutionDialogArgs {
            // The class loader is set before any read so that a Parcelable or Serializable Video
            // can be unmarshalled with this app's classes.
            bundle.classLoader = ChooseResolutionDialogArgs::class.java.classLoader
            val __video : Video?
            if (bundle.containsKey("video")) {
                // Video's class is checked once up front; if it is neither Parcelable nor
                // Serializable the read is refused with UnsupportedOperationException instead of
                // failing on the cast.
                if (Parcelable::class.java.isAssignableFrom(Video::class.java) ||
                    Serializable::class.java.isAssignableFrom(Video::class.java)
                ) {
                    __video = bundle.get("video") as Video?
                } else {
                    throw UnsupportedOperationException(Video::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__video == null) {
                    throw IllegalArgumentException("Argument \"video\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"video\" is missing" +
                        " and does not have an android:defaultValue")
            }
            val __resolution : String?
            if (bundle.containsKey("resolution")) {
                __resolution = bundle.getString("resolution")
                if (__resolution == null) {
                    throw IllegalArgumentException("Argument \"resolution\" is marked as non-null but was passed a null value.")
                }
            } else {
                // Only a missing key gets the empty default; a key present with null still throws
                // above.
                __resolution = ""
            }
            val __type : String?
            if (bundle.containsKey("type")) {
                __type = bundle.getString("type")
                if (__type == null) {
                    throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.")
                }
            } else {
                __type = "download"
            }
            return ChooseResolutionDialogArgs(__video, __resolution, __type)
        }
    }
}
