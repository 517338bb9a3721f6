/*
 * Feeds a RecyclerView with a product format's chapters, shown either as collapsed group rows or
 * as single chapter rows, and routes taps to playback, e-book opening, download or file removal.
 * When hasGroup is set, the list starts collapsed with one row per chapterGroup value. Tapping a
 * group replaces chapters with that group's chapters and rebinds every row as a chapter row.
 * Playback requests go out through IMediaSelector, and binding rewires the fragment's
 * productOperation button so it plays the current or first chapter. Stored-file checks decide
 * whether a chapter plays offline, needs a connection, or offers a delete dialog instead of a
 * download.
 */
package com.torsalix.mobileapp.adapters.product

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import at.grabner.circleprogress.CircleProgressView

import com.google.android.material.button.MaterialButton
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.data.local.models.Chapter
import com.torsalix.mobileapp.data.local.models.ProductFormat
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.ui.product.DownloadChapterFileFromURL
import com.torsalix.mobileapp.ui.product.ProductFragment
import com.torsalix.mobileapp.util.deleteFile
import com.torsalix.mobileapp.util.hasAccessToProduct
import com.torsalix.mobileapp.util.hasInternetConnection
import com.torsalix.mobileapp.util.isFileStored

import io.realm.RealmList

class AudibleChaptersAdapter(
    private val parentActivity: MainActivity,
    private var chapters: RealmList<Chapter>,
    private val productFormat: ProductFormat,
    private val iMediaSelector: IMediaSelector,
    private var currentChapterId: Long,
    private var currentChapterConsumption: Long,
    private var currentChapterPosition: Long,
    private var productFragment: ProductFragment,
    private var hasGroup: Boolean
) :
    RecyclerView.Adapter<AudibleChaptersAdapter.AudibleChaptersViewHolder>() {

    /**
     * Starts true, so a grouped adapter first shows group rows; the group click handler sets it to
     * false.
     */
    private var isChapterGroupCollapsed: Boolean = true
    /**
     * Only initialized when hasGroup is true; getItemCount and onBindViewHolder read it only when
     * hasGroup is true, so a group-less adapter never reads the uninitialized property. groupBy
     * keeps keys in order of first appearance, and that order sets the order of the group rows.
     */
    private lateinit var chaptersByGroup: Map<String?, List<Chapter>>
    /**
     * Passed with every onMediaSelected call from a chapter row; it stays an empty string until a
     * group row is tapped, and it becomes null when the tapped group is the null key.
     */
    private var selectedGroupName: String? = ""

    init {
        // The ids come from getItemId, which returns the position itself.
        setHasStableIds(true)
        if (hasGroup) {
            // When the chapters have groups, the map holds key = group name, value = chapters of that group
            chaptersByGroup = productFormat.chapters!!.groupBy { it.chapterGroup }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudibleChaptersViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_audible_chapter, parent, false)
        return AudibleChaptersViewHolder(view, iMediaSelector)
    }

    override fun getItemCount(): Int {
        // Example: 12 chapters in 3 groups show 3 rows while collapsed; after a group is expanded
        // the count is that group's chapter count, because the group click replaces chapters.
        return if (isChapterGroupCollapsed && hasGroup) chaptersByGroup.size else chapters.size
    }

    override fun onBindViewHolder(holder: AudibleChaptersViewHolder, position: Int) {
        if (hasGroup && isChapterGroupCollapsed) {
            // Position n shows the n-th distinct chapterGroup in productFormat.chapters, in map
            // key order.
            val groupsList = chaptersByGroup.keys.toList()
            holder.chapterTitle.text = groupsList[position]
            // Group rows hide the download button and duration but keep their space, because
            // INVISIBLE is used.
            mustShowChapterProperties(false, holder)

            //Try to find the current chapter in the list by its id (no group gives "")
            //If it is not found, the group of the first chapter is used
            val chapterInCurrentList = productFormat.chapters?.firstOrNull { it.id == currentChapterId }
            // Example: a current chapter whose chapterGroup is null yields "", so no group gets
            // the marker. If currentChapterId matches no chapter, the first chapter's group is
            // used, and first() throws on an empty chapter list.
            val currentChapterGroup = chapterInCurrentList?.let { it.chapterGroup ?: "" }
                ?: productFormat.chapters?.first()?.chapterGroup ?: ""

            // This only ever sets VISIBLE; since each position has its own view type, this holder
            // is not reused for a different group row.
            if (currentChapterGroup != "" && groupsList[position] == currentChapterGroup) {
                holder.currentChapter.visibility = View.VISIBLE
            }

            holder.parentView.setOnClickListener {

                // Order matters: the flag flips and chapters is refilled before
                // notifyDataSetChanged, so the rebind takes the chapter-row branch with the new
                // item count.
                isChapterGroupCollapsed = false
                holder.currentChapter.visibility = View.INVISIBLE
                // A new list is filled instead of changing the one passed in.
                chapters = RealmList<Chapter>()
                // A null chapterGroup key is a group of its own.
                selectedGroupName = groupsList[position]
                chaptersByGroup[selectedGroupName]?.let { groupChapters ->
                    for (chapter in groupChapters) {
                        chapters.add(chapter)
                    }
                }
                notifyDataSetChanged()
            }

            //Access current playing chapter and current chapter consumption progress
            productFragment.binding.productOperation.setOnClickListener {

                //Try to find the current chapter in the list by its id, otherwise take the first chapter
		val chapterExistInCurrentList = productFormat.chapters?.firstOrNull { it.id == currentChapterId }
		// Every bound group row installs this same listener on the fragment button, so the one
		// bound last is kept.
		val currentChapter = chapterExistInCurrentList ?: productFormat.chapters?.first()

		// An unknown current chapter position falls back to the first position
		if (currentChapterPosition == -1L) {
		    currentChapterPosition = 0L
	        }
		// Play the stored file, or stream it when a connection is available
                if (isFileStored(parentActivity, productFormat, currentChapter!!) ||
                    hasInternetConnection(parentActivity)
                ) {
                    // currentChapterPosition is sent as the index and also decides the
                    // last-chapter flag against the size of chapters at click time; for example,
                    // position 4 with 5 chapters gives true. The group name sent is the one
                    // computed in the enclosing bind.
                    iMediaSelector.onMediaSelected (
                        currentChapterPosition.toInt(),
                        currentChapter,
                        currentChapterPosition.toInt() == chapters.size - 1,
                        hasGroup,
                        currentChapterGroup
                    )
                } else {
                    parentActivity.showNormalToast(
                        parentActivity,
                        R.string.error_no_network_connection
                    )
                }
            }
        } else {
            mustShowChapterProperties(true, holder)
            val chapter = chapters[position]!!
            holder.chapterTitle.text = chapter.title
            // Only audiobooks show a duration; other formats leave the text empty.
            holder.chapterSize.text = if (productFormat.isAudioBook()) {
                calculateChapterDuration(chapter.duration)
            } else {
                ""
            }

            // The same button downloads a missing file or asks to delete a stored one; see
            // downloadChapter.
            holder.downloadChapterButton.setOnClickListener {
                downloadChapter(holder, chapter)
            }

            // The icon is chosen at bind time from the stored-file check; the delete path in
            // downloadChapter sets it back to the download icon directly.
            holder.downloadChapterButton.icon =
                ContextCompat.getDrawable(
                    parentActivity,
                    if (isFileStored(parentActivity, productFormat, chapter))
                        R.drawable.ic_phone_checked
                    else
                        R.drawable.ic_download_black
                )

            // Without access to the product, the chapter is shown as disabled
            if (!hasAccessToProduct(productFormat.purchased, productFormat.salesModel)) {
                holder.chapterConsumptionProgressBar.visibility = View.GONE
                holder.parentView.background = ContextCompat.getDrawable(parentActivity, R.color.feature_disabled)
                holder.chapterTitle.setTextColor(ContextCompat.getColor(parentActivity, R.color.feature_disabled))
                holder.chapterSize.setTextColor(ContextCompat.getColor(parentActivity, R.color.feature_disabled))
                holder.downloadChapterButton.visibility = View.GONE
                // These calls replace the colors set two lines above, so featureDisabledBackground
                // is the color that shows.
                holder.chapterTitle.setTextColor(ContextCompat.getColor(parentActivity, R.color.featureDisabledBackground))
                holder.chapterSize.setTextColor(ContextCompat.getColor(parentActivity, R.color.featureDisabledBackground))
            } else {
                //If the product is audio book
                if (productFormat.isAudioBook()) {
                    // Reset first, since a holder that showed the marker as a group row can be
                    // rebound here at the same position.
                    holder.currentChapter.visibility = View.INVISIBLE
                    //Access current playing chapter and current chapter consumption progress
                    if (chapter.id == currentChapterId) {
                        holder.currentChapter.visibility = View.VISIBLE
                        try {
                            // Gives the percentage consumed: consumption 30 with duration 120
                            // gives 3000 / 120 = 25. A duration of 0 throws ArithmeticException,
                            // and the bar then shows 0.
                            holder.chapterConsumptionProgressBar.progress =
                                (currentChapterConsumption.toInt() * 100) / chapter.duration.toInt()
                        } catch (e: ArithmeticException) {
                            holder.chapterConsumptionProgressBar.progress = 0
                        }

                        // Listening starts the current chapter
                        productFragment.binding.productOperation.setOnClickListener {
                            // Routes the fragment button through this row's own click handler, so
                            // it plays exactly like a tap on the card.
                            holder.parentView.performClick()
                        }
                    } else {
                        // With no current chapter id and no consumption, the first row takes over
                        // the button instead.
                        if (position == 0 && currentChapterId == 0L&& currentChapterConsumption == 0L) {
                            // Without a current chapter, listening starts the first chapter
                            productFragment.binding.productOperation.setOnClickListener {
                                holder.parentView.performClick()
                            }
                        }
                    }

                    // The holder answers taps on the row around its card.
                    holder.itemView.setOnClickListener(holder)
                    holder.parentView.setOnClickListener {
                        // Set before playback so that the next bind marks this chapter as current.
                        currentChapterId = chapter.id

                        // A stored file plays without a connection; otherwise streaming needs a
                        // connection, and without one a toast is shown. Both play branches pass
                        // the same arguments.
                        if (isFileStored(parentActivity, productFormat, chapter)) {
                            iMediaSelector.onMediaSelected(
                                    position,
                                    chapter,
                                    position == chapters.size - 1,
                                    hasGroup,
                                    selectedGroupName
                            )
                        } else if (hasInternetConnection(parentActivity)) {
                            iMediaSelector.onMediaSelected(
                                    position,
                                    chapter,
                                    position == chapters.size - 1,
                                    hasGroup,
                                    selectedGroupName
                            )
                        } else {
                            parentActivity.showNormalToast(
                                    parentActivity,
                                    R.string.error_no_network_connection
                            )
                        }
                    }
                } else {
                    holder.parentView.setOnClickListener {
                        // Formats that are not audiobooks hand the tap over without any chapter
                        // details.
                        iMediaSelector.onEbookSelected()
                    }
                }
            }
        }
    }

    /**
     * Toggles the chapter's local file: a stored file leads to a delete confirmation, and
     * otherwise a download starts through onDownload.
     */
    private fun downloadChapter(holder: AudibleChaptersViewHolder, chapter: Chapter) {
        if (isFileStored(parentActivity, productFormat, chapter)) {

            // Inflated with a null parent because the AlertDialog supplies the container.
            val dialogView =
                LayoutInflater.from(parentActivity).inflate(R.layout.custom_dialog, null)

            //Access title and description from dialog
            dialogView.findViewById<TextView>(R.id.dialogTitle).text =
                parentActivity.getText(R.string.product_chapter_remove_title)
            dialogView.findViewById<TextView>(R.id.dialogDescription).text =
                parentActivity.getString(R.string.product_chapter_remove_message)

            //Handle cancel and confirm dialog
            val alertDialog =
                AlertDialog.Builder(parentActivity)
                    .setView(dialogView)
                    .show()
            // The buttons are looked up on the dialog after show(), once its content view is in
            // place.
            val dialog: Dialog = alertDialog
            dialog.findViewById<MaterialButton>(R.id.cancelDialogButton).setOnClickListener {
                alertDialog.dismiss()
            }

            dialog.findViewById<MaterialButton>(R.id.confirmDialogButton).setOnClickListener {
                // Dismisses the dialog, deletes the stored file, then resets only this holder's
                // icon without rebinding the list.
                alertDialog.dismiss()
                deleteFile(parentActivity, productFormat, chapter)
                holder.downloadChapterButton.icon =
                    ContextCompat.getDrawable(parentActivity, R.drawable.ic_download_black
                    )
            }
        } else {
            onDownload(productFormat, chapter, holder)
        }
    }

    /**
     * Starts downloading the chapter when an internet connection is available
     */
    private fun onDownload (productFormat: ProductFormat, chapter: Chapter, holder: AudibleChaptersViewHolder) {
        // Downloading chapter (mp3)
        //Only if internet connection is available
        if (hasInternetConnection(parentActivity)) {
            // While the download runs, the button is swapped for a spinning circular indicator
            // that starts at 0. DownloadChapterFileFromURL receives the holder and is executed
            // with chapter.storagePath.
            holder.downloadChapterButton.visibility = View.INVISIBLE
            holder.downloadChapterProgressBar.visibility = View.VISIBLE
            holder.downloadChapterProgressBar.setValue(0f)
            holder.downloadChapterProgressBar.spin()
            DownloadChapterFileFromURL(parentActivity, productFormat, chapter, holder)
                .execute(chapter.storagePath)
        } else {
            parentActivity.showNormalToast(
                parentActivity,
                R.string.error_no_network_connection
            )
        }
    }

    //Method responsible to calculate the chapter duration
    private fun calculateChapterDuration(duration: Long): String {
        // Passes the quotient and the remainder of the duration divided by 60 to the format
        // string; for example, 125 gives 2 and 5.
        return parentActivity.getString(
            R.string.product_chapter_length,
            duration / 60,
            duration % 60
        )
    }

    private fun mustShowChapterProperties(
        showChapterProperties: Boolean,
        holder: AudibleChaptersViewHolder
    ) {
        // INVISIBLE rather than GONE keeps the same row layout for group rows and chapter rows.
        holder.downloadChapterButton.visibility =
            if (showChapterProperties)
                View.VISIBLE
            else
                View.INVISIBLE

        holder.chapterSize.visibility =
            if (showChapterProperties)
                View.VISIBLE
            else
                View.INVISIBLE
    }

    override fun getItemId(position: Int): Long {
        // The position serves as the stable id, so an id names a slot, not a chapter; after a
        // group is expanded, ids from 0 upward stand for different items.
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so RecyclerView only recycles a holder into the same
        // position, which limits state left over from an earlier bind.
        return position
    }

    /**
     * Inner, so onClick can read the adapter's productFormat, chapters, hasGroup and
     * selectedGroupName.
     */
    inner class AudibleChaptersViewHolder(view: View, private val iMediaSelector: IMediaSelector) :
        RecyclerView.ViewHolder(view), View.OnClickListener {
        var chapterTitle: TextView = view.findViewById(R.id.chapterTitle)
        var chapterSize: TextView = view.findViewById(R.id.chapterSize)
        var parentView: CardView = view.findViewById(R.id.parentView)

        var downloadChapterButton: MaterialButton =
            view.findViewById(R.id.downloadChapterButton)
        var chapterConsumptionProgressBar: ProgressBar =
            view.findViewById(R.id.chapterConsumptionProgressBar)
        var downloadChapterProgressBar: CircleProgressView =
            view.findViewById(R.id.downloadChapterProgressBar)
        var currentChapter: ImageView = view.findViewById(R.id.currentChapter)
        var groupChapterParentView: CardView = view.findViewById(R.id.groupChapterParentView)
        var groupChapterTitle: TextView = view.findViewById(R.id.groupChapterTitle)

        /**
         * Fires for taps on itemView outside the card. It takes the chapter from
         * productFormat.chapters at adapterPosition, and the last-chapter flag compares the
         * holder's position with the current size of chapters.
         */
        override fun onClick(v: View) {
            iMediaSelector.onMediaSelected (
                adapterPosition,
                productFormat.chapters!![adapterPosition]!!,
                position == chapters.size - 1,
                hasGroup,
                selectedGroupName
            )
        }
    }

    /*
     * Interface responsible to communicate this adapter with the parent activity or fragment in charge of start playing media players
     */
    interface IMediaSelector {
        /**
         * selectedGroupName carries the listed group for chapter rows; the productOperation
         * shortcut on group rows passes the current chapter's group instead, or "" when it has
         * none.
         */
        fun onMediaSelected(position: Int, chapter: Chapter, isTheLastChapter: Boolean, hasGroup: Boolean, selectedGroupName: String?)
        /**
         * Called for formats that are not audiobooks; no chapter is passed.
         */
        fun onEbookSelected()
    }
}
