/*
 * Keeps a product screen in step with a Firestore document holding the user's position in that
 * product. Each snapshot event updates the fragment's current chapter and consumption, or seeds
 * the remote document from the locally stored last consumption when it has no position yet. It
 * then fills the media list once, labels and wires the main operation button by access and format
 * type, and rebuilds the chapter list. Nearly all results are written into the ProductFragment,
 * its view model and its binding, so those must be ready before the first event arrives. The cover
 * image load and hiding the loading indicator end every event.
 */
package com.torsalix.mobileapp.ui.product

import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.amplitude.api.Amplitude
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.adapters.product.AudibleChaptersAdapter
import com.torsalix.mobileapp.data.local.models.ProductFormat
import com.torsalix.mobileapp.util.getAssetByFromUrl
import com.torsalix.mobileapp.util.getFormatTypeAsString
import com.torsalix.mobileapp.util.hasAccessToProduct
import com.torsalix.mobileapp.util.isFileStored
import org.joda.time.DateTime
import org.json.JSONObject

/**
 * Listens to one position document for one product format; the fragment is both the source of
 * shared state and the target of every UI update.
 */
internal class ProductSnapshotListener(
    private val productFragment: ProductFragment,
    private val productFormat: ProductFormat?,
    private val positionReference: DocumentReference
) : EventListener<DocumentSnapshot> {

    /**
     * Firestore calls this on the first snapshot and on every later change; on an error event
     * value may be null, so the position branch is skipped and the rest still runs.
     */
    override fun onEvent(value: DocumentSnapshot?, error: FirebaseFirestoreException?) {
        // The code requires chapter_id to be present whenever current_location is, since both are
        // read with a non-null assertion.
        if (value?.getLong("current_location") != null) {
            productFragment.currentChapterConsumption = value.getLong("current_location")!!
            productFragment.currentChapterId = value.getLong("chapter_id")!!
        } else if (error == null && productFormat?.lastConsumption != null) {
            // No remote position yet: seed it from the locally stored last consumption
            val lastConsumption = productFormat.lastConsumption
            // Stores the local chapter id and position with the current time as an ISO-8601 text,
            // in the same field names the branch above reads.
            val map = hashMapOf(
                "chapter_id" to lastConsumption?.chapter,
                "current_location" to lastConsumption?.lastPosition,
                "date" to DateTime.now().toDateTimeISO().toString()
            )
            // Firestore also reports local writes to active listeners, so a later event normally
            // finds current_location set and takes the first branch.
            positionReference.set(map)
        }
        // Filling only while the list is empty keeps repeated snapshot events from adding every
        // chapter again. Example: chapter ids 10, 11, 12 with currentChapterId 11 add three
        // entries and set the scroll index to 1.
        if (productFragment.mMediaList.isEmpty()) {
            productFormat?.chapters?.iterator()?.withIndex()?.forEach { (index, chapter) ->
                chapter.run {
                    if (productFragment.currentChapterId == id) {
                        productFragment.chapterPositionToScroll = index
                    }
                    productFragment.addToMediaList(this, productFormat)
                }
            }
        }
        // The fragment keeps this flag for its own use; the condition below computes the same
        // value again.
        productFragment.hasAccessToProduct =
            hasAccessToProduct(productFormat?.purchased == true, productFormat?.salesModel)
        if (hasAccessToProduct(productFormat?.purchased == true, productFormat?.salesModel)) {
            productFragment.binding.textAddOrRemoveProductFromList.visibility = View.VISIBLE
            // Reading formats: a stored, non-zero position turns the label into a continue label
            // for ebook and article; other format types keep the text they already had.
            if (!productFormat!!.isAudioBook()) {
                if (value?.getLong("current_location") != null && value.getDouble("current_location") != 0.0) {
                    productFormat.formatType?.let {
                        when (it) {
                            "ebook" -> productFragment.binding.productOperation.text =
                                productFragment.parentActivity.getString(R.string.product_continue_e_book)
                            "article" -> productFragment.binding.productOperation.text =
                                productFragment.parentActivity.getString(R.string.product_continue_article)
                        }
                    }
                } else productFragment.binding.productOperation.text =
                    if (!isFileStored(
                            productFragment.parentActivity,
                            productFormat,
                            productFormat.chapters?.first()!!
                        )
                    ) {
                        // The first chapter decides whether the file counts as downloaded, so this
                        // path requires a non-empty chapter list; first() throws on an empty one.
                        // Any type other than article gets the ebook download text.
                        when (productFormat.formatType) {
                            "article" -> productFragment.parentActivity.getString(R.string.product_download_article)
                            else -> productFragment.parentActivity
                                .getString(R.string.product_download_ebook)
                        }
                    } else {
                        // For unknown format types the else branch returns the button's current
                        // text, so the label is left as it was.
                        when (productFormat.formatType) {
                            "ebook" -> productFragment.parentActivity
                                .getString(R.string.product_open_e_book)
                            "article" -> productFragment.parentActivity
                                .getString(R.string.product_open_article)
                            else -> productFragment.binding.productOperation.text
                        }
                    }
                // Every label in this branch leads to the same handler; the label only tells the
                // user what that handler will do.
                productFragment.binding.productOperation.setOnClickListener {
                    productFragment.startEbookOperationButton()
                }
            } else {
                // Audio formats: a position of 0 counts as not started, so the open label is shown
                // instead of continue.
                if (value?.getLong("current_location") != null && value.getLong("current_location") != 0L) {
                    productFormat?.formatType?.let {
                        when (it) {
                            "audiobook" -> productFragment.binding.productOperation.text =
                                productFragment.parentActivity
                                    .getString(R.string.product_continue_audio_book)
                            "course" -> productFragment.binding.productOperation.text =
                                productFragment.parentActivity
                                    .getString(R.string.product_continue_course)
                            "summary" -> productFragment.binding.productOperation.text =
                                productFragment.parentActivity
                                    .getString(R.string.product_continue_summary)
                        }
                    }
                } else productFormat?.formatType?.let {
                    when (it) {
                        "audiobook" -> productFragment.binding.productOperation.text =
                            productFragment.parentActivity
                                .getString(R.string.product_open_audio_book)
                        "course" -> productFragment.binding.productOperation.text =
                            productFragment.parentActivity.getString(R.string.product_open_course)
                        "summary" -> productFragment.binding.productOperation.text =
                            productFragment.parentActivity
                                .getString(R.string.product_open_summary)
                    }
                }
            }
        } else {
            // Without access, sample availability is read from the view model's format, not the
            // one passed to the constructor. A missing sample removes the ripple and paints the
            // button in the disabled color.
            if (productFragment.viewModel.productFormat.value?.sampleFile == null) {
                productFragment.binding.productOperation.text =
                    productFragment.getText(R.string.sample_unavailable)
                productFragment.binding.productOperation.rippleColor = null
                productFragment.binding.productOperation.setBackgroundColor(
                    ContextCompat.getColor(
                        productFragment.parentActivity,
                        R.color.colorDisabledText
                    )
                )
            } else {
                productFragment.binding.productOperation.text =
                    productFragment.getText(R.string.start_sample)
            }
            // Sets the same label again from the same condition, so the text here wins over the
            // one chosen above.
            productFragment.binding.productOperation.text = if (productFragment
                    .viewModel.productFormat.value?.sampleFile != null
            )
                productFragment.getText(R.string.start_sample) else
                productFragment.getText(R.string.sample_unavailable)
            // A click does nothing when there is no sample file.
            productFragment.binding.productOperation.setOnClickListener {
                val sampleFile = productFragment.viewModel.productFormat.value?.sampleFile
                if (sampleFile != null) {
                    // The constructor's format must be non-null here. Audiobook samples toggle the
                    // fragment's sample player; other formats go to the sample ebook handler.
                    if (productFormat!!.isAudioBook()) {
                        if (productFragment.isSampleMediaPlayerPlaying()) {
                            productFragment.stopMediaPlayer()
                            // Back to the start label, then the pause is sent to Amplitude with
                            // id, format type, title, publisher and authors taken from the view
                            // model.
                            productFragment.binding.productOperation.text =
                                productFragment.getText(R.string.start_sample)
                            JSONObject().let { jsonObject ->
                                jsonObject.put("Product ID", productFragment.viewModel.productFormat.value?.id)
                                jsonObject.put("Product Format Type", productFragment.viewModel.productFormat.value?.formatType)
                                jsonObject.put("Product Name", productFragment.viewModel.productFormat.value?.product?.title)
                                jsonObject.put("Product Publisher", productFragment.viewModel.productFormat.value?.publisher?.name)
                                jsonObject.put("Product Author", productFragment.viewModel.productFormat.value?.extractAuthorsAsString())
                                Amplitude.getInstance().logEvent("Pause Sample Audio", jsonObject)
                            }
                        } else {
                            // reset() returns a finished player to idle, so the sample can play
                            // again; setDataSource and prepare run synchronously. Any failure,
                            // such as a bad source, ends in the toast instead of a crash. At its
                            // natural end the label offers the sample again.
                            try {
                                productFragment.sampleMediaPlayer.run {
                                    reset()
                                    setOnCompletionListener {
                                        productFragment.binding.productOperation.text =
                                            productFragment.parentActivity.getText(R.string.start_sample)
                                    }
                                    setDataSource(productFragment.viewModel.productFormat.value?.sampleFile)
                                    prepare()
                                    start()
                                }
                                // The label switches to stop only after start() returned, because
                                // any exception above jumps to the catch and leaves the text as it
                                // was.
                                productFragment.binding.productOperation.text =
                                    productFragment.getText(R.string.stop_sample)
                                JSONObject().let { jsonObject ->
                                    jsonObject.put("Product ID", productFragment.viewModel.productFormat.value?.id)
                                    jsonObject.put("Product Format Type", productFragment.viewModel.productFormat.value?.formatType)
                                    jsonObject.put("Product Name", productFragment.viewModel.productFormat.value?.product?.title)
                                    jsonObject.put("Product Publisher", productFragment.viewModel.productFormat.value?.publisher?.name)
                                    jsonObject.put("Product Author", productFragment.viewModel.productFormat.value?.extractAuthorsAsString())
                                    Amplitude.getInstance().logEvent("Play Sample Audio", jsonObject)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // The same sample-unavailable text used for a missing file is
                                // shown for a playback failure.
                                productFragment.parentActivity.showNormalToast(
                                    productFragment.parentActivity,
                                    R.string.sample_unavailable
                                )
                            }
                        }
                    } else {
                        productFragment.startSampleEbookOperationButton()
                    }
                }
            }
        }
        productFragment.binding.productTitle.text = productFormat?.product?.title
        productFragment.binding.authorName.text = productFormat?.extractAuthorsAsString()
        // The constructor's format must be non-null from here on; the icon comes from the drawable
        // the format chooses for itself.
        productFragment.binding.productOperation.icon =
            ContextCompat.getDrawable(
                productFragment.parentActivity,
                productFormat!!.extractDrawableType()
            )
        // Filled on the first event only: getDescription() toggles short/full text on each call.
        if (productFragment.binding.productDescriptionText.text.isNullOrEmpty())
            productFragment.binding.productDescriptionText.text =
                productFragment.viewModel.getDescription()
        // A null format type is passed as an empty string.
        productFragment.binding.productTypeValue.text =
            getFormatTypeAsString(
                productFragment.parentActivity,
                productFormat?.formatType ?: ""
            )
        productFragment.binding.productEditorValue.text = productFormat?.publisher?.name
        productFragment.binding.productYearValue.text = "${productFormat?.year}"
        // A format with any groups is shown as a continuous playlist, which changes the adapter's
        // behavior and skips the scroll below.
        val isContinuousPlayList = productFragment.viewModel.productFormat.value?.groups.isNullOrEmpty().not()
        // indexOfFirst yields -1 when no chapter matches. Example: chapter ids 10, 11, 12 with
        // currentChapterId 12 give 2; id 99 gives -1 and leaves the scroll target unchanged.
        productFragment.currentChapterPosition = productFragment.viewModel.productFormat.value?.chapters!!
            .indexOfFirst { it.id == productFragment.currentChapterId }.toLong()
        if (productFragment.currentChapterPosition >= 0) productFragment.chapterPositionToScroll = productFragment.currentChapterPosition.toInt()
        productFragment.binding.chaptersRecyclerView.run {
            // A new adapter is built on every event, so the list always reflects the current
            // chapter id, consumption and position from this snapshot.
            adapter =
                AudibleChaptersAdapter(
                    productFragment.parentActivity,
                    productFragment.viewModel.productFormat.value!!.chapters!!,
                    productFragment.viewModel.productFormat.value!!,
                    productFragment,
                    productFragment.currentChapterId,
                    productFragment.currentChapterConsumption,
                    productFragment.currentChapterPosition,
                    productFragment,
                    isContinuousPlayList
                )
            // A fresh vertical layout manager also resets the list's scroll state, which the
            // scroll below then restores.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
        productFragment.checkIfDownloadAllIsAvailable(productFragment.viewModel.productFormat.value?.chapters)
        // Scrolls to the current chapter. That index stays 0 until a chapter matched.
        if (!isContinuousPlayList)
            // An offset of 0 places the target chapter at the top of the visible list.
            productFragment.binding.chaptersRecyclerView.layoutManager?.let { layoutManager ->
                (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    productFragment.chapterPositionToScroll, 0
                )
            }
        // requireActivity throws IllegalStateException when the fragment is no longer attached to
        // an activity; that case is caught and logged, so the cover is simply not loaded.
        try {
            Glide.with(productFragment.requireActivity())
                .load(getAssetByFromUrl(productFormat?.coverPath ?: ""))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(productFragment.binding.productCoverImage)
        } catch (e: IllegalStateException) {
            Log.e("ERROR GLIDE", "ERROR GLIDE")
            e.printStackTrace()
        }
        // Runs at the end of every event, error events included.
        productFragment.parentActivity.hideLoading()
    }
}
