// Stand-in for Firestore's com.google.firebase.firestore.DocumentSnapshot: a copy of one document
// of the in-memory store as it was when read. toObject fills a new instance (no-argument
// constructor) of the given class, field by field, from the keys of the same name; nested maps fill
// nested objects; keys with no such field are skipped.
package com.google.firebase.firestore

import com.google.firebase.Timestamp
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.Date

class DocumentSnapshot internal constructor(val data: Map<String, Any?>?) {
    fun exists(): Boolean = data != null

    /** [field] may be a dotted path into nested maps, e.g. "status.front". */
    fun get(field: String): Any? {
        var value: Any? = data
        for (name in field.split('.')) value = (value as? Map<*, *>)?.get(name) ?: return null
        return value
    }

    fun getBoolean(field: String): Boolean? = typed(field)

    fun getLong(field: String): Long? = typed<Number>(field)?.toLong()

    fun getDouble(field: String): Double? = typed<Number>(field)?.toDouble()

    fun <T> toObject(valueType: Class<T>): T? = data?.let { toObject(it, valueType) }

    private inline fun <reified T> typed(field: String): T? {
        val value = get(field) ?: return null
        return value as? T
            ?: throw RuntimeException("Field '$field' is not a ${T::class.java.name}")
    }

    private companion object {
        fun <T> toObject(map: Map<*, *>, valueType: Class<T>): T {
            val instance = valueType.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            for ((key, value) in map) {
                val field = findField(valueType, key.toString()) ?: continue
                val converted = convert(value, field.type, key.toString())
                if (converted != null || !field.type.isPrimitive) field.set(instance, converted)
            }
            return instance
        }

        fun findField(type: Class<*>, name: String): Field? =
            generateSequence<Class<*>>(type) { it.superclass }
                .flatMap { it.declaredFields.asSequence() }
                .firstOrNull { it.name == name && !Modifier.isStatic(it.modifiers) }
                ?.apply { isAccessible = true }

        fun convert(value: Any?, type: Class<*>, key: String): Any? = when {
            value == null -> null
            type.isPrimitive -> convertBoxed(value, type.boxedType(), key)
            else -> convertBoxed(value, type, key)
        }

        private fun Class<*>.boxedType(): Class<*> = when (this) {
            java.lang.Boolean.TYPE -> java.lang.Boolean::class.java
            java.lang.Long.TYPE -> java.lang.Long::class.java
            java.lang.Integer.TYPE -> java.lang.Integer::class.java
            java.lang.Double.TYPE -> java.lang.Double::class.java
            java.lang.Float.TYPE -> java.lang.Float::class.java
            else -> this
        }

        private fun convertBoxed(value: Any, type: Class<*>, key: String): Any = when {
            type.isInstance(value) -> value
            value is Number && type == java.lang.Long::class.java -> value.toLong()
            // A whole number outside the int range is silently truncated here, unlike Firestore,
            // which throws.
            value is Number && type == java.lang.Integer::class.java -> value.toInt()
            value is Number && type == java.lang.Double::class.java -> value.toDouble()
            value is Number && type == java.lang.Float::class.java -> value.toFloat()
            value is Timestamp && type == Date::class.java -> value.toDate()
            value is Map<*, *> && !type.isInterface -> toObject(value, type)
            else -> throw RuntimeException(
                "Could not deserialize object. Failed to convert value of type ${value.javaClass.name} " +
                    "to ${type.simpleName} (found in field '$key')"
            )
        }
    }
}
