/*
 * Room entity for the collection table, shaped like the browse record: an auto id, a product id
 * and a product string.
 */
package com.bellatra.xintao.db

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "collection")
class Collection {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    @ColumnInfo(name = "product_id")
    var product_id: String? = null
    @ColumnInfo(name = "product")
    var product: String? = null
}
