/*
 * Keeps downloaded products under a pilgrim_products folder in the app's private files directory
 * and maps each format and chapter to a file path there. The functions create, find, delete, count
 * and list these files, and one decrypts stored audio into a temporary file for playback. A
 * chapter's path is base/productformat_<id>/chapter_<id>.<ext>, where ext is the last
 * dot-separated piece of the chapter's storagePath. Separate temp and sample subfolders hold one
 * shared decrypted audio file and one sample ebook. Call verifyApplicationDirs first, because
 * decryption writes into the temp folder.
 */
package com.torsalix.mobileapp.util

import android.content.Context
import android.net.Uri

import com.torsalix.mobileapp.data.local.models.Chapter
import com.torsalix.mobileapp.data.local.models.ProductFormat
import com.torsalix.mobileapp.exceptions.CorruptedFileException

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

import org.cryptonode.jncryptor.AES256JNCryptorInputStream

const val AUDIOBOOKS_DIR = "/audiobooks"
const val EBOOKS_DIR = "/ebooks"
const val TEMP_DIR = "/temp"
const val PRODUCT_FORMAT = "/productformat_"
const val CHAPTER = "/chapter_"
const val TEMP_COVER_PATH = "/tempCoverPath"

/**
 * Goes through createFile, so checking a chapter also creates its product format directory if it
 * is missing.
 */
fun isFileStored(context: Context, product: ProductFormat, chapter: Chapter): Boolean {
    return createFile(context, product, chapter).exists()
}
fun getFilesDir(context: Context) = File(getBaseFileDirectory(context))

fun deleteAllFiles(context: Context){
    val directory = File(getBaseFileDirectory(context))
    if (directory.isDirectory) {
        // Product format directories go with the chapters they hold.
        for (child in directory.list()) {
            val fileToDelete = File(directory, child)
            fileToDelete.deleteRecursively()
        }
    }
}

/**
 * Any non-empty child counts, including the temp and sample folders, so the result can exceed the
 * number of downloaded formats.
 */
fun getDownloadsSize(context: Context): Int {
    val directory = File(getBaseFileDirectory(context))
    var size = 0
    if (directory.isDirectory) {
        val children = directory.list()
        for (child in children) {
            val childFile = File(directory, child)
            // Counts only non-empty child directories; list() returns null for a plain file.
            if (childFile.list()?.isNotEmpty() == true){
                size++
            }
        }
    }
    return size
}

fun getDownloadsId(context: Context): ArrayList<Long> {
    val directory = File(getBaseFileDirectory(context))
    val list = ArrayList<Long>()
    if (directory.isDirectory) {
        val children = directory.list()
        for (child in children) {
            val childFile = File(directory, child)
            // Skips the temp and sample folders, so only productformat_<id> folders remain to be
            // parsed.
            if (childFile.list()?.isNotEmpty() == true && !childFile.absolutePath.contains(TEMP_DIR) && !childFile.absolutePath.contains("sample")){
                // The id depends only on the folder, so this loop gives the same id once per file
                // inside it; the contains check keeps it once. A folder name that is not a number
                // makes toLong throw NumberFormatException.
                for (child in childFile.list()) {
                    // The part of the directory path after "productformat_" is the product format id
                    val id = childFile.toString().removePrefix(getBaseFileDirectory(context) + PRODUCT_FORMAT).toLong()
                    if (!list.contains(id)){
                        list.add(id)
                    }
                }
            }
        }
    }
    return list
}

fun createFile(context: Context, product: ProductFormat, chapter: Chapter): File {

    // java.io.File collapses the doubled separators, so product 7 gives base/productformat_7.
    val dir = File(String.format("%s//productformat_%d", getBaseFileDirectory(context), product.id))

    if (!dir.exists()) {
        dir.mkdirs()

    }
    // For product 7, chapter 3 and storagePath "x/y.mp3", this resolves to
    // base/productformat_7/chapter_3.mp3. A null storagePath formats as the literal extension
    // "null".
    val filePath = String.format(
        "%s//productformat_%d//chapter_%d.%s",
        getBaseFileDirectory(context),
        product.id,
        chapter.id,
        chapter.storagePath?.split(".")?.last()
    )
    return File(filePath)
}

fun createSampleFile(context: Context, product: ProductFormat, chapter: Chapter): File{
    val dir = File(String.format("%s//productformat_%d", getBaseSampleFileDirectory(context), product.id))
    if (!dir.exists()) dir.mkdirs()
    // The file sits directly in the sample folder as tempEbook.<ext>, not in the format folder
    // made above, so every sample with the same extension reuses one file.
    val filePath = String.format(
        "%s/tempEbook.%s",
        getBaseSampleFileDirectory(context),
        chapter.storagePath?.split(".")?.last()
    )
    return File(filePath)
}

/**
 * Builds the same path as the ProductFormat/Chapter overload from raw ids, but does not create the
 * directory.
 */
fun createFile(context: Context, productId: Long, chapterId: Long, storagePath: String): File {
    val path = String.format(
        "%s//productformat_%d//chapter_%d.%s",
        getBaseFileDirectory(context),
        productId,
        chapterId,
        storagePath.split(".").last()
    )
    return File(path)
}

/**
 * Gives one cover file per extension, base/tempCoverPath.<ext>, shared by all products, so each
 * cover overwrites the previous one.
 */
fun createFile(context: Context, storagePath: String): File{
    val path = String.format(
        "%s//tempCoverPath.%s",
        getBaseFileDirectory(context),
        storagePath.split(".").last()
    )
    return File(path)
}

/**
 * Removes the entries inside the format folder but keeps the folder itself, so getDownloadsSize
 * stops counting it once it is empty.
 */
fun deleteDirectory(context: Context, productFormatId: Long) {

    val dir = File(String.format("%s//productformat_%d", getBaseFileDirectory(context), productFormatId))

    if (dir.isDirectory) {
        for (child in dir.list()) {
            val fileToDelete = File(dir, child)
            fileToDelete.delete()
        }
    } else {
        dir.delete()
    }
}

/**
 * Uses the same path rule as createFile, so it deletes exactly the file that createFile returned.
 */
fun deleteFile(context: Context, product: ProductFormat, chapter: Chapter) {
    val path = String.format(
        "%s//productformat_%d//chapter_%d.%s",
        getBaseFileDirectory(context),
        product.id,
        chapter.id,
        chapter.storagePath?.split(".")?.last()
    )
    File(path).delete()
}

/**
 * Decrypts the whole file with mediaKey into the shared temp audio file, overwriting any earlier
 * one. Any failure while reading or writing, such as a wrong key, becomes CorruptedFileException.
 * Opening the output file happens before the try block, so a missing temp folder throws its own
 * exception instead.
 */
@Throws(OutOfMemoryError::class)
fun decipherAndWriteAudioOnLocalStorage(context: Context, cypheredFile: File, mediaKey: String): Uri {
    val inputStream = FileInputStream(cypheredFile)
    val decryptedStream: InputStream =
        AES256JNCryptorInputStream(inputStream, mediaKey.toCharArray())
    val file = getTempAudioBookChapterFile(context,cypheredFile.extension)

    val fileOutputStream = FileOutputStream(file)
    try {
        // Reads the decrypted data in chunks of 1,048,576 bytes.
        val buffer = ByteArray(1024 * 1024)
        var readed: Int = decryptedStream.read(buffer)
        while (readed != -1) {
            fileOutputStream.write(buffer, 0, readed)
            readed = decryptedStream.read(buffer)
        }
        return Uri.parse(file.absolutePath)
    } catch(e: Exception){
        e.printStackTrace()
        throw CorruptedFileException()
    } finally {
        // Closing the file's input stream releases it; the decrypting stream holds nothing more.
        fileOutputStream.close()
        inputStream.close()
    }

}

fun getTempAudioBookChapterFile(context: Context, extension: String): File {
    // The extension is placed into the format string itself, giving base/temp/tempAudiobook.<ext>.
    return File(String.format("%s/tempAudiobook.$extension", getBaseTempDirectory(context)))
}

private fun getBaseTempDirectory(context: Context): String {
    return getBaseFileDirectory(context) + TEMP_DIR
}

fun getAbsoluteFilePath(context: Context, product: ProductFormat, chapter: Chapter): String {
    return createFile(context, product, chapter).absolutePath
}

fun getProductCoverAbsoluteFilePath(context: Context, productCoverPath: String) : File {
    return createFile(context, productCoverPath)
}

fun getAbsoluteSampleFilePath(context: Context, product: ProductFormat, chapter: Chapter): String {
    return createSampleFile(context, product, chapter).absolutePath
}


fun getBaseFileDirectory(context: Context) = context.filesDir.toString() + "/pilgrim_products"

fun getBaseSampleFileDirectory(context: Context) = context.filesDir.toString() + "/pilgrim_products/sample"

/**
 * mkdir creates only one level, so the base folder must exist before its temp child is created.
 */
fun verifyApplicationDirs(context: Context) {
    var dir = File(getBaseFileDirectory(context))
    if (!dir.exists()) dir.mkdir()
    dir = File(getBaseTempDirectory(context))
    if (!dir.exists()) dir.mkdir()
}
