// Stand-in for the Readium kotlin toolkit's EPUB parser (streamer module, not served): opens an EPUB file (a zip),
// finds the package document through META-INF/container.xml and reads its title, layout, manifest and spine.
package org.readium.r2.streamer.parser.epub

import java.io.File
import java.net.URI
import java.util.zip.ZipFile
import javax.xml.parsers.DocumentBuilderFactory
import org.readium.r2.shared.publication.Link
import org.readium.r2.shared.publication.Metadata
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.publication.epub.EpubLayout
import org.readium.r2.shared.publication.presentation.Presentation
import org.w3c.dom.Element

/**
 * Reads every zip entry into memory at once and keeps only the title, the package-level layout and
 * the spine, while the Readium parser also reads authors, language and the table of contents, and
 * reads resources on demand.
 */
class EpubParser {

    /** Reads the book at [file]; throws when it is not a readable EPUB. */
    fun parse(file: File): Publication {
        val resources = ZipFile(file).use { zip ->
            zip.entries().asSequence().filter { !it.isDirectory }
                .associate { it.name to zip.getInputStream(it).use { input -> input.readBytes() } }
        }
        val container = xml(resources["META-INF/container.xml"] ?: error("no META-INF/container.xml"))
        val opfPath = (container.getElementsByTagNameNS("*", "rootfile").item(0) as Element).getAttribute("full-path")
        val opf = xml(resources[opfPath] ?: error("no package document $opfPath"))
        val base = URI(null, null, opfPath, null)
        val items = opf.getElementsByTagNameNS("*", "item").let { list ->
            (0 until list.length).map { list.item(it) as Element }.associateBy { it.getAttribute("id") }
        }
        val spine = opf.getElementsByTagNameNS("*", "itemref")
        val readingOrder = (0 until spine.length).mapNotNull { items[(spine.item(it) as Element).getAttribute("idref")] }
            .map { Link(base.resolve(URI(it.getAttribute("href"))).path, it.getAttribute("media-type").ifEmpty { null }) }
        val metas = opf.getElementsByTagNameNS("*", "meta")
        val fixed = (0 until metas.length).map { metas.item(it) as Element }
            .any { it.getAttribute("property") == "rendition:layout" && it.textContent.trim() == "pre-paginated" }
        val title = opf.getElementsByTagNameNS("*", "title").item(0)?.textContent?.trim()
        val presentation = Presentation(if (fixed) EpubLayout.FIXED else EpubLayout.REFLOWABLE)
        return Publication(Metadata(title, mapOf("presentation" to presentation)), readingOrder, resources)
    }

    private fun xml(bytes: ByteArray): Element =
        DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
            .newDocumentBuilder().parse(bytes.inputStream()).documentElement
}
