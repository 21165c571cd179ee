package dev.leo.loshipeo.db.daos

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RewriteQueriesToDropUnusedColumns
import androidx.room.Transaction
import dev.leo.loshipeo.db.entities.News
import kotlinx.coroutines.flow.Flow

@Dao
interface NewsDao : BaseDao<News> {

    /**
     * The Flow emits again each time the news table changes, newest published first.
     */
    @Transaction
    @RewriteQueriesToDropUnusedColumns
    @Query("select * from news order by published DESC")
    fun getNewsFlow(): Flow<List<News>>

    @Transaction
    @Query("select * from news where tagsId = :tag order by published DESC")
    fun getNewsByTag(tag: Int): List<News>

    /**
     * LIMIT 1 keeps only the newest item for the tag; null when the tag has no news.
     */
    @Transaction
    @Query("select * from news where tagsId = :tag order by published DESC LIMIT 1")
    fun getLastNewsByTag(tag: Int): News?

}
