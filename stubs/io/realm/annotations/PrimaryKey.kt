// Stand-in for Realm Java's io.realm.annotations.PrimaryKey: marks the field that keys a model's
// rows in the in-memory store (kept at runtime so the store can find it by reflection).
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey
