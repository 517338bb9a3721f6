// Stand-in for Anko (org.jetbrains.anko.sdk25.coroutines): a check-change listener whose handler
// runs as a coroutine on the main thread.
package org.jetbrains.anko.sdk25.coroutines

import android.widget.CompoundButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Anko also takes a coroutine context argument; here the handler always runs on Dispatchers.Main.
 */
fun CompoundButton.onCheckedChange(
    handler: suspend CoroutineScope.(buttonView: CompoundButton?, isChecked: Boolean) -> Unit
) {
    setOnCheckedChangeListener { buttonView, isChecked ->
        GlobalScope.launch(Dispatchers.Main) { handler(buttonView, isChecked) }
    }
}
