/*
 * Bottom sheet that loads a video's stream links and its existing download through
 * ChooseResolutionViewModel, then turns each resolution into a button. The view model comes from a
 * hand-written factory that uses the injected use cases, so injection must finish before viewModel
 * is first read, and onViewCreated is where that first read happens. LiveData observers rebuild
 * the buttons on each new link, replace them with an error line on failure, and show the download
 * state once per event. A pick either saves the resolution and asks the media session to play, or
 * hands the download url to VideoDownloader. Either way, the sheet then closes.
 */
package com.mivozo.app.videodownloader.downloader

import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.mivozo.app.videodownloader.core.prefs.AppPrefs
import com.mivozo.app.videodownloader.core.prefs.PlayingVideoInfo
import com.mivozo.app.videodownloader.core.prefs.getPlayingVideoInfo
import com.mivozo.app.videodownloader.core.prefs.savePlayingVideoInfo
import com.mivozo.app.videodownloader.domain.models.VideoLink
import com.mivozo.app.videodownloader.domain.usecases.download.CheckDownloadUseCase
import com.mivozo.app.videodownloader.domain.usecases.videos.GetVideoLinkUseCase
import com.mivozo.app.videodownloader.player.viewmodel.PlayerViewModel
import com.mobiletoolsjsc.app.videodownloader.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Lists the video's resolutions and its existing download. A pick with type "play" switches the
 * playing video to that resolution; with type "download" it downloads that file.
 */
@AndroidEntryPoint(BottomSheetDialogFragment::class)
class ChooseResolutionDialog : Hilt_ChooseResolutionDialog() {
    @Inject
    lateinit var getVideoLinkUseCase: GetVideoLinkUseCase

    @Inject
    lateinit var checkDownloadUseCase: CheckDownloadUseCase

    @Inject
    lateinit var appPrefs: AppPrefs

    @Inject
    lateinit var mediaControllerCompat: MediaControllerCompat

    @Inject
    lateinit var videoDownloader: VideoDownloader

    /**
     * Read lazily, on first use after the fragment has its arguments. It supplies video,
     * resolution and type.
     */
    private val args by lazy { ChooseResolutionDialogArgs.fromBundle(requireArguments()) }

    /**
     * viewModels keeps one instance per fragment across configuration changes, so this factory
     * runs only when no instance exists yet.
     */
    private val viewModel: ChooseResolutionViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ChooseResolutionViewModel(getVideoLinkUseCase, checkDownloadUseCase) as T
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.choose_resolution_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_title).text = args.video.title
        val layoutResolutions = view.findViewById<LinearLayout>(R.id.layout_resolutions)
        val tvDownload = view.findViewById<TextView>(R.id.tv_download)

        // A link that failed to load, or that no source gave, lists no resolution but says so.
        val showLinkError = {
            layoutResolutions.addView(TextView(requireContext()).apply { setText(R.string.link_error) })
        }
        // Each new link clears the old buttons first, so repeated emissions do not stack duplicate
        // buttons.
        viewModel._link.observe(viewLifecycleOwner) { link ->
            layoutResolutions.removeAllViews()
            link.getVideoResolutionString().forEach { resolution ->
                layoutResolutions.addView(MaterialButton(requireContext()).apply {
                    text = resolution
                    setOnClickListener { pick(link, resolution) }
                })
            }
            // The error line is appended below whatever buttons were added for this link.
            if (link.isInvalid()) showLinkError()
        }
        viewModel._error.observe(viewLifecycleOwner) {
            layoutResolutions.removeAllViews()
            showLinkError()
        }
        // getContentIfNotHandled returns the content only once per event, so a re-created view
        // does not show the same state again.
        viewModel._download.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { download ->
                val state = when (download.status) {
                    0 -> R.string.download_added
                    3 -> R.string.download_success
                    4 -> R.string.download_error
                    else -> R.string.download_in_progress
                }
                // Shows the download's resolution, a colon, then the state text, for example
                // "720p: " followed by the download_success string.
                tvDownload.text = "${download.resolution}: ${getString(state)}"
                tvDownload.isVisible = true
            }
        }
        // Both loads start on every view creation, after the observers are registered.
        viewModel.getLink(args.video, args.resolution)
        viewModel.getDownload(args.video.id)
    }

    private fun pick(link: VideoLink, resolution: String) {
        // Any type other than "play" is treated as a download.
        if (args.type == "play") {
            // The player reads the saved resolution when it takes the new link.
            appPrefs.savePlayingVideoInfo(
                PlayingVideoInfo(args.video.id, resolution, appPrefs.getPlayingVideoInfo()?.status ?: 0)
            )
            // The previously saved status is kept, or 0 when nothing was saved. The same
            // resolution also travels in the extras under EXTRA_RESOLUTION.
            mediaControllerCompat.transportControls.playFromMediaId(
                args.video.id, bundleOf(PlayerViewModel.EXTRA_RESOLUTION to resolution)
            )
        } else {
            // getDownloadUrlFromResolution maps the picked label to its url. The download runs in
            // VideoDownloader's own scope, so dismissing the sheet does not cancel it.
            videoDownloader.download(args.video, resolution, link.getDownloadUrlFromResolution(resolution))
        }
        // Both branches close the sheet after acting.
        dismiss()
    }
}
