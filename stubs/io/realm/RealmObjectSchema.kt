// Stand-in for Realm Java's io.realm.RealmObjectSchema: a plain record of one class's fields as a
// migration declares them.
package io.realm

class RealmObjectSchema internal constructor(val className: String) {

    private class Field(val type: Class<*>, val elementType: Class<*>?, val attributes: Set<FieldAttribute>)

    private val fields = LinkedHashMap<String, Field>()

    fun addField(fieldName: String, fieldType: Class<*>, vararg attributes: FieldAttribute): RealmObjectSchema {
        /**
         * A name already present replaces its field here; Realm throws instead.
         */
        fields[fieldName] = Field(fieldType, null, attributes.toSet())
        return this
    }

    fun addRealmListField(fieldName: String, primitiveType: Class<*>): RealmObjectSchema {
        fields[fieldName] = Field(RealmList::class.java, primitiveType, emptySet())
        return this
    }
}
