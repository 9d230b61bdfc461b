/*
 * Builds the search screen's directions to the global choose-resolution dialog by packing a Video,
 * a resolution and a type into the argument Bundle under "video", "resolution" and "type". Unlike
 * the graph-level factory, no defaults exist here, so callers must pass both strings. Construction
 * goes through the companion factory because the outer constructor is private.
 */
package com.mivozo.app.videodownloader.navigation

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.mobiletoolsjsc.app.videodownloader.R
import com.mivozo.app.videodownloader.domain.models.Video
import java.io.Serializable

class SearchDirections private constructor() {
  data class ActionGlobalDialogChooseResolution(
    val video: Video,
    val resolution: String,
    val type: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_dialog_choose_resolution

    override fun getArguments(): Bundle
      {
        val result = Bundle()
        // Parcelable is tried first, then Serializable. If Video implements neither, building the
        // arguments throws UnsupportedOperationException.
        if (Parcelable::class.java.isAssignableFrom(Video::class.java)) {
          result.putParcelable("video", this.video as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Video::class.java)) {
          result.putSerializable("video", this.video as Serializable)
        } else {
          throw UnsupportedOperationException(Video::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putString("resolution", this.resolution)
        result.putString("type", this.type)
        return result
      }
  }

  companion object {
    fun actionGlobalDialogChooseResolution(
      video: Video,
      resolution: String,
      type: String
    ): NavDirections = ActionGlobalDialogChooseResolution(video, resolution, type)
  }
}
