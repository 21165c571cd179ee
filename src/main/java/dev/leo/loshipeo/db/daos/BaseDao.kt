/*
 * Generic Room DAO whose insert, update and delete methods every DAO below inherits for its own
 * entity type.
 */
package dev.leo.loshipeo.db.daos

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

interface BaseDao<in T> {
    /**
     * REPLACE swaps in the new row when one with the same primary key already exists.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(obj: T)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(obj: List<T>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertInore(obj: List<T>)

    /**
     * IGNORE skips rows whose key already exists and inserts the rest.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(vararg obj: T)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(obj: T)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(obj: List<T>)

    @Delete
    fun delete(obj: T)
}
