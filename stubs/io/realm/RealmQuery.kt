// Stand-in for Realm Java's io.realm.RealmQuery: equality conditions over the stored rows of one
// model class in the in-memory store (see Realm.kt), fields looked up by name.
package io.realm

class RealmQuery<E : RealmObject> internal constructor(
    private val realm: Realm,
    private val clazz: Class<E>
) {
    private val conditions = ArrayList<Pair<java.lang.reflect.Field, Any?>>()

    fun equalTo(fieldName: String, value: String?): RealmQuery<E> = addCondition(fieldName, value)

    fun equalTo(fieldName: String, value: Long?): RealmQuery<E> = addCondition(fieldName, value)

    fun findFirst(): E? = synchronized(realm.store) {
        @Suppress("UNCHECKED_CAST")
        realm.store.rows(clazz).firstOrNull { row ->
            conditions.all { (field, value) -> RealmReflection.sameValue(field.get(row), value) }
        } as E?
    }

    private fun addCondition(fieldName: String, value: Any?): RealmQuery<E> {
        conditions.add(RealmReflection.field(clazz, fieldName) to value)
        return this
    }
}
