/*
 * Builds the navigation directions for the global choose-resolution dialog action by packing a
 * Video plus resolution and type strings into the argument Bundle. With the constructor private,
 * the companion factory is the way to obtain one, and it defaults resolution to an empty string
 * and type to "download".
 */
package com.mivozo.app.videodownloader.navigation

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.mobiletoolsjsc.app.videodownloader.R
import com.mivozo.app.videodownloader.domain.models.Video
import java.io.Serializable

class NavGraphDirections private constructor() {
  data class ActionGlobalDialogChooseResolution(
    val video: Video,
    val resolution: String = "",
    val type: String = "download"
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_dialog_choose_resolution

    override fun getArguments(): Bundle
      {
        val result = Bundle()
        // Video's class is checked each time the arguments are built. Parcelable wins over
        // Serializable, and if neither applies, getArguments throws UnsupportedOperationException.
        if (Parcelable::class.java.isAssignableFrom(Video::class.java)) {
          result.putParcelable("video", this.video as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Video::class.java)) {
          result.putSerializable("video", this.video as Serializable)
        } else {
          throw UnsupportedOperationException(Video::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The keys "video", "resolution" and "type" must match what the destination reads.
        result.putString("resolution", this.resolution)
        result.putString("type", this.type)
        return result
      }
  }

  companion object {
    fun actionGlobalDialogChooseResolution(
      video: Video,
      resolution: String = "",
      type: String = "download"
    ): NavDirections = ActionGlobalDialogChooseResolution(video, resolution, type)
  }
}
