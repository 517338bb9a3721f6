// Stand-in for Realm Java's io.realm.RealmMigration: the in-memory store never migrates, so
// nothing calls it; it only gives migrations their type.
package io.realm

interface RealmMigration {
    fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long)
}
