/*
 * Room DAO for the record table, with the same queries as the collection DAO; Room generates the
 * code.
 */
package com.bellatra.xintao.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import io.reactivex.Single

@Dao
interface RecordDao {

    @get:Query("SELECT * FROM record")
    val allRecord: Single<List<BrowseRecord>>


    @Query("select count(*) from record")
    fun getRecordCount():Int


    @Query("SELECT * FROM record WHERE product_id=:product_id")
    fun getProduct(product_id: String): BrowseRecord

    @Insert
    fun insert(record: BrowseRecord)

    @Delete
    fun delete(record: BrowseRecord)

    /**
     * Room matches each row to delete by its primary key id.
     */
    @Delete
    fun deletes(records: ArrayList<BrowseRecord>)

    /**
     * The offset is page times ten, so page 1 returns the 11th to 20th newest rows.
     */
    @Query("select * from record order by id desc limit :page*10,10")
    fun getRecordByPage(page: Int): Single<List<BrowseRecord>>

}
