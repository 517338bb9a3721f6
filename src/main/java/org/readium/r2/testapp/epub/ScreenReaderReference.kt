/*
 * Exposes the activity's screenReader as a Kotlin mutable property reference: get and set read and
 * write the activity's field directly, while name, owner and signature describe that property to
 * Kotlin reflection.
 */
package org.readium.r2.testapp.epub

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Property reference to [EpubActivity.screenReader].
 *
 * @param receiver The activity owning the screen reader.
 */
internal class ScreenReaderReference(receiver: EpubActivity) : MutablePropertyReference0(receiver) {

    private val activity = receiver

    override fun set(value: Any?) {
        // A null value is accepted, but a value of any other type throws ClassCastException.
        activity.screenReader = value as R2ScreenReader?
    }

    override fun get(): Any? {
        return activity.screenReader
    }

    override val name: String
        get() = "screenReader"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(EpubActivity::class.java)
    }

    override fun getSignature(): String {
        // JVM descriptor of the getter, which returns an R2ScreenReader.
        return "getScreenReader()Lorg/readium/r2/testapp/epub/R2ScreenReader;"
    }
}
