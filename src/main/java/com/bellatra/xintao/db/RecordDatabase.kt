/*
 * Room database at schema version 1 holding both tables; Room generates the DAO getters, and no
 * schema file is exported.
 */
package com.bellatra.xintao.db

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase

@Database(entities = [BrowseRecord::class, Collection::class], version = 1, exportSchema = false)
public abstract class RecordDatabase : RoomDatabase() {

    abstract val recordDao: RecordDao

    abstract val collectionDao: CollectionDao

}
