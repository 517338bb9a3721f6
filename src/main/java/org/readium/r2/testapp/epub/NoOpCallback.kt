/*
 * A shared zero-argument callback whose invoke does nothing when called.
 */
package org.readium.r2.testapp.epub

internal object NoOpCallback : () -> Unit {

    override fun invoke() {}
}
