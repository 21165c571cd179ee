/*
 * Reads tags ordered by id and counts the selected ones.
 */
package dev.leo.loshipeo.db.daos

import androidx.room.Dao
import androidx.room.Query
import dev.leo.loshipeo.db.entities.Tag

@Dao
interface TagsDao : BaseDao<Tag> {

    @Query("select * from tags order by id")
    fun getTags(): List<Tag>

    /**
     * Same query as getTags, but suspends instead of blocking the caller.
     */
    @Query("select * from tags order by id")
    suspend fun getTagsList(): List<Tag>

    /**
     * Room stores Boolean as 0 or 1, so 1 matches selected tags.
     */
    @Query("select count(*) from tags where selected = 1")
    fun getTagSelected(): Int
}
