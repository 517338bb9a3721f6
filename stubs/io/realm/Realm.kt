// Stand-in for Realm Java's io.realm.Realm: an in-memory object store, one per configuration name,
// shared by the whole process (Realm's native core cannot load under Robolectric).
// Rows are copies of the objects handed in, one table per model class, keyed by the field marked
// @PrimaryKey (an insert with a known key updates that row in place, so links to it stay valid);
// fields marked @Ignore, static or transient are not stored. Nested models are stored as rows of
// their own class and linked, RealmLists are stored as lists of those rows. findFirst hands out the
// stored row; copyFromRealm hands out a detached deep copy. Writes must run inside a transaction.
// A closed instance refuses queries and transactions.
package io.realm

import android.content.Context
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import java.io.Closeable
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.IdentityHashMap

/**
 * Any thread may use an instance here; Realm throws when one is used off the thread that opened
 * it.
 */
class Realm private constructor(internal val store: RealmStore) : Closeable {

    fun interface Transaction {
        fun execute(realm: Realm)
    }

    private var inTransaction = false
    private var closed = false

    override fun close() {
        closed = true
    }

    fun <E : RealmObject> where(clazz: Class<E>): RealmQuery<E> = RealmQuery(this, clazz).also { checkOpen() }

    fun executeTransaction(transaction: Transaction) {
        checkOpen()
        synchronized(store) {
            inTransaction = true
            try {
                // Writes made before a throw stay stored; Realm cancels the transaction and drops
                // them.
                transaction.execute(this)
            } finally {
                inTransaction = false
            }
        }
    }

    fun insertOrUpdate(realmObject: RealmObject?) {
        checkInTransaction()
        requireNotNull(realmObject) { "Null object cannot be inserted into Realm." }
        synchronized(store) { store.upsert(realmObject, IdentityHashMap()) }
    }

    fun <E : RealmObject> copyToRealmOrUpdate(realmObject: E): E {
        checkInTransaction()
        @Suppress("UNCHECKED_CAST")
        return synchronized(store) { store.upsert(realmObject, IdentityHashMap()) as E }
    }

    fun <E : RealmObject> copyFromRealm(realmObject: E): E {
        @Suppress("UNCHECKED_CAST")
        return synchronized(store) { store.detach(realmObject, IdentityHashMap()) as E }
    }

    private fun checkOpen() = check(!closed) { "This Realm instance has already been closed." }

    private fun checkInTransaction() {
        check(inTransaction) { "Cannot modify managed objects outside of a write transaction." }
    }

    companion object {
        private val stores = HashMap<String, RealmStore>()
        private var defaultConfiguration: RealmConfiguration? = null

        @JvmStatic
        fun init(context: Context) {
            setDefaultConfiguration(RealmConfiguration.Builder().build())
        }

        @JvmStatic
        @Synchronized
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        @JvmStatic
        @Synchronized
        fun getDefaultInstance(): Realm {
            val configuration = checkNotNull(defaultConfiguration) {
                "Call `Realm.init(Context)` before calling this method."
            }
            return Realm(stores.getOrPut(configuration.realmFileName) { RealmStore() })
        }
    }
}

/** The tables of one configuration: stored rows per model class, in insertion order. */
internal class RealmStore {
    private val tables = HashMap<Class<*>, MutableList<RealmObject>>()

    fun rows(clazz: Class<*>): List<RealmObject> = tables[clazz] ?: emptyList()

    /** Stores [source] and the models it reaches; returns the row that now holds its values. */
    fun upsert(source: RealmObject, copied: IdentityHashMap<Any, RealmObject>): RealmObject {
        copied[source]?.let { return it }
        val clazz = source.javaClass
        val table = tables.getOrPut(clazz) { ArrayList() }
        val key = RealmReflection.primaryKeyField(clazz)
        val row = key?.let { field -> table.firstOrNull { RealmReflection.sameValue(field.get(it), field.get(source)) } }
            ?: RealmReflection.newInstance(clazz).also { table.add(it) }
        copied[source] = row
        for (field in RealmReflection.storedFields(clazz)) {
            val value = field.get(source)
            field.set(row, when {
                value is RealmObject -> upsert(value, copied)
                value is RealmList<*> -> value.mapTo(RealmList<Any?>()) {
                    if (it is RealmObject) upsert(it, copied) else it
                }
                value == null && field.type == RealmList::class.java -> RealmList<Any?>()
                else -> value
            })
        }
        return row
    }

    /** A copy of [source] and of the models it reaches that shares nothing with the store. */
    fun detach(source: RealmObject, copied: IdentityHashMap<Any, RealmObject>): RealmObject {
        copied[source]?.let { return it }
        val copy = RealmReflection.newInstance(source.javaClass)
        copied[source] = copy
        for (field in RealmReflection.storedFields(source.javaClass)) {
            val value = field.get(source)
            field.set(copy, when (value) {
                is RealmObject -> detach(value, copied)
                is RealmList<*> -> value.mapTo(RealmList<Any?>()) {
                    if (it is RealmObject) detach(it, copied) else it
                }
                else -> value
            })
        }
        return copy
    }
}

internal object RealmReflection {
    private val fieldsByClass = HashMap<Class<*>, List<Field>>()

    /** The stored fields of a model class and its superclasses below RealmObject. */
    @Synchronized
    fun storedFields(clazz: Class<*>): List<Field> = fieldsByClass.getOrPut(clazz) {
        generateSequence<Class<*>>(clazz) { it.superclass }
            .takeWhile { it != RealmObject::class.java && it != Any::class.java }
            .flatMap { it.declaredFields.asSequence() }
            .filter {
                !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) &&
                    !it.isSynthetic && !it.isAnnotationPresent(Ignore::class.java)
            }
            .onEach { it.isAccessible = true }
            .toList()
    }

    fun primaryKeyField(clazz: Class<*>): Field? =
        storedFields(clazz).firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }

    fun field(clazz: Class<*>, name: String): Field =
        storedFields(clazz).firstOrNull { it.name == name }
            ?: throw IllegalArgumentException("Invalid query: field '$name' not found in class '${clazz.simpleName}'.")

    /** Equality as a query sees it: whole numbers compare by value whatever their boxed type. */
    fun sameValue(a: Any?, b: Any?): Boolean =
        if (a.isWholeNumber() && b.isWholeNumber()) (a as Number).toLong() == (b as Number).toLong() else a == b

    private fun Any?.isWholeNumber() = this is Long || this is Int || this is Short || this is Byte

    fun newInstance(clazz: Class<out RealmObject>): RealmObject =
        clazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
}
