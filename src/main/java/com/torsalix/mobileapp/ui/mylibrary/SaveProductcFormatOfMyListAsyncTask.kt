package com.torsalix.mobileapp.ui.mylibrary

import android.os.AsyncTask
import com.torsalix.mobileapp.data.local.models.List
import io.realm.Realm

/**
 * Stores each product format of the user's list in Realm, off the main thread.
 */
class SaveProductcFormatOfMyListAsyncTask(
    private val myList: List
) : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg params: Void?): Void? {
        // A null products_format writes nothing. Entries with the same primary key are replaced.
        Realm.getDefaultInstance().executeTransaction { realm ->
            myList.products_format?.forEach { realm.insertOrUpdate(it) }
        }
        return null
    }
}
