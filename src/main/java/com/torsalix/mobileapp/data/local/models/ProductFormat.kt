/*
 * Represents one format of a product as a Realm-stored record. Gson fills it from snake_case JSON
 * keys, and it can be passed through an Android Parcel. Every constructor parameter has a default,
 * and each one seeds an open property. The Parcel constructor and writeToParcel exchange only
 * scalar fields, in one fixed order. Helper methods derive display data from the stored fields: a
 * lightweight summary copy, an author list, an icon resource and the label resource for the main
 * action button.
 */
package com.torsalix.mobileapp.data.local.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.util.isFileStored
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor. Realm
 * needs it to create instances, and the Parcel constructor calls it through this().
 */
open class ProductFormat(
    id: Long = 0,
    product: Product? = Product(),
    coverPath: String? = "",
    publisher: Publisher? = Publisher(),
    length: Double = 0.0,
    formatType: String? = "",
    year: Int = 0,
    language: String? = "",
    contributors: RealmList<Contributor>? = RealmList(),
    chapters: RealmList<Chapter>? = RealmList(),
    sampleFile: String? = "",
    purchased: Boolean = false,
    relatedProductsFormat: RealmList<RelatedProductFormat>? = RealmList(),
    backgroundImage: String? = "",
    salesModel: String? = "",
    lastConsumption: Consumption? = Consumption(),
    totalRating: Float = 0f,
    qntRatings: Long = 0,
    userRating: Float = 0f,
    groups: RealmList<Group> = RealmList()
) : RealmObject(), Parcelable {

    /**
     * The primary key defaults to 0, so records built without an id share that key.
     */
    @PrimaryKey
    open var id: Long = id
    open var product: Product? = product
    open var publisher: Publisher? = publisher

    @SerializedName("cover_path")
    open var coverPath: String? = coverPath
    open var length: Double = length
    @SerializedName("format_type")
    open var formatType: String? = formatType
    open var year: Int = year
    open var language: String? = language
    open var contributors: RealmList<Contributor>? = contributors
    open var chapters: RealmList<Chapter>? = chapters

    @SerializedName("sample_file")
    open var sampleFile: String? = sampleFile
    open var purchased: Boolean = purchased

    @SerializedName("related_products_format")
    open var relatedProductsFormat: RealmList<RelatedProductFormat>? = relatedProductsFormat

    @SerializedName("background_image")
    open var backgroundImage: String? = backgroundImage

    @SerializedName("sales_model")
    open var salesModel: String? = salesModel

    @SerializedName("last_consumption")
    open var lastConsumption: Consumption? = lastConsumption

    @SerializedName("total_rating")
    open var totalRating: Float = totalRating
    @SerializedName("qnt_ratings")
    open var qntRatings: Long = qntRatings
    @SerializedName("user_rating")
    open var userRating: Float = userRating

    open var groups: RealmList<Group> = groups

    /**
     * Fields are read in exactly the order writeToParcel writes them, so any change must be
     * mirrored there. Product, publisher, contributors, chapters, relatedProductsFormat,
     * lastConsumption and groups are not parceled and keep the defaults set by this().
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        coverPath = parcel.readString()
        // readValue returns a boxed value that is cast back. It only pairs with writeValue, which
        // writes a type tag before the value.
        length = parcel.readValue(Double::class.java.classLoader) as Double
        formatType = parcel.readString()
        year = parcel.readValue(Int::class.java.classLoader) as Int
        language = parcel.readString()
        sampleFile = parcel.readString()
        purchased = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        backgroundImage = parcel.readString()
        salesModel = parcel.readString()
        totalRating = parcel.readFloat()
        qntRatings = parcel.readLong()
        userRating = parcel.readFloat()
    }

    /**
     * Order here defines the wire format read by the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(coverPath)
        parcel.writeValue(length)
        parcel.writeString(formatType)
        parcel.writeValue(year)
        parcel.writeString(language)
        parcel.writeString(sampleFile)
        parcel.writeValue(purchased)
        parcel.writeString(backgroundImage)
        parcel.writeString(salesModel)
        parcel.writeFloat(totalRating)
        parcel.writeLong(qntRatings)
        parcel.writeFloat(userRating)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the static CREATOR field to rebuild instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<ProductFormat> {
        override fun createFromParcel(parcel: Parcel): ProductFormat {
            return ProductFormat(parcel)
        }

        override fun newArray(size: Int): Array<ProductFormat?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Copies id, formatType, coverPath and the product title into a SimpleProductFormat. A missing
     * product or null string becomes an empty string.
     */
    fun asSimpleProductFormat(): SimpleProductFormat {
        val simpleProductFormat = SimpleProductFormat()
        simpleProductFormat.id = this.id
        simpleProductFormat.title = this.product?.title.orEmpty()
        simpleProductFormat.formatType = this.formatType.orEmpty()
        simpleProductFormat.coverPath = this.coverPath.orEmpty()
        return simpleProductFormat
    }

    /**
     * Matches typeContribution against "author" or "autor", ignoring case. For contributors A
     * (Author), B (narrator) and C (AUTOR), the result is "A, C". Null contributors yield "".
     */
    fun extractAuthorsAsString(): String =
        this.contributors
            ?.filter { it.typeContribution.equals("author", true) || it.typeContribution.equals("autor", true) }
            ?.joinToString(", ") { it.name }.orEmpty()

    /**
     * Unknown or null formatType, including "audiobook", falls back to the audio icon.
     */
    fun extractDrawableType(): Int {
        var drawableId = R.drawable.ic_audio
        formatType?.let {
            drawableId = when (it) {
                "ebook" -> R.drawable.ic_e_book
                "article" -> R.drawable.ic_article
                "summary" -> R.drawable.ic_summary
                "course" -> R.drawable.ic_course
                else -> R.drawable.ic_audio
            }
        }
        return drawableId
    }

    /**
     * The default label is the ebook download label. An open or continue label is chosen only when
     * the file is stored or the passed product plays like an audiobook. For example, "summary"
     * with no stored file still gets open or continue summary, while an unstored "ebook" keeps the
     * download label.
     */
    fun getOperationButtonString(parentActivity: MainActivity, product: ProductFormat, first: Chapter): Int {
        // A non-null lastConsumption switches each label from "open" to "continue".
        val haveLastConsumption = this.lastConsumption != null
        val fileStored = isFileStored(parentActivity, product, first)
        var description = R.string.product_download_ebook

        if (fileStored || product.isAudioBook()) {
            formatType?.let {
                description = when (it) {
                    "ebook" -> if (haveLastConsumption) R.string.product_continue_e_book else R.string.product_open_e_book
                    "article" -> if (haveLastConsumption) R.string.product_continue_article else R.string.product_open_article
                    "course" -> if (haveLastConsumption) R.string.product_continue_course else R.string.product_open_course
                    "summary" -> if (haveLastConsumption) R.string.product_continue_summary else R.string.product_open_summary
                    "audiobook" -> if (haveLastConsumption) R.string.product_continue_audio_book else R.string.product_open_audio_book
                    else -> if (haveLastConsumption) R.string.product_continue_audio_book else R.string.product_open_audio_book
                }
            } ?: run {
                // A null formatType is treated as an audiobook.
                description =
                    if (haveLastConsumption) R.string.product_continue_audio_book else R.string.product_open_audio_book

            }
        } else {
            // Among unstored, non-audio formats, only articles get their own download label.
            if (formatType == "article") {
                description = R.string.product_download_article
            }
        }

        return description
    }

    // Summaries and courses are played like audiobooks
    fun isAudioBook(): Boolean =
        this.formatType?.let { it == "audiobook" || it == "summary" ||
                it == "course"
        } ?: false
}
