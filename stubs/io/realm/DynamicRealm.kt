// Stand-in for Realm Java's io.realm.DynamicRealm: only the schema a migration edits.
package io.realm

class DynamicRealm internal constructor() {
    val schema: RealmSchema = RealmSchema()
}
