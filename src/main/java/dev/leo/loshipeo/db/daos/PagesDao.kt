/*
 * Reads pages and news, with page reads exposed as Flows.
 */
package dev.leo.loshipeo.db.daos

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import dev.leo.loshipeo.db.entities.News
import dev.leo.loshipeo.db.entities.Page
import kotlinx.coroutines.flow.Flow

@Dao
interface PagesDao : BaseDao<Page> {

    /**
     * Emits the news ids equal to newsId, zero or one of them, again whenever the table changes.
     */
    @Transaction
    @Query("select id from news where id = :newsId")
    fun getPageFromNews(newsId: Int): Flow<List<Int?>>

    /**
     * Emits null while no page has that id.
     */
    @Transaction
    @Query("select * from pages where id = :pageId")
    fun getPage(pageId: Int): Flow<Page?>

    @Transaction
    @Query("select * from news where tagsId = :tag order by published DESC")
    fun getNewsByTag(tag: Int): List<News>

}
