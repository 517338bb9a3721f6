// Stand-in for Realm Java's io.realm.RealmConfiguration: names the in-memory store to use; every
// configuration with the same name shares one store for the whole process.
package io.realm

class RealmConfiguration private constructor(internal val realmFileName: String) {

    class Builder {
        private var fileName = DEFAULT_NAME

        fun name(filename: String): Builder {
            // Empty names pass; Realm's builder rejects them.
            fileName = filename
            return this
        }

        // The in-memory store has no file and no schema versions, so nothing ever needs migrating.
        fun deleteRealmIfMigrationNeeded(): Builder = this

        fun build(): RealmConfiguration = RealmConfiguration(fileName)
    }

    internal companion object {
        const val DEFAULT_NAME = "default.realm"
    }
}
