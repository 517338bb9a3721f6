/*
 * A mini player bar that shows the current track title and a play/pause icon and forwards taps to
 * MainActivity. The play/pause button calls playPause, the close button calls playPause only while
 * marked playing and then hides the bar, and tapping the bar or the title hides the bottom
 * navigation and the bar and opens the player page. The host keeps the bar in sync through
 * setMediaTitle and setIsPlaying. Both values go into the saved state bundle and are restored in
 * onViewCreated.
 */
package com.torsalix.mobileapp.ui.player

import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.databinding.FragmentMediaControllerBinding
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.util.MediaSeekBar

class MiniPlayerFragment : Fragment() {
    /**
     * Holds the last value passed to setIsPlaying. closeMiniPlayer reads it to decide whether to
     * call playPause.
     */
    private var mIsPlaying: Boolean = false
    private var mSelectedMedia: MediaMetadataCompat? = null
    private lateinit var binding: FragmentMediaControllerBinding
    private var parentActivity: MainActivity? = null
    private var mediaSeekBar: MediaSeekBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        parentActivity = requireActivity() as MainActivity // attach mb fragment to mainactivity
        binding = FragmentMediaControllerBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initializeListeners()
        // getMediaSeekBar returns null until this assignment runs.
        mediaSeekBar = view.findViewById(R.id.seekbar_audio)

        // The bundle is null on first creation, so nothing is restored. The saved playing flag is
        // applied only when a media item was also saved.
        savedInstanceState?.let { state ->
            mSelectedMedia = state.getParcelable<MediaMetadataCompat?>(SELECTED_MEDIA)
            mSelectedMedia?.let { mediaItem ->
                setMediaTitle(mediaItem)
                setIsPlaying(state.getBoolean(IS_PLAYING))
            }
        }

    }

    private fun initializeListeners() {
        // Media Controller Fragment listeners (play/pause, close, clicking on media song title)
        binding.playPause.setOnClickListener {
            parentActivity!!.playPause()
        }
        binding.closeButton.setOnClickListener {
            closeMiniPlayer()
        }
        binding.miniplayerParentLayout.setOnClickListener {
            parentActivity?.hideNavigationBottom()
            parentActivity?.hideMiniPlayer()
            parentActivity?.showPlayerPage()
        }
        binding.mediaSongTitle.setOnClickListener {
            parentActivity?.hideNavigationBottom()
            parentActivity?.hideMiniPlayer()
            parentActivity?.showPlayerPage()
        }
    }

    private fun closeMiniPlayer() {
        // When mIsPlaying is false, playPause is skipped and the bar is only hidden.
        if (mIsPlaying) {
            parentActivity!!.playPause()
        }
        parentActivity?.hideMiniPlayer()
    }

    /**
     * This touches binding, so it must not be called before onCreateView has inflated it. For
     * example, true shows the pause icon and false shows the play icon.
     */
    fun setIsPlaying(isPlaying: Boolean) {
        if (isPlaying) {
            binding.playPause.icon = requireActivity().getDrawable(R.drawable.ic_pause_small)
        } else {
            binding.playPause.icon = requireActivity().getDrawable(R.drawable.ic_play_small)
        }
        this@MiniPlayerFragment.mIsPlaying = isPlaying
    }

    fun setMediaTitle(mediaItem: MediaMetadataCompat) {
        mSelectedMedia = mediaItem
        binding.mediaSongTitle.text = mediaItem.description.title
    }

    /**
     * This runs before onCreateView, which assigns parentActivity again with requireActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentActivity = activity as MainActivity?
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(SELECTED_MEDIA, mSelectedMedia)
        outState.putBoolean(IS_PLAYING, mIsPlaying)
    }

    companion object {
        private const val TAG = "MediaControllerFragment"
        private const val SELECTED_MEDIA = "selected_media"
        private const val IS_PLAYING = "is_playing"
    }

    fun getMediaSeekBar(): MediaSeekBar? {
        return mediaSeekBar
    }

}
