// Stand-in for Realm Java's io.realm.RealmSchema: a plain record of the classes a migration
// creates (the in-memory store takes its layout from the model classes, not from this).
package io.realm

class RealmSchema internal constructor() {
    private val classes = LinkedHashMap<String, RealmObjectSchema>()

    /**
     * A class name already present is replaced here; Realm throws instead.
     */
    fun create(className: String): RealmObjectSchema {
        val objectSchema = RealmObjectSchema(className)
        classes[className] = objectSchema
        return objectSchema
    }
}
