/*
 * Shows one product's detail page and drives what happens when the user acts on it. On creation it
 * marks a usage document for the product in Firestore. Each resume asks ProductViewModel to fetch
 * the product format, and the observers registered once in initializeObservables react to the
 * format, the user's list, the add/remove task, the description state and a productState code. For
 * ebooks, startEbookOperationButton begins a chain of productState codes that download the key or
 * file through DownloadEbookFileFromURL, verify it and finally open CatalogActivity; for audio,
 * onMediaSelected builds the MediaMetadataCompat queue in mMediaList, hands it to the host
 * activity and opens the player page. The host must be a MainActivity that also implements
 * IMainActivity.
 */
package com.torsalix.mobileapp.ui.product

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.SetOptions
import com.google.firebase.storage.FirebaseStorage
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.ThePilgrimApplication
import com.torsalix.mobileapp.adapters.product.AudibleChaptersAdapter
import com.torsalix.mobileapp.data.local.models.Artist
import com.torsalix.mobileapp.data.local.models.Chapter
import com.torsalix.mobileapp.data.local.models.ProductFormat
import com.torsalix.mobileapp.databinding.FragmentProductBinding
import com.torsalix.mobileapp.ui.IMainActivity
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.ui.bepremium.BePremiumFragment
import com.torsalix.mobileapp.util.deleteFile
import com.torsalix.mobileapp.util.getAbsoluteFilePath
import com.torsalix.mobileapp.util.getAbsoluteSampleFilePath
import com.torsalix.mobileapp.util.hasInternetConnection
import io.realm.Realm
import io.realm.RealmList
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.readium.r2.testapp.CatalogActivity

class ProductFragment : Fragment(), AudibleChaptersAdapter.IMediaSelector {

    /**
     * The item last chosen for playback; set by updateUI and by onMediaSelected.
     */
    private var mSelectedMedia: MediaMetadataCompat? = null
    /**
     * The stored chapter and how far it was consumed. addToMediaList copies the consumption only
     * into the item whose chapter id equals currentChapterId, and onMediaSelected compares both
     * values to decide whether to show the replay prompt.
     */
    var currentChapterId = 0L
    var currentChapterPosition = 0L
    var currentChapterConsumption = 0L
    /**
     * Set in onCreateView from the host activity, so any method that uses it must run after the
     * view has been created.
     */
    lateinit var parentActivity: MainActivity
    internal lateinit var binding: FragmentProductBinding
    private var mIMainActivity: IMainActivity? = null
    lateinit var viewModel: ProductViewModel
    /**
     * Read from the "productId" argument. onResume converts it with toLong, so it must hold a
     * numeric string.
     */
    internal var mProductId: String? = null
    private var mOrigin: String? = null
    /**
     * Chooses both the download route in DownloadEbookFileFromURL and whether openProduct passes
     * the full file path or the sample file path.
     */
    var hasAccessToProduct = false
    val fireStore = FirebaseFirestore.getInstance()
    private val fireBaseAuth = FirebaseAuth.getInstance()
    /**
     * Created on first access. onStop resets it only while it is playing, and onDestroy releases
     * it.
     */
    internal val sampleMediaPlayer : MediaPlayer by lazy{ MediaPlayer() }
    internal fun isSampleMediaPlayerPlaying() = sampleMediaPlayer.isPlaying
    /**
     * The playback queue handed to the host activity. onMediaSelected replaces the whole list
     * rather than editing its items, because a MediaMetadataCompat can only be changed by building
     * a new one.
     */
    var mMediaList = ArrayList<MediaMetadataCompat>()
    /** The listener on this product's stored position; replaced on each new format, removed with the fragment. */
    internal var positionListener: ListenerRegistration? = null
    var chapterPositionToScroll = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            mProductId = requireArguments().getString("productId")
            mOrigin = requireArguments().getString("origin")

            // An empty map written with merge creates the usage document under the current profile
            // when it is missing and leaves any existing fields untouched.
            val productUsage = hashMapOf<String, Any>()
            fireStore.collection("users")
                .document("${ThePilgrimApplication.getInstance()?.profile?.id}")
                .collection("usages")
                .document("$mProductId")
                .set(productUsage, SetOptions.merge())


        }

        // Keeps this instance, and with it viewModel and mMediaList, across configuration changes;
        // onCreateView relies on that when it skips creating the model again.
        retainInstance = true

    }

    override fun onResume() {
        super.onResume()
        // The loading overlay appears only when no format has been loaded yet; later resumes
        // refetch in the background without it.
        if (viewModel.productFormat.value == null)
            parentActivity.showLoading()
        // The !! and toLong calls throw if the fragment was created without a numeric productId
        // argument.
        viewModel.fetchProductFormat(mProductId!!.toLong())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The cast fails unless the host activity is a MainActivity.
        parentActivity = requireActivity() as MainActivity
        binding = FragmentProductBinding.inflate(inflater, container, false)

        // The factory receives the activity. The model is scoped to this fragment, and with
        // retainInstance it survives rotation. Its observers are registered once, with this
        // fragment as owner: a recreated view does not get them, nor a state already handled,
        // again.
        if (!::viewModel.isInitialized) {
            viewModel = ViewModelProvider(
                this@ProductFragment,
                ProductViewModelFactory(parentActivity)
            )[ProductViewModel::class.java]
            initializeObservables()
        }
        binding.viewModel = viewModel
        // The fragment itself, not the view's lifecycle, owns the binding's LiveData updates,
        // which matches the owner of the observers.
        binding.lifecycleOwner = this

        initializeListeners()

        // The list button shows a spinner until the myList observer replaces it with the add or
        // remove label.
        startAddRemoveListLoadingAnimation()

        return binding.root
    }

    private fun startAddRemoveListLoadingAnimation() {
        binding.textAddOrRemoveProductFromList.icon = null
        parentActivity.showProgressButton(
            this@ProductFragment.parentActivity,
            binding.textAddOrRemoveProductFromList
        )
    }

    private fun initializeListeners() {
        binding.backButton.setOnClickListener {
            parentActivity.onBackPressed()
        }

        // Toggles whether the product is on the user's list. The spinner is restarted first and is
        // cleared again when myList emits. Offline, only a toast is shown and the button stays as
        // it is.
        binding.textAddOrRemoveProductFromList.setOnClickListener {
            if (hasInternetConnection(parentActivity)) {
                startAddRemoveListLoadingAnimation()
                if (viewModel.isProductOnList()) {
                    viewModel.removeProductOnMyList()
                } else {
                    viewModel.addProductOnMyList()
                }
            } else {
                parentActivity.showNormalToast(
                    parentActivity,
                    R.string.error_no_network_connection
                )
            }
        }

        binding.seeMoreOrLessButton.setOnClickListener {
            // Only the text changes here; the button label follows the isDescriptionExpanded
            // observer.
            binding.productDescriptionText.text = viewModel.getDescription()
        }
    }

    /**
     * Each productState code moves the ebook flow one step. A missing key leads to a key download
     * for the first chapter, a present key to verification, a missing file to downloadProduct and
     * a present file to openProduct.
     */
    private fun initializeProductStateObserver() {
        viewModel.productState.observe(this) {
            // States arrive from the view model. ERROR ends the loading; other values are ignored.
            when (it) {
                ERROR -> parentActivity.hideLoading()
                KEY_NOT_IN_DEVICE -> {
                    // Uses the first chapter's id. With no format or no first chapter, a
                    // NullPointerException is thrown.
                    viewModel.downloadProductKey(viewModel.productFormat.value?.chapters?.get(0)?.id
                            ?: throw NullPointerException())
                }
                PRODUCT_NOT_IN_DEVICE -> downloadProduct()
                KEY_IN_DEVICE -> viewModel.verifyProduct()
                PRODUCT_IN_DEVICE -> openProduct()
            }
        }
    }

    /**
     * Downloads the first chapter's full file from its storagePath. The format must be loaded and
     * have at least one chapter, or the !! and first() calls throw.
     */
    private fun downloadProduct() {

        val productFormat = viewModel.productFormat.value!!
        val chapter = productFormat.chapters?.first()!!

        val downloadEbookFileFromURL = DownloadEbookFileFromURL(
            parentActivity,
            productFormat,
            chapter,
            hasAccessToProduct
        )
        // execute hands the storage path to doInBackground as params[0].
        downloadEbookFileFromURL.execute(chapter.storagePath)

    }


    /**
     * Runs once per fragment instance, from onCreateView. The owner is the fragment, so these
     * observers stay active until onDestroy.
     */
    private fun initializeObservables() {

        viewModel.productFormat.observe(this, ProductFormatObserver(this))
        // A user without access gets the Be Premium banner in bannerFrameLayout.
        viewModel.productFormat.observe(this) {
            // The findFragmentById check keeps repeated format emissions from adding a new banner
            // each time.
            if (it != null && !com.torsalix.mobileapp.util.hasAccessToProduct(it.purchased, it.salesModel)
                && childFragmentManager.findFragmentById(R.id.bannerFrameLayout) == null)
                childFragmentManager.beginTransaction()
                    .replace(R.id.bannerFrameLayout, BePremiumFragment.newInstance()).commit()
        }

        // Ends the spinner started by startAddRemoveListLoadingAnimation. A listed product shows
        // the remove label with ic_list; otherwise the add label with ic_list_add is shown.
        viewModel.myList.observe(this) {
            if (viewModel.isProductOnList()) {
                parentActivity.hideProgressButton(
                    binding.textAddOrRemoveProductFromList,
                    R.string.product_remove_from_list,
                    R.drawable.ic_list
                )
            } else {
                parentActivity.hideProgressButton(
                    binding.textAddOrRemoveProductFromList,
                    R.string.product_add_to_list,
                    R.drawable.ic_list_add
                )
            }
        }

        viewModel.addRemoveOnListTask.observe(
            this,
            AddToListObserver(this)
        )

        initializeProductStateObserver()

        viewModel.isDescriptionExpanded.observe(this) {
            binding.seeMoreOrLessButton.text = parentActivity.getString(
                if (it) R.string.see_less
                else R.string.see_more
            )
        }

    }


    internal fun checkIfDownloadAllIsAvailable(chapters: RealmList<Chapter>?) {
        chapters?.size
    }



    /**
     * Entry point of the ebook flow: it shows the loading overlay and asks the view model for the
     * product state, whose codes the productState observer then follows until the file is opened.
     */
    internal fun startEbookOperationButton() {
       parentActivity.showLoading()

        viewModel.verifyProductState()


    }

    /**
     * Downloads the sample file. When there is no sampleFile, only a toast is shown and the
     * loading overlay never appears.
     */
    internal fun startSampleEbookOperationButton() {

        if(viewModel.productFormat.value!!.sampleFile != null){
            parentActivity.showLoading()

            val productFormat = viewModel.productFormat.value!!
            val chapter = productFormat.chapters?.first()!!

            val downloadEbookFileFromURL = DownloadEbookFileFromURL(
                parentActivity,
                productFormat,
                chapter,
                hasAccessToProduct
            )
            // The sample path goes to the same task, which picks its route from hasAccessToProduct
            // rather than from which file was requested.
            downloadEbookFileFromURL.execute(viewModel.productFormat.value!!.sampleFile)
        }else{
            parentActivity.showNormalToast(parentActivity, R.string.sample_unavailable)
        }

    }

    /**
     * Starts a file download for one format and chapter. As an AsyncTask it receives the storage
     * path; as a CoroutineScope on the main dispatcher it can launch the sample download. The
     * helpers it calls are given this task, so they can reach the fragment, publish progress and
     * delete the downloaded file.
     */
    inner class DownloadEbookFileFromURL(
        internal val activity: MainActivity,
        internal val productFormat: ProductFormat,
        internal val chapter: Chapter,
        private val hasAccessToProduct: Boolean
    ) : AsyncTask<String, String, String>(),
        CoroutineScope {

        /**
         * Combined with Dispatchers.Main in coroutineContext, so every coroutine launched from
         * this task runs on the main thread.
         */
        private var job: Job = Job()

        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main + job

        /**
         * Returns as soon as the work has started. With access, the storage path is resolved to a
         * download URL and the result goes to DownloadUriCompleteListener, while a failure goes to
         * activity.errorDownloadingProduct. Without access, SampleFileDownloader runs in a
         * coroutine on the main dispatcher. The task finishing therefore says nothing about
         * whether the file has arrived.
         */
        override fun doInBackground(vararg params: String): String {

            if (hasAccessToProduct) {
                val storage = FirebaseStorage.getInstance()
                val fileReference = storage.reference.child(params[0])
                // Firebase delivers this listener on the main thread, after doInBackground has
                // already returned.
                fileReference.downloadUrl.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        DownloadUriCompleteListener(this@DownloadEbookFileFromURL).onComplete(task)
                    } else {
                        activity.errorDownloadingProduct()
                    }
                }
            } else
                launch {
                    // params holds the paths given to execute; both callers pass exactly one.
                    SampleFileDownloader(this@DownloadEbookFileFromURL, params).download()
                }

            return ""

        }

        /**
         * Gives the download helpers access to the enclosing fragment.
         */
        internal val fragment get() = this@ProductFragment

        /**
         * Lets the download helpers report progress; AsyncTask.publishProgress itself is protected.
         */
        internal fun publishProgress(value: String) = publishProgress(*arrayOf(value))

        /**
         * Removes the file stored for this task's format and chapter.
         */
        internal fun deleteDownloadedFile() {
            deleteFile(activity, productFormat, chapter)
        }
    }


    /**
     * Appends one queue item for a chapter. The media id is the chapter id as text, which
     * onMediaSelected matches against, and the artist key holds the product title. Example: with
     * currentChapterId 42 and currentChapterConsumption 1200, chapter 42 gets consumption 1200 and
     * every other chapter gets 0.
     */
    internal fun addToMediaList(chapter: Chapter, productFormat: ProductFormat) {

        val product = productFormat.product
        val productPublisher = productFormat.publisher

        // A missing group is stored as "", so the group filter in onMediaSelected can compare it
        // with selectedGroupName ?: "". The parent id is the format id.
        mMediaList.add(
            MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "${chapter.id}")
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, product?.title)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, chapter.title)
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, chapter.streamingPath)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, "Test Description")
                .putString(MediaMetadataCompat.METADATA_KEY_DATE, "Test Date")
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, productFormat.coverPath)
                .putLong(
                    "com.torsalix.mobileapp.METADATA_CHAPTER_CONSUMPTION",
                    if(chapter.id == currentChapterId)
                        currentChapterConsumption
                    else
                        0L
                )
                .putString("com.torsalix.mobileapp.METADATA_PARENT_ID", "${productFormat.id}")
                .putString("com.torsalix.mobileapp.METADATA_GROUP", chapter.chapterGroup ?: "")
                .putString("com.torsalix.mobileapp.METADATA_STORAGE_PATH", chapter.storagePath)
                .putLong("com.torsalix.mobileapp.METADATA_CHAPTER_DURATION", chapter.duration)
                .putString("com.torsalix.mobileapp.FORMAT_TYPE", productFormat.formatType)
                .putString("com.torsalix.mobileapp.METADATA_PRODUCT_AUTHOR", productFormat.extractAuthorsAsString())
                .putString("com.torsalix.mobileapp.METADATA_PUBLISHER_NAME", productPublisher?.name)
                .build()
        )
    }


    /**
     * Opens the downloaded ebook in CatalogActivity at the first chapter, passing the ids, display
     * data and access flags as extras.
     */
    private fun openProduct() {
        val productFormat = viewModel.productFormat.value!!
        val chapter = productFormat.chapters?.first()!!
        val intent = Intent(activity, CatalogActivity::class.java)
        intent.putExtra("id", productFormat.id)
        intent.putExtra("productType", productFormat.formatType)
        intent.putExtra("chapterId", productFormat.chapters!!.first()?.id)
        intent.putExtra("pilgrimProfileId", ThePilgrimApplication.getInstance()?.profile?.id)
        intent.putExtra("author", productFormat.extractAuthorsAsString())
        intent.putExtra("cover", productFormat.coverPath)
        intent.putExtra("title", productFormat.product?.title ?: "")
        // The file path is resolved for the first chapter, so the reader opens the locally stored
        // copy (the sample file when there is no access).
        intent.putExtra("href", if (hasAccessToProduct) getAbsoluteFilePath(parentActivity, productFormat, chapter)
            else getAbsoluteSampleFilePath(parentActivity, productFormat, chapter))
        intent.putExtra("hasAccessToProduct", hasAccessToProduct)
        intent.putExtra("pilgrimIsAUserTester", ThePilgrimApplication.getInstance()?.profile?.isTester)

        // The transaction runs synchronously with the chapter and intent before startActivity is
        // called; use closes the Realm instance afterwards.
        Realm.getDefaultInstance().use { it.executeTransaction(
            OpenProductTransaction(
                chapter, intent
            )
        ) }
        // A failure to start the reader is only printed.
        try {
            startActivity(intent)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement IMainActivity; onMediaSelected and saveLastPlayedSongProperties
        // use this reference with !!.
        mIMainActivity = requireActivity() as IMainActivity
    }


    fun updateUI(mediaItem: MediaMetadataCompat) {
        mSelectedMedia = mediaItem
    }

    private fun saveLastPlayedSongProperties() {
        // Stores the current format id as the playlist id.
        mIMainActivity!!.getMyPreferenceManager().savePlaylistId("${viewModel.productFormat.value?.id}")
    }

    /**
     * Starts audio playback when a chapter is picked in the adapter. For grouped lists, mMediaList
     * is first rebuilt from all chapters if its size no longer matches the chapter count. Both
     * branches then reset the consumption of every item except the chosen chapter to 0, keep only
     * the selected group's items when hasGroup is set, pass the list to the application and the
     * host, save the playlist id and open the player page.
     */
    override fun onMediaSelected(position: Int, chapter: Chapter, isTheLastChapter: Boolean, hasGroup: Boolean, selectedGroupName: String?) {
        if(hasGroup) {
            // Rebuilds when the counts differ, for example 12 chapters against 8 queued items;
            // when the counts match, the current items and their consumptions are kept.
            if (viewModel.productFormat.value == null || viewModel.productFormat.value?.chapters == null || (viewModel.productFormat.value!!.chapters!!.size != mMediaList.size)) {
                mMediaList = ArrayList()
                viewModel.productFormat.value?.chapters?.forEach {
                    addToMediaList(
                        it,
                        viewModel.productFormat.value!!
                    )
                }
            }
        }
        val totalChapterDuration = chapter.duration
        // The replay prompt appears only for the last chapter, when it is the stored chapter and
        // its consumption is within 5 of the chapter duration. For example, with duration 3600, a
        // consumption of 3595 or more triggers it and 3594 does not. Otherwise playback starts
        // directly at the chosen chapter.
        if(isTheLastChapter && chapter.id == currentChapterId && (currentChapterConsumption >= totalChapterDuration - 5)) {
            // Replay prompt: cancel is handled by MediaSelectedDismissListener, and confirm
            // restarts from the first item of the queue.
            val dialogView = LayoutInflater.from(parentActivity).inflate(R.layout.custom_dialog, null)
            val dialogTitle = dialogView.findViewById<TextView>(R.id.dialogTitle)
            dialogTitle.text = parentActivity.getText(R.string.dialog_listen_audiobook_again_title)
            val dialogDescription = dialogView.findViewById<TextView>(R.id.dialogDescription)
            dialogDescription.text = parentActivity.getString(R.string.dialog_listen_audiobook_again_description)
            val dialog = AlertDialog.Builder(
                parentActivity
            )
                .setView(dialogView)
                .show()

            dialog.findViewById<MaterialButton>(R.id.cancelDialogButton)
                .setOnClickListener(MediaSelectedDismissListener(dialog))

            dialog.findViewById<MaterialButton>(R.id.confirmDialogButton).setOnClickListener {

                dialog.dismiss()
                // Every item except the chosen chapter is rebuilt with consumption 0; the chosen
                // chapter's item is kept unchanged.
                mMediaList = mMediaList.mapIndexed { index, mediaMetadataCompat ->
                    if(mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != "${chapter.id}"){
                        MediaMetadataCompat.Builder()
                            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_ARTIST))
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
                            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI))
                            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, "Test Description")
                            .putString(MediaMetadataCompat.METADATA_KEY_DATE, "Test Date")
                            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI))
                            .putLong(
                                "com.torsalix.mobileapp.METADATA_CHAPTER_CONSUMPTION",
                                0L
                            )
                            .putString("com.torsalix.mobileapp.METADATA_GROUP", mediaMetadataCompat.getString("com.torsalix.mobileapp.METADATA_GROUP"))
                            .putString("com.torsalix.mobileapp.METADATA_PARENT_ID", mediaMetadataCompat.getString("com.torsalix.mobileapp.METADATA_PARENT_ID"))
                            .putString("com.torsalix.mobileapp.METADATA_STORAGE_PATH", mediaMetadataCompat.getString("com.torsalix.mobileapp.METADATA_STORAGE_PATH"))
                            .putLong("com.torsalix.mobileapp.METADATA_CHAPTER_DURATION", mediaMetadataCompat.getLong("com.torsalix.mobileapp.METADATA_CHAPTER_DURATION"))
                            .putString("com.torsalix.mobileapp.FORMAT_TYPE", mediaMetadataCompat.getString("com.torsalix.mobileapp.FORMAT_TYPE"))
                            .putString("com.torsalix.mobileapp.METADATA_PRODUCT_AUTHOR", mediaMetadataCompat.getString("com.torsalix.mobileapp.METADATA_PRODUCT_AUTHOR"
                            ))
                            .putString("com.torsalix.mobileapp.METADATA_PUBLISHER_NAME", mediaMetadataCompat.getString("com.torsalix.mobileapp.METADATA_PUBLISHER_NAME"
                            ))
                            .build()
                    }else
                        mediaMetadataCompat
                } as ArrayList<MediaMetadataCompat>

                if(hasGroup){
                    // Only items whose group equals the selected group name remain (no group is
                    // stored as "", as addToMediaList does). Indices after
                    // this point refer to the filtered list, not to the chapter list.
                    mMediaList = mMediaList.filter { mediaMetadataCompat ->
                        mediaMetadataCompat.getString(
                            "com.torsalix.mobileapp.METADATA_GROUP"
                        ) == (selectedGroupName ?: "")
                    } as ArrayList<MediaMetadataCompat>
                }

                // Playback starts at index 0, the first item of the possibly filtered list, so the
                // list must hold at least one item here.
                mIMainActivity!!.getMyApplicationInstance().setMediaItems(mMediaList)
                mSelectedMedia = mMediaList[0]
                mIMainActivity!!.onMediaSelected(
                    "${viewModel.productFormat.value?.id}",
                    mMediaList[0],
                    0
                )
                saveLastPlayedSongProperties()
                // The player page receives the adapter's position, while the queue index used is
                // 0.
                parentActivity
                    .showPlayerPage(viewModel.productFormat.value!!, position)

            }
        }else {

            // Same reset as in the confirm handler: only the chosen chapter's item keeps its
            // stored consumption.
            mMediaList = mMediaList
                .mapIndexed { index, mediaMetadataCompat ->
                    if (mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != "${chapter.id}") {
                        MediaMetadataCompat.Builder()
                            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_ARTIST))
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
                            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI))
                            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, "Test Description")
                            .putString(MediaMetadataCompat.METADATA_KEY_DATE, "Test Date")
                            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI))
                            .putString(
                                "com.torsalix.mobileapp.METADATA_GROUP",
                                mediaMetadataCompat.getString(
                                    "com.torsalix.mobileapp.METADATA_GROUP"
                                )
                            )
                            .putLong(
                                "com.torsalix.mobileapp.METADATA_CHAPTER_CONSUMPTION",
                                0L
                            )
                            .putString(
                                "com.torsalix.mobileapp.METADATA_PARENT_ID",
                                mediaMetadataCompat.getString(
                                    "com.torsalix.mobileapp.METADATA_PARENT_ID"
                                )
                            )
                            .putString(
                                "com.torsalix.mobileapp.METADATA_STORAGE_PATH",
                                mediaMetadataCompat.getString(
                                    "com.torsalix.mobileapp.METADATA_STORAGE_PATH"
                                )
                            )
                            .putLong(
                                "com.torsalix.mobileapp.METADATA_CHAPTER_DURATION",
                                mediaMetadataCompat.getLong(
                                    "com.torsalix.mobileapp.METADATA_CHAPTER_DURATION"
                                )
                            )
                            .putString(
                                "com.torsalix.mobileapp.FORMAT_TYPE",
                                mediaMetadataCompat.getString("com.torsalix.mobileapp.FORMAT_TYPE")
                            )
                            .putString(
                                "com.torsalix.mobileapp.METADATA_PRODUCT_AUTHOR", mediaMetadataCompat.getString(
                                    "com.torsalix.mobileapp.METADATA_PRODUCT_AUTHOR"
                                )
                            )
                            .putString(
                                "com.torsalix.mobileapp.METADATA_PUBLISHER_NAME", mediaMetadataCompat.getString(
                                    "com.torsalix.mobileapp.METADATA_PUBLISHER_NAME"
                                )
                            )
                            .build()
                    } else
                        mediaMetadataCompat

                } as ArrayList<MediaMetadataCompat>

            if(hasGroup){
                mMediaList = mMediaList.filter { mediaMetadataCompat ->
                    mediaMetadataCompat.getString(
                        "com.torsalix.mobileapp.METADATA_GROUP"
                    ) == (selectedGroupName ?: "")
                } as ArrayList<MediaMetadataCompat>
            }

            // Inside a group, use the chapter's index in the filtered list; otherwise keep the given position
            val realPosition = if(hasGroup){
                // Example: if the filtered list holds chapter ids 5, 6 and 7 and chapter 6 is
                // picked at adapter position 9, the index is 1. If chapter 6 is absent,
                // indexOfLast returns -1 and position 9 is used.
                mMediaList.indexOfLast { musicItem -> musicItem.getString(
                    MediaMetadataCompat.METADATA_KEY_MEDIA_ID
                ) == "${chapter.id}" }.let { if (it == -1) position else it }
            } else
                position

            // Without a group, mMediaList is used as it already stands, so position has to be a
            // valid index into it.
            mIMainActivity!!.getMyApplicationInstance().setMediaItems(mMediaList)
            mSelectedMedia = mMediaList[realPosition]
            // The item, the index argument and the player page all use the realPosition index.
            mIMainActivity!!.onMediaSelected(
                "${viewModel.productFormat.value?.id}",
                mMediaList[realPosition],
                realPosition
            )
            saveLastPlayedSongProperties()
            parentActivity
                .showPlayerPage(viewModel.productFormat.value!!, realPosition)
            // Unlike the confirm branch, this path also shows the loading overlay after opening
            // the player.
            parentActivity.showLoading()
        }
    }

    override fun onEbookSelected() {
        // Adapter callback for an ebook; it runs the same flow as the ebook button.
        startEbookOperationButton()
    }

    internal fun stopMediaPlayer(){
        // Any exception from reset or stop is printed and swallowed.
        try {
            sampleMediaPlayer.reset()
            sampleMediaPlayer.stop()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun onStop() {
        super.onStop()
        // Only a playing sample is stopped; a paused one keeps its state.
        if(isSampleMediaPlayerPlaying()){
            stopMediaPlayer()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Because of retainInstance, this runs when the fragment is finally removed, not on
        // rotation. The Firestore listener is detached before the player is released.
        positionListener?.remove()
        sampleMediaPlayer.release()
    }

    companion object {
        private const val TAG = "PlaylistFragment"
        /**
         * productState codes handled by initializeProductStateObserver; the observer reacts only
         * when the view model posts these same values.
         */
        private const val ERROR = -1
        private const val KEY_NOT_IN_DEVICE = 1
        private const val PRODUCT_NOT_IN_DEVICE = 2
        private const val KEY_IN_DEVICE = 3
        private const val PRODUCT_IN_DEVICE = 4

        /**
         * Builds the fragment with its arguments. productId must be numeric, because onResume
         * converts it to a Long.
         */
        @JvmStatic
        fun newInstance(productId: String, category: String?, artist: Artist?): ProductFragment {
            // Arguments are stored under "productId", "category" and "artist".
            val fragment = ProductFragment()
            val args = Bundle()
            args.putString("productId", productId)
            args.putString("category", category)
            args.putParcelable("artist", artist)
            fragment.arguments = args
            return fragment
        }
    }
}
