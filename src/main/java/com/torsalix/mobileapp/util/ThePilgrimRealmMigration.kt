/*
 * Upgrades the Realm schema one version at a time, adding usage-tracking tables for media playback
 * and ebook reading. migrate keeps a local version counter that starts at oldVersion and moves up
 * by one after each step. Each if block runs only when the counter matches its version, so an old
 * database gets every later step in order. Version 0 gets both tables, version 1 gets only the
 * ebook table, and any other starting version is left as it is. equals and hashCode make all
 * instances of this class equal to each other.
 */
package com.torsalix.mobileapp.util

import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.RealmMigration

class ThePilgrimRealmMigration : RealmMigration {
    /**
     * Equality depends only on the exact runtime class, so two separately built migrations compare
     * equal, and hashCode below keeps the equals/hashCode contract.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return (javaClass == other?.javaClass)
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        val schema = realm.schema
        var version = oldVersion

        // Step 0→1 creates the media playback usage table. correlation_id is the required primary
        // key, and the Int and Boolean fields are primitive, so they are non-nullable.
        if (version == 0L) {

            schema.create("UserUsageMedia")
                .addField("correlation_id", String::class.java, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                .addField("date_time_device", String::class.java, FieldAttribute.REQUIRED)
                .addField("initial_position", Int::class.java)
                .addField("operation_media", String::class.java, FieldAttribute.REQUIRED)
                .addField("id_subscription", Int::class.java)
                .addField("product_format_purchased", Boolean::class.java)
                .addField("id_product_format", Int::class.java)
                .addField("final_position", Int::class.java)
                .addField("id_user", Int::class.java)
                .addField("id_chapter", Int::class.java)
                .addField("id_device", String::class.java, FieldAttribute.REQUIRED)
                .addField("duration", Int::class.java)

            // Moving the counter forward lets the next block run within the same call, so version
            // 0 also receives the ebook table.
            version++

        }

        // Step 1→2 creates the ebook reading usage table. Here id_user and id_device are optional
        // Strings, unlike the media table, and list_of_cfis is a list of Strings.
        if (version == 1L) {

            schema.create("UserUsageEbook")
                .addField("correlation_id", String::class.java, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                .addField("date_time_device_leave_page", String::class.java)
                .addField("file_name", String::class.java)
                .addField("id_user", String::class.java)
                .addField("id_device", String::class.java)
                .addField("id_chapter", Int::class.java, FieldAttribute.REQUIRED)
                .addField("id_product_format", Int::class.java, FieldAttribute.REQUIRED)
                .addField("id_subscription", Int::class.java, FieldAttribute.REQUIRED)
                .addField("product_format_purchased", Boolean::class.java, FieldAttribute.REQUIRED)
                .addField("operation_ebook", String::class.java)
                .addRealmListField("list_of_cfis", String::class.java)
                .addField("time", Double::class.java, FieldAttribute.REQUIRED)
                .addField("os_details", String::class.java)

            // The counter ends at 2, the last version this method handles.
            version++

        }

        if (version == 1L) {

            schema.create("UserUsageEbook")
                .addField("correlation_id", String::class.java, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                .addField("date_time_device_leave_page", String::class.java)
                .addField("file_name", String::class.java)
                .addField("id_user", String::class.java)
                .addField("id_device", String::class.java)
                .addField("id_chapter", Int::class.java, FieldAttribute.REQUIRED)
                .addField("id_product_format", Int::class.java, FieldAttribute.REQUIRED)
                .addField("id_subscription", Int::class.java, FieldAttribute.REQUIRED)
                .addField("product_format_purchased", Boolean::class.java, FieldAttribute.REQUIRED)
                .addField("operation_ebook", String::class.java)
                .addRealmListField("list_of_cfis", String::class.java)
                .addField("time", Double::class.java, FieldAttribute.REQUIRED)
                .addField("os_details", String::class.java)

        }
    }
}
