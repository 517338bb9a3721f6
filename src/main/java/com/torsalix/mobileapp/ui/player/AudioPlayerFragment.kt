/*
 * Runs the audio player screen. onCreateView inflates the data-bound layout and attaches the view
 * model, and it must run before initializeProductData, because every control goes through binding
 * and parentActivity. Playback stays in the host MainActivity: the buttons forward to its play,
 * seek, skip and speed methods, and the activity sends state back through setIsPlaying,
 * setMediaTitle, update and reset. currentSpeedIndex is shared by the speed buttons and
 * setMediaTitle, so a chosen speed is applied again when new metadata arrives.
 */
package com.torsalix.mobileapp.ui.player

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.base.BaseFragment
import com.torsalix.mobileapp.data.local.models.Chapter
import com.torsalix.mobileapp.data.local.models.ProductFormat
import com.torsalix.mobileapp.databinding.FragmentAudioPlayerBinding
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.util.MediaSeekBar
import com.torsalix.mobileapp.util.getAssetByFromUrl

class AudioPlayerFragment: BaseFragment() {

    /**
     * Index into both speed arrays in the companion; it starts at 0, which is the 1.0x entry.
     */
    private var currentSpeedIndex:Int = 0

    private lateinit var parentActivity: MainActivity
    private lateinit var viewModel: AudioPlayerViewModel
    private lateinit var binding: FragmentAudioPlayerBinding
    private var chapter: Chapter? = null




    /**
     * Needs binding and parentActivity, so call it only after onCreateView. currentChapterIndex is
     * not read here. The starting play icon comes from the activity's mIsPlaying flag.
     */
    fun initializeProductData(productFormat: ProductFormat, currentChapterIndex: Int) {

        binding.authorName.text  = productFormat.extractAuthorsAsString()

        // setup back button
        binding.backButton.setOnClickListener {
            parentActivity.onBackPressed()
        }

        binding.playButton.setOnClickListener{
            playPause()
        }
        binding.playButton.icon=
            if (parentActivity.mIsPlaying
            )
                parentActivity.getDrawable(R.drawable.ic_pause)
            else
                parentActivity.getDrawable(R.drawable.ic_play)

        binding.previous30SecButton.setOnClickListener{
            parentActivity.seekToPreviousThirtySeconds()
        }

        binding.next30SecButton.setOnClickListener {
            parentActivity.seekToNextThirtySeconds()
        }

        binding.nextButton.setOnClickListener{
            parentActivity.skipToNext()
        }

        binding.previousButton.setOnClickListener{
            parentActivity.skipToPrevious()
        }

        // The chapters icon and text do not open a list here; both leave the player through the
        // activity's back handling.
        binding.chaptersIcon.setOnClickListener{
            parentActivity.onBackPressed()
        }

        binding.chaptersText.setOnClickListener {
            parentActivity.onBackPressed()
        }

        binding.speedIcon.setOnClickListener{
            changeSpeed()
        }

        binding.speedText.setOnClickListener{
            changeSpeed()
        }

        //Enqueueing the image to be loaded
        Glide.with(requireActivity())
            .load(productFormat.coverPath.orEmpty().getAssetByFromUrl())
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(binding.productCoverImage)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Fails with ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        parentActivity =  requireActivity() as MainActivity
        viewModel = ViewModelProvider(this).get(AudioPlayerViewModel::class.java)
        binding = FragmentAudioPlayerBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        // Without a lifecycle owner, LiveData expressions in the layout would not update.
        binding.lifecycleOwner = this
        return binding.root
    }

    /**
     * Steps through the speeds in array order: 1.0, 1.25, 1.5, 1.75, 2.0, 0.75. At index 5 the
     * increment gives 6, which equals the array size, so the index wraps to 0.
     */
    private fun changeSpeed(){
        currentSpeedIndex = currentSpeedIndex +1

        if(currentSpeedIndex == PLAYBACK_SPEED_VALUE.size){
            currentSpeedIndex = 0
        }

        binding.speedText.text = getString(PLAYBACK_SPEED_LABEL[currentSpeedIndex])

        parentActivity.setSpeed(PLAYBACK_SPEED_VALUE[currentSpeedIndex])

    }

    /**
     * Asks the activity to toggle playback, then chooses the icon from mIsPlaying as read right
     * after that call.
     */
    private fun playPause(){
        parentActivity.playPause()

        binding.playButton.icon=
            if (parentActivity.mIsPlaying
                )
                parentActivity.getDrawable(R.drawable.ic_play)
            else
                parentActivity.getDrawable(R.drawable.ic_pause)
    }

    /**
     * Takes the value as whole seconds. For example, 125 gives 2 minutes and 5 seconds, which the
     * product_chapter_length string formats.
     */
    private fun calculateChapterDuration(chapterDuration:Long): String{
        val secsOnly = chapterDuration % 60
        val minutesOnly = chapterDuration / 60
        return getString(R.string.product_chapter_length,minutesOnly,secsOnly)
    }

    /**
     * Reading this before onCreateView throws, because binding is lateinit.
     */
    val mediaSeekBar: MediaSeekBar
        get() = binding.seekbarAudioPlayer

    val currentTimeText: TextView
        get() = binding.currentTime



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(AudioPlayerViewModel::class.java)
    }

    fun setIsPlaying(isPlaying: Boolean) {
        binding.playButton.icon=
            if (isPlaying)
                parentActivity.getDrawable(R.drawable.ic_pause)
            else
                parentActivity.getDrawable(R.drawable.ic_play)
    }

    fun update(chapterName: String, chapterDuration: String) {
        binding.chapterName.text = chapterName
        binding.chapterDuration.text = chapterDuration
    }

    /**
     * Reads the duration from a custom long metadata key, then applies the current speed again so
     * the chosen speed carries over to the new item.
     */
    fun setMediaTitle(metadata: MediaMetadataCompat) {
        binding.chapterDuration.text = calculateChapterDuration(metadata.getLong(
            "com.torsalix.mobileapp.METADATA_CHAPTER_DURATION"))
        binding.chapterName.text = metadata.description.title


        if(currentSpeedIndex != -1) {
            parentActivity.setSpeed(PLAYBACK_SPEED_VALUE[currentSpeedIndex])
        }

    }

    /**
     * Zeroes the duration, the seek progress and the elapsed-time text, and leaves the chapter
     * name unchanged.
     */
    fun reset() {
        binding.chapterDuration.text = "00:00"
        binding.seekbarAudioPlayer.progress = 0
        binding.currentTime.text = "00:00"
    }

    companion object{

        /**
         * Parallel arrays: the label at index i names the speed at index i. changeSpeed bounds the
         * index by the VALUE array's size but also uses it to index LABEL, so both arrays must
         * keep the same length.
         */
        private val PLAYBACK_SPEED_LABEL = arrayOf(R.string.playback_speed_x1_0,R.string.playback_speed_x1_25,R.string.playback_speed_x1_5,R.string.playback_speed_x1_75,R.string.playback_speed_x2_0,R.string.playback_speed_x0_75)
        private val PLAYBACK_SPEED_VALUE = arrayOf(1.0f,1.25f,1.5f,1.75f,2.0f,0.75f)
    }


}
