package com.torsalix.mobileapp.ui.product

import android.content.Intent
import com.torsalix.mobileapp.ThePilgrimApplication
import com.torsalix.mobileapp.data.local.models.Chapter
import com.torsalix.mobileapp.data.local.models.DecryptorKey
import io.realm.Realm

/**
 * Puts the chapter's decryption key into the intent; non-subscribers, and a chapter with no stored
 * key, get an empty DecryptorKey instead.
 */
internal class OpenProductTransaction(
    private val chapter: Chapter,
    private val intent: Intent
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        var decryptorKey: DecryptorKey? =
            realm.where(DecryptorKey::class.java).equalTo("id", chapter.id).findFirst()
        decryptorKey =
            if (ThePilgrimApplication.getInstance()?.isUserSubscriber == true && decryptorKey != null) {
                // Copying detaches the object from Realm so it stays readable after the
                // transaction ends. A sample has no stored key and gets the empty one.
                realm.copyFromRealm(decryptorKey)
            } else {
                DecryptorKey()
            }
        intent.putExtra("key", decryptorKey?.key)
    }
}
