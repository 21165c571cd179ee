/*
 * Room database over languages, news, pages and tags at schema version 1; repositories reach each
 * table through its DAO getter. The pages DAO is built lazily on the first pagesDao call, and that
 * same instance is returned for the life of this database object.
 */
package dev.leo.loshipeo.di

import androidx.room.Database
import androidx.room.RoomDatabase
import dev.leo.loshipeo.db.daos.LanguajeDao
import dev.leo.loshipeo.db.daos.NewsDao
import dev.leo.loshipeo.db.daos.PagesDao
import dev.leo.loshipeo.db.daos.PagesDao_Impl
import dev.leo.loshipeo.db.daos.TagsDao
import dev.leo.loshipeo.db.entities.Languaje
import dev.leo.loshipeo.db.entities.News
import dev.leo.loshipeo.db.entities.Page
import dev.leo.loshipeo.db.entities.Tag

@Database(entities = [Languaje::class, News::class, Page::class, Tag::class], version = 1, exportSchema = false)
abstract class HeroTravDB : RoomDatabase() {

    abstract fun LanguajeDao(): LanguajeDao

    abstract fun TagsDao(): TagsDao

    abstract fun newsDao(): NewsDao

    private val pages by lazy { PagesDao_Impl(this) }

    /**
     * Not abstract, so Room generates no second PagesDao_Impl: the one in the sources serves.
     */
    fun pagesDao(): PagesDao = pages
}
