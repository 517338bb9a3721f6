// Stand-in for Realm Java's io.realm.annotations.Ignore: a field the in-memory store neither
// stores nor copies (copies get the field's default value).
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Ignore
