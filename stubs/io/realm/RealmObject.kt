// Stand-in for Realm Java's io.realm.RealmObject: the base class of the stored models. It holds
// no state; the in-memory store (see Realm.kt) works on the subclasses' fields by reflection.
package io.realm

abstract class RealmObject
