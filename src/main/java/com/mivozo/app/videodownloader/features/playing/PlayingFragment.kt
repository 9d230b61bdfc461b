/*
 * Shows the current video in a bottom sheet owned by the fragment's container, binding the shared
 * ExoPlayer from the injected VideoPlayer to a player view and wiring its custom buttons. The
 * sheet's state drives most behaviour. Expanding hides the keyboard, registers a back handler and
 * turns on player controls. Collapsing removes that handler, turns controls off and may show an
 * in-app ad, while the slide offset is fed into the root layout's progress. Fullscreen swaps the
 * root layout's end constraint set, window flag, orientation and sheet swipe lock, and
 * exitFullScreen undoes each of those. View model LiveData feeds the title, artist, download
 * visibility and navigation to resolution dialogs.
 */
package com.mivozo.app.videodownloader.features.playing

import android.content.pm.ActivityInfo
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.provider.Settings
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat.STATE_BUFFERING
import android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED
import android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.findNavController
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.Utils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mobiletoolsjsc.app.videodownloader.R
import com.mivozo.app.videodownloader.core.LockableBottomSheetBehavior
import com.mivozo.app.videodownloader.core.ads.adsActivity
import com.mivozo.app.videodownloader.core.event.Event
import com.mivozo.app.videodownloader.core.ext.checkPIP
import com.mivozo.app.videodownloader.core.firebase.AnalyticHelper
import com.mivozo.app.videodownloader.core.firebase.ConfigHelper
import com.mivozo.app.videodownloader.core.prefs.AppPrefs
import com.mivozo.app.videodownloader.core.prefs.playingVideoInfo
import com.mivozo.app.videodownloader.domain.models.Video
import com.mivozo.app.videodownloader.features.playing.databinding.PlayingFragmentBinding
import com.mivozo.app.videodownloader.navigation.NavGraphDirections
import com.mivozo.app.videodownloader.player.MusicControlDispatcher
import com.mivozo.app.videodownloader.player.ext.isBufferingOrPlaying
import com.mivozo.app.videodownloader.player.video.VideoPlayer
import com.mivozo.app.videodownloader.player.video.VideoQueue
import com.mivozo.app.videodownloader.player.viewmodel.PictureInPictureViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The sheet behaviour, the full-screen buttons and the resolution label are lateinit and set in
 * onCreateView and onViewCreated, so show, hide and exitFullScreen must not run before the view is
 * created.
 */
@AndroidEntryPoint(Fragment::class)
class PlayingFragment : Hilt_PlayingFragment() {

    val viewModel: PlayingViewModel by viewModels()
    private val pictureInPictureViewModel: PictureInPictureViewModel by activityViewModels()
    private var _binding: PlayingFragmentBinding? = null
    /**
     * Throws outside the interval from onCreateView to onDestroyView; code that can run after the
     * view is gone reads _binding instead.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var appPrefs: AppPrefs

    @Inject
    lateinit var mediaControllerCompat: MediaControllerCompat

    @Inject
    lateinit var videoPlayer: VideoPlayer

    @Inject
    lateinit var videoQueue: VideoQueue

    @Inject
    lateinit var configHelper: ConfigHelper

    /**
     * Comes from the container's layout params rather than from this fragment's own layout, so it
     * is the container that slides as the sheet.
     */
    private lateinit var bottomSheetBehavior: LockableBottomSheetBehavior<ViewGroup>

    /**
     * Non-null only while the sheet is expanded; it is created on the first expand and cleared on
     * collapse, so at most one back handler is registered at a time.
     */
    private var backPressedCallback: OnBackPressedCallback? = null

    private lateinit var tvVideoResolution: TextView
    private lateinit var btnFullScreenEnter: ImageButton
    private lateinit var btnFullScreenExit: ImageButton

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PlayingFragmentBinding.inflate(inflater, container, false)

        // The container must be non-null and must carry a LockableBottomSheetBehavior in its
        // layout params. BottomSheetBehavior.from throws if it has no bottom sheet behaviour, and
        // the cast fails if the behaviour is of another class.
        bottomSheetBehavior = BottomSheetBehavior.from(container!!) as LockableBottomSheetBehavior<ViewGroup>
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onStateChanged(
                bottomSheet: View,
                newState: Int
            ) {
                when (newState) {

                    BottomSheetBehavior.STATE_EXPANDED -> {
                        activity?.let {

                            // Hiding the soft keyboard needs a view to hand to KeyboardUtils, so
                            // this branch runs only while the keyboard is up.
                            if (KeyboardUtils.isSoftInputVisible(requireActivity())) {
                                it.window?.let { window ->
                                    var view: View? = window.currentFocus
                                    // With nothing focused, focus is moved to a zero-size EditText
                                    // tagged "keyboardTagView" at index 0 of the decor view.
                                    // Looking it up by tag first means later expands reuse the
                                    // same view instead of adding another each time.
                                    if (view == null) {
                                        val decorView = window.decorView
                                        val taggedView = decorView.findViewWithTag<View?>("keyboardTagView")
                                        if (taggedView == null) {
                                            view = EditText(window.context)
                                            view.tag = "keyboardTagView"
                                            (decorView as ViewGroup).addView(view, 0, 0)
                                        } else {
                                            view = taggedView
                                        }
                                        view.requestFocus()
                                    }
                                    KeyboardUtils.hideSoftInput(view)
                                }
                            }

                            // The null check stops a second handler from being stacked when the
                            // sheet reports expanded more than once without collapsing in between.
                            if (backPressedCallback == null) {
                                val callback: OnBackPressedCallback =
                                    object : OnBackPressedCallback(true) {
                                        override fun handleOnBackPressed() {
                                            // hide() leaves full screen first when the window is
                                            // full screen, so in full screen one back press
                                            // returns to the expanded sheet and a second back
                                            // press collapses it.
                                            hide()
                                        }
                                    }
                                requireActivity().onBackPressedDispatcher.addCallback(
                                    callback
                                )
                                backPressedCallback = callback
                            }

                            // isInPictureInPictureMode exists only from API 24 (N), so the SDK
                            // check guards the call; on older devices the player is treated as not
                            // in picture-in-picture.
                            val isInPip =
                                VERSION.SDK_INT >= VERSION_CODES.N && it.isInPictureInPictureMode

                            if (!isInPip) _binding?.playerView?.apply {
                                useController = true
                                showController()
                            }
                            // Logged on every transition to expanded, not once per fragment.
                            AnalyticHelper.logScreenName(PlayingFragment::class.java.simpleName)

                        } ?: return
                    }

                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        backPressedCallback?.remove()
                        backPressedCallback = null
                        // This callback is never removed from the behavior, so it can fire after
                        // onDestroyView. Hence the nullable binding access here, on expand and in
                        // onSlide.
                        _binding?.playerView?.useController = false
                        // The ad is attempted only when inAppAdValid() is true and the media
                        // controller reports neither buffering nor playing, so collapsing over a
                        // running video shows nothing.
                        if (adsActivity().inAppAdValid()) {
                            if (!mediaControllerCompat.isBufferingOrPlaying()) {
                                adsActivity().showInAppAd()
                            }
                        }
                    }
                }
            }

            override fun onSlide(
                bottomSheet: View,
                slideOffset: Float
            ) {
                // slideOffset runs from 0 when collapsed to 1 when expanded, so the layout's
                // transition follows the finger; a drag halfway gives progress 0.5.
                _binding?.rootView?.progress = slideOffset
            }
        })
        return binding.rootView
    }

    /**
     * Suppresses warnings for the deprecated systemUiVisibility flags, FLAG_FULLSCREEN and
     * setControlDispatcher used below.
     */
    @Suppress("DEPRECATION")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )

        binding.playerView.apply {
            player = videoPlayer.exoPlayer
            setShowNextButton(true)
            setShowPreviousButton(true)
            setShowFastForwardButton(false)
            setShowRewindButton(false)
            // Presses on the player view's own controls go through a MusicControlDispatcher built
            // from the media controller and queue rather than straight to the player.
            setControlDispatcher(
                MusicControlDispatcher(
                    mediaControllerCompat,
                    videoQueue
                )
            )
        }
        tvVideoResolution = binding.playerView.findViewById(R.id.tv_resolution)
        // The label text is read from the saved playing-video info and is left null when no info
        // is stored; it is refreshed on every title change below.
        tvVideoResolution.text = appPrefs.playingVideoInfo?.resolution
        tvVideoResolution.setOnClickListener {
            appPrefs.playingVideoInfo?.also { videoInfo ->
                viewModel.chooseResolution(
                    videoInfo.id
                )
            }
        }
        binding.playerView.findViewById<ImageButton>(R.id.btn_close)
            .setOnClickListener {
                // Buffering, playing and paused all count as active here, so pause() can also be
                // sent to an already paused session; any other state or no state skips the call.
                val state = viewModel.musicServiceConnection.currentPlaybackState.value
                val playing: Boolean =
                    state != null && (
                        state.state == STATE_BUFFERING ||
                            state.state == STATE_PLAYING ||
                            state.state == STATE_PAUSED
                        )
                if (playing) {
                    viewModel.musicServiceConnection.transportControls.pause()
                }

                // In full screen the close button only leaves full screen and the sheet stays
                // expanded. Otherwise the peek height is set to 0 before collapsing, so the
                // collapsed sheet takes no height.
                if (ScreenUtils.isFullScreen(requireActivity())) {
                    exitFullScreen()
                } else {
                    bottomSheetBehavior.setPeekHeight(0)
                    hide()
                }
                // Called on both branches and without the inAppAdValid() check that the collapse
                // handler makes.
                adsActivity().showInAppAd()
            }
        btnFullScreenEnter = binding.playerView.findViewById(R.id.btn_full_screen_enter)
        btnFullScreenExit = binding.playerView.findViewById(R.id.btn_full_screen_exit)
        // Whether the system navigation bar is currently shown
        val isNavBarEnable = Utils.getApp()
            .let { app ->
                (requireActivity().window.decorView as ViewGroup).let { decorView ->
                    (0 until decorView.childCount)
                        .any { i ->
                            decorView.getChildAt(i).let { view ->
                                (view.id != View.NO_ID && runCatching {
                                    // getResourceEntryName throws for ids it cannot resolve;
                                    // runCatching turns that into "" so such children simply fail
                                    // the name test.
                                    app.resources.getResourceEntryName(view.id)
                                }.getOrDefault("") == "navigationBarBackground") &&
                                    view.visibility == View.VISIBLE
                            }
                        }
                        .let { isNavBarBackgroundVisible ->
                            if (isNavBarBackgroundVisible) {
                                // When RomUtils matches this ROM check below API 29 (Q), the
                                // "navigationbar_hide_bar_enabled" global setting decides: 0
                                // counts as the bar shown. If the setting cannot be read, the
                                // SYSTEM_UI_FLAG_HIDE_NAVIGATION test is used instead.
                                if (RomUtils.isSamsung() &&
                                    VERSION.SDK_INT < VERSION_CODES.Q
                                ) {
                                    try {
                                        Settings.Global.getInt(
                                            app.contentResolver,
                                            "navigationbar_hide_bar_enabled"
                                        ) == 0
                                    } catch (ignore: Exception) {
                                        (decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0
                                    }
                                } else {
                                    (decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0
                                }
                            } else {
                                // No visible navigationBarBackground child among the decor view's
                                // children means the bar is treated as absent.
                                false
                            }
                        }
                }
            }
        // Stored once here so that entering and leaving full screen use the same answer to whether
        // the navigation bar should be toggled.
        viewModel.isNavBarEnable = isNavBarEnable
        btnFullScreenEnter.setOnClickListener {
            btnFullScreenEnter.visibility = View.GONE
            btnFullScreenExit.visibility = View.VISIBLE
            // The navigation bar is hidden only when it was found shown, and exitFullScreen
            // restores it under the same condition.
            if (viewModel.isNavBarEnable) {
                BarUtils.setNavBarVisibility(
                    requireActivity(),
                    false
                )
            }
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            // Locks the sheet against swipes while in full screen; exitFullScreen turns swiping
            // back on.
            bottomSheetBehavior.swipeEnabled = false
            // Replaces the end constraint set of the root layout: the player keeps its other
            // constraints cleared, spans start to end and gets a fixed pixel height.
            binding.rootView.updateState(
                R.id.end,
                ConstraintSet()
                    .apply {
                        clone(binding.rootView.getConstraintSet(R.id.end))
                        clear(R.id.player_view)
                        constrainWidth(R.id.player_view, ConstraintSet.MATCH_CONSTRAINT)
                        // The smaller screen side is used as the height, so the result is the
                        // landscape height whichever orientation the numbers still reflect. For
                        // example, height 2340 and width 1080 give 1080, and height 1080 and width
                        // 2340 also give 1080.
                        constrainHeight(
                            R.id.player_view,
                            if (ScreenUtils.getAppScreenHeight() < ScreenUtils.getAppScreenWidth()) {
                                ScreenUtils.getAppScreenHeight()
                            } else {
                                ScreenUtils.getAppScreenWidth()
                            }
                        )
                        connect(
                            R.id.player_view,
                            ConstraintSet.START,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.START,
                            0
                        )
                        connect(
                            R.id.player_view,
                            ConstraintSet.TOP,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.TOP,
                            0
                        )
                        connect(
                            R.id.player_view,
                            ConstraintSet.END,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.END,
                            0
                        )
                    }
            )
        }
        // Same path the close and back actions take in full screen.
        btnFullScreenExit.setOnClickListener { exitFullScreen() }

        pictureInPictureViewModel.prepareIntoPIP.observe(
            viewLifecycleOwner
        ) { event: Event<Boolean> ->
            event.contentIfNotHandled?.let {
                // The sheet is expanded before entering picture-in-picture, but only when
                // requireActivity().checkPIP() passes.
                if (requireActivity().checkPIP()) {
                    show()
                    activity?.enterPictureInPictureMode()
                }
            }
        }
        viewModel.pendingChooseResolution.observe(
            viewLifecycleOwner
        ) { event: Event<Video> ->
            event.contentIfNotHandled?.let { video ->
                val action = NavGraphDirections.actionGlobalDialogChooseResolution(video, "", "play")
                activity
                    ?.findNavController(
                        R.id.nav_host_fragment
                    )
                    ?.navigate(action)
            }
        }

        viewModel.playingTitle.observe(
            viewLifecycleOwner
        ) {
            binding.tvTitle.text = it
            // The resolution label is re-read from prefs on each title change, so it shows
            // whatever info prefs hold at that moment.
            tvVideoResolution.text = appPrefs.playingVideoInfo?.resolution
        }

        viewModel.playingArtist.observe(
            viewLifecycleOwner
        ) { binding.tvArtist.text = it }

        viewModel.pendingDownload.observe(
            viewLifecycleOwner
        ) { event: Event<Video?> ->
            event.contentIfNotHandled?.let { video ->
                val action =
                    NavGraphDirections.actionGlobalDialogChooseResolution(video)
                activity?.findNavController(R.id.nav_host_fragment)
                    ?.navigate(action)
            }
        }

        viewModel.btnDownloadVisibleState.observe(
            viewLifecycleOwner
        ) { visibility: Int ->
            binding.btnDownload.visibility = visibility
            // One LiveData value controls both the download button and the resolution label.
            tvVideoResolution.visibility = visibility
        }

        binding
            .btnDownload
            .setOnClickListener {
                // Nothing happens when no playing-video info is stored.
                appPrefs.playingVideoInfo?.also { videoInfo ->
                    viewModel.download(videoInfo.id)
                }
            }

        binding
            .rootView
            .setOnClickListener { show() }
    }

    /**
     * Acts only from the collapsed state; dragging, settling or already expanded sheets are left
     * as they are.
     */
    fun show() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * In full screen this only leaves full screen. Otherwise it collapses an expanded sheet and
     * ignores other states.
     */
    fun hide() {
        if (ScreenUtils.isFullScreen(requireActivity())) {
            exitFullScreen()
        } else {
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    /**
     * Reverses each step of the full-screen enter handler, in the same order, and can run even
     * when the window is not full screen.
     */
    fun exitFullScreen() {
        btnFullScreenExit.visibility = View.GONE
        btnFullScreenEnter.visibility = View.VISIBLE
        if (viewModel.isNavBarEnable) {
            BarUtils.setNavBarVisibility(
                requireActivity(),
                true
            )
        }
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        bottomSheetBehavior.swipeEnabled = true
        // Restores a full-width player whose height comes from the 16:9 ratio; a width of 1080 px
        // gives a height of about 608 px.
        binding.rootView.updateState(
            R.id.end,
            ConstraintSet()
                .apply {
                    clone(binding.rootView.getConstraintSet(R.id.end))
                    clear(R.id.player_view)
                    constrainWidth(R.id.player_view, ConstraintSet.MATCH_CONSTRAINT)
                    constrainHeight(R.id.player_view, ConstraintSet.MATCH_CONSTRAINT)
                    setDimensionRatio(R.id.player_view, "16:9")
                    connect(
                        R.id.player_view,
                        ConstraintSet.START,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.START,
                        0
                    )
                    connect(
                        R.id.player_view,
                        ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.TOP,
                        0
                    )
                    connect(
                        R.id.player_view,
                        ConstraintSet.END,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.END,
                        0
                    )
                }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player comes from the injected VideoPlayer, which outlives this view, so it is
        // detached here before the binding is dropped.
        binding.playerView.player = null
        _binding = null
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)

        if (isInPictureInPictureMode) {
            // Controls are turned off in picture-in-picture. When the sheet is collapsed,
            // rootContainer's progress is forced to 1 so it shows the end state of its transition.
            binding.playerView.useController = false
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                binding.rootContainer.progress = 1f
            }
        } else {
           binding.playerView.useController = true
        }

        binding.tvTitle.visibility = if (isInPictureInPictureMode) View.GONE else View.VISIBLE
        binding.tvArtist.visibility = if (isInPictureInPictureMode) View.GONE else View.VISIBLE
        binding.fragmentQueue.visibility = if (isInPictureInPictureMode) View.GONE else View.VISIBLE

        if (isInPictureInPictureMode) {
            binding.btnDownload.visibility = View.INVISIBLE
        } else {
            // Leaving picture-in-picture restores the LiveData value, or INVISIBLE when none has
            // been posted yet.
            binding.btnDownload.visibility = viewModel.btnDownloadVisibleState.value ?: View.INVISIBLE
        }

        LogUtils.d("onPictureInPictureModeChanged: $isInPictureInPictureMode")
    }
}
