// Stand-in for Realm Java's io.realm.RealmList: a plain mutable list. Inside the in-memory store
// a model's RealmList holds the stored rows of its elements.
package io.realm

class RealmList<E> : ArrayList<E> {
    constructor() : super()
    constructor(vararg objects: E) : super(objects.asList())
}
