/*
 * Room DAO declaring the SQL for the collection table; Room generates the implementation at
 * compile time.
 */
package com.bellatra.xintao.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import io.reactivex.Single

@Dao
interface CollectionDao {

    @get:Query("SELECT * FROM collection")
    val allCollection: Single<List<Collection>>


    @Query("select count(*) from collection")
    fun getCollectionCount():Int


    @Query("SELECT * FROM collection WHERE product_id=:product_id")
    fun getProduct(product_id: String): Collection

    @Insert
    fun insert(collection: Collection)

    @Delete
    fun delete(collection: Collection)

    @Delete
    fun deletes(collection: ArrayList<Collection>)

    /**
     * Ten rows per page, newest id first: page 0 returns rows 1 to 10, and page 2 skips 20 rows
     * and returns rows 21 to 30.
     */
    @Query("select * from collection order by id desc limit:page*10,10")
    fun getCollectionByPage(page: Int): Single<List<Collection>>

}
