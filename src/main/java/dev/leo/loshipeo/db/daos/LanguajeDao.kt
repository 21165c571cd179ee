/*
 * Reads every stored language row, sorted by code.
 */
package dev.leo.loshipeo.db.daos

import androidx.room.Dao
import androidx.room.Query
import dev.leo.loshipeo.db.entities.Languaje

@Dao
interface LanguajeDao : BaseDao<Languaje> {

    @Query("select * from languajes order by code")
    fun getLanguages(): List<Languaje>

}
