/*
 * Wraps a Room database of browse records and collections behind one process-wide instance,
 * passing each call straight to one of the two DAOs. Inserts replace any row with the same product
 * id. Full and paged reads come back as RxJava Singles, while counts and single lookups run
 * synchronously on the calling thread.
 */
package com.bellatra.xintao.db

import android.arch.persistence.room.Room
import android.content.Context
import io.reactivex.Single

class AppDataBaseHelper(context: Context) {
    private val DB_NAME = "record.db"
    private val appDataBase = Room.databaseBuilder(context, RecordDatabase::class.java, DB_NAME).build()

    fun getAllRecord(): Single<List<BrowseRecord>> {
        return appDataBase.recordDao.allRecord
    }

    /**
     * Runs the count query synchronously and returns its value directly.
     */
    fun getRecordCount():Int{
        return appDataBase.recordDao.getRecordCount()
    }

    fun getRecordProduct(product_id: String): BrowseRecord {
        return appDataBase.recordDao.getProduct(product_id)
    }

    fun insertRecord(record: BrowseRecord) {
        // The !! throws if product_id is null. Deleting the old row before inserting gives the
        // product a fresh, higher auto id, so it moves to the front of the newest-first pages.
        val existing = getRecordProduct(product_id = record.product_id!!)
        if (existing != null) {
            deleteRecord(existing)
        }
        appDataBase.recordDao.insert(record)
    }

    fun deleteRecord(record: BrowseRecord) {
        appDataBase.recordDao.delete(record)
    }


    fun deleteRecords(records: ArrayList<BrowseRecord>) {
        appDataBase.recordDao.deletes(records)
    }


    fun getRecordByPage(page: Int): Single<List<BrowseRecord>> {
        return appDataBase.recordDao.getRecordByPage(page)
    }


    fun getAllCollection(): Single<List<Collection>> {
        return appDataBase.collectionDao.allCollection
    }

    fun getCollectionCount():Int{
        return appDataBase.collectionDao.getCollectionCount()
    }


    fun getCollectionProduct(product_id: String): Collection {
        return appDataBase.collectionDao.getProduct(product_id)
    }

    fun insertCollection(collection: Collection) {
        val existing = getCollectionProduct(product_id = collection.product_id!!)
        if (existing != null) {
            deleteCollection(existing)
        }
        appDataBase.collectionDao.insert(collection)
    }

    fun deleteCollection(collection: Collection) {
        appDataBase.collectionDao.delete(collection)
    }

    fun deleteCollections(collections: ArrayList<Collection>) {
        appDataBase.collectionDao.deletes(collections)
    }


    fun getCollectionByPage(page: Int): Single<List<Collection>> {
        return appDataBase.collectionDao.getCollectionByPage(page)
    }



    companion object {
        @Volatile
        private var INSTANCE: AppDataBaseHelper? = null

        /**
         * Double-checked locking: the volatile field makes the first check cheap, and the
         * synchronized recheck stops two threads from building two databases. Only the first
         * caller's context is used; later ones are ignored.
         */
        fun getInstance(context: Context): AppDataBaseHelper {
            if (INSTANCE == null) {
                synchronized(AppDataBaseHelper::class) {
                    if (INSTANCE == null) {
                        INSTANCE = AppDataBaseHelper(context)
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
