// Stand-in for Realm Java's io.realm.FieldAttribute: the field attributes a migration names.
package io.realm

enum class FieldAttribute {
    PRIMARY_KEY,
    REQUIRED
}
